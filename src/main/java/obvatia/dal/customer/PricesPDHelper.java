package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerImageCarePrice;
import obvatia.bl.billing.PLPCInsurancePrice;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBgProtectionPrice;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.CustomerRepairPrice;
import obvatia.bl.customer.CustomerReplacementPrice;
import obvatia.bl.customer.CustomerResidentialRentPrice;
import obvatia.bl.customer.CustomerSalesPrice;
import obvatia.bl.customer.CustomerSpecialChargePrice;
import obvatia.bl.customer.CustomerWashPrice;
import obvatia.bl.customer.CustomerWeightPrice;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GeneralDiscountList;
import obvatia.bl.customer.GeneralEmblemPrice;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GeneralRepairPrice;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.GeneralSpecialChargePrice;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.GeneralWeightPrice;
import obvatia.bl.customer.GenericDiscount;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.GenericRepairPrice;
import obvatia.bl.customer.GenericWashPrice;
import obvatia.bl.customer.PriceDiscountListPerCustomer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.customer.serviceevent.CustomerServiceEventPrice;
import obvatia.bl.customer.serviceevent.GeneralServiceEventPrice;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.EmblemTemplateLinePrice;
import obvatia.bl.garment.WearerEmpPrice;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInvPrice;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.bl.scan.RepairType;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.util.ClassUtils;
import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.contract.ContractSpecialCharge;
import obvatia.bl.customer.GeneralRentDiscount;
import obvatia.bl.customer.GeneralWashDiscount;
import obvatia.bl.customer.GeneralWeightDiscount;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.dal.billing.IPDPLPCInsurancePrice;
import obvatia.dal.contract.IPDContractPriceList;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;
import java.util.Arrays;

/**
 * Price and discount look-ups over the customers' price lists (PRICELISTPERCUSTOMER) and discount lists
 * (DISCOUNTLISTPERCUSTOMER). A list without a general list stands for the customer's own prices (CUSTOMER*PRICE, the
 * prices of the product list line, EMBLEMTEMPLATELINEPRICE, ...); a list with one for the prices of that general list
 * (GENERAL*PRICE). The lists are searched by priority, the lowest first; in a list the price that started last on or
 * before the date holds. Price types: 1 wash, 2 rent, 3 replacement, 4 sales, 5 weight, 6 repair, 7 emblem,
 * 9 insurance, 10 special charge, 106 residential rent. Wash prices carry their own type (CUSTOMERWASHPRICE.PRICETYPE,
 * GENERALWASHPRICE.PRICETYPE): 1 the wash price, 2 the price of customer owned goods (COG), 5 heavy soil, as the
 * price update run maps its list types to them.
 */
@Repository
public class PricesPDHelper implements IPricesPDHelper {

	static final int WASH_STANDARD = 1;
	static final int WASH_COG = 2;
	static final int WASH_HEAVY_SOIL = 5;

	/** Set by setWashCOGPriceSeparate: the wash look-ups of the thread read the COG wash price (wash price type 2). */
	final ThreadLocal<Boolean> washCOGPriceSeparate = ThreadLocal.withInitial(() -> false);

	/** Where the prices of one price type of an item stand: the customer's own table and the general lists' table. */
	static final class PriceKind {
		String ownTable;
		String ownWhere;
		Object[] ownParams;
		Class<? extends PersistentObject> ownClass;
		String generalTable;
		String generalWhere;
		Object[] generalParams;
		Class<? extends PersistentObject> generalClass;
		String ownTieOrder = "";
		long customerID;
	}

	// ---------------------------------------------------------------- statements, rows and price kinds

	/** Runs the query with the values bound in order and returns its rows. */
	List<Object[]> rows(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	/** Runs an insert, update or delete with the values bound in order; returns the rows it changed. */
	int update(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		int count = 0;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			count = stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		return count;
	}

	static void bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			if (param instanceof java.util.Date && !(param instanceof Date) && !(param instanceof Timestamp))
				param = new Date(((java.util.Date) param).getTime());
			stmt.setObject(index++, param);
		}
	}

	static long asLong(Object value) {
		return value == null ? 0 : ((Number) value).longValue();
	}

	static Date asDate(Object value) {
		return value == null ? null : new Date(((java.util.Date) value).getTime());
	}

	static long idOf(PersistentObject po) {
		return po == null ? 0 : po.getID();
	}

	/**
	 * The object of the class with the ID, read by the class's delegate; without a delegate the price (ID, price and
	 * start date of the row) is filled from the row that was found.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	<P extends PersistentObject> P load(Class<P> cls, long id, Object price, Object startDate, boolean loadDetails) throws ServerArchipelException {
		return load(cls, id, price, startDate, loadDetails, null);
	}

	<P extends PersistentObject> P load(Class<P> cls, long id, Object price, Object startDate, boolean loadDetails, GeneralPriceList priceList)
			throws ServerArchipelException {
		P po;
		try {
			po = cls.getConstructor(long.class).newInstance(id);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
		if (priceList != null && po instanceof GenericPrice)
			((GenericPrice) po).setGeneralPriceList(priceList);
		IPersistenceDelegate pd = PersistenceDelegate.getPersistenceDelegateByPO(cls);
		if (isDelegateOf(pd, cls)) {
			if (loadDetails)
				pd.load(po);
			else
				pd.loadInfo(po);
		} else if (po instanceof GenericPrice) {
			((GenericPrice) po).setPrice(price == null ? 0 : ((Number) price).doubleValue());
			((GenericPrice) po).setStartDate(asDate(startDate));
		}
		return po;
	}

	/** Whether the delegate is the class's own (PD<class>, a Spring proxy of it too), not that of a superclass. */
	@SuppressWarnings("rawtypes")
	static boolean isDelegateOf(IPersistenceDelegate pd, Class<?> cls) {
		return pd != null && ClassUtils.getUserClass(pd).getSimpleName().equals("PD" + cls.getSimpleName());
	}

	/**
	 * Fills the given object from its row through its class's delegate, a price keeping the general price list that it
	 * holds (with its currency); without a delegate a price gets the row's price and start date.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void loadInto(PersistentObject po, Object price, Object startDate) throws ServerArchipelException {
		IPersistenceDelegate pd = PersistenceDelegate.getPersistenceDelegateByPO(po.getClass());
		if (isDelegateOf(pd, po.getClass())) {
			GeneralPriceList list = po instanceof GenericPrice ? ((GenericPrice) po).getGeneralPriceList() : null;
			pd.loadInfo(po);
			if (list != null)
				((GenericPrice) po).setGeneralPriceList(list);
		} else if (po instanceof GenericPrice) {
			((GenericPrice) po).setPrice(price == null ? 0 : ((Number) price).doubleValue());
			((GenericPrice) po).setStartDate(asDate(startDate));
		}
	}

	/** The wash price type of CUSTOMERWASHPRICE / GENERALWASHPRICE that the look-ups read now. */
	int washPriceType() {
		return washCOGPriceSeparate.get() ? WASH_COG : WASH_STANDARD;
	}

	/** The wash price type of a price update list type: 13 (COG only) and 15 (split) the COG price, 24 heavy soil. */
	static int washPriceTypeOfListType(int listType) {
		return listType == 13 || listType == 15 ? WASH_COG : listType == 24 ? WASH_HEAVY_SOIL : WASH_STANDARD;
	}

	/** The tables, keys and classes of the prices of one price type of the item (the customer for repair and special charges). */
	PriceKind priceKind(int priceType, PersistentObject item, Customer customer) {
		PriceKind k = new PriceKind();
		k.customerID = idOf(customer);
		if (item instanceof ProductListPerCustomer) {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			if (k.customerID == 0)
				k.customerID = plpc.getCustomer() != null ? plpc.getCustomer().getID() : plpc.getCustomerID();
			Object[] psf = { idOf(plpc.getProduct()), idOf(plpc.getSizeDefinition()), idOf(plpc.getFinishingMethod()) };
			Object[] ps = { idOf(plpc.getProduct()), idOf(plpc.getSizeDefinition()) };
			switch (priceType) {
			case WASH:
				setOwn(k, "CUSTOMERWASHPRICE", "PRODUCTLISTPERCUSTOMER_ID = ? and PRICETYPE = ?", CustomerWashPrice.class, plpc.getID(), washPriceType());
				setGeneral(k, "GENERALWASHPRICE", "PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and PRICETYPE = ?", GeneralWashPrice.class,
						psf[0], psf[1], psf[2], washPriceType());
				return k;
			case RENT:
				// the line's own price, not a special size price (of a size billing group); of one start the lowest changes a week
				setOwn(k, "CUSTOMERRENTPRICE", "PRODUCTLISTPERCUSTOMER_ID = ? and SIZEBILLINGGROUP_ID is null", CustomerRentPrice.class, plpc.getID());
				k.ownTieOrder = ", X.CHANGESPERWEEK";
				setGeneral(k, "GENERALRENTPRICE", "PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ?", GeneralRentPrice.class, psf);
				return k;
			case REPLACEMENT:
				setOwn(k, "CUSTOMERREPLACEMENTPRICE", "CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and SIZEBILLINGGROUP_ID is null",
						CustomerReplacementPrice.class, k.customerID, ps[0], ps[1]);
				setGeneral(k, "GENERALREPLACEMENTPRICE", "PRODUCT_ID = ? and SIZEDEFINITION_ID = ?", GeneralReplacementPrice.class, ps);
				return k;
			case SALES:
				setOwn(k, "CUSTOMERSALESPRICE", "CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and SIZEBILLINGGROUP_ID is null", CustomerSalesPrice.class,
						k.customerID, ps[0], ps[1]);
				setGeneral(k, "GENERALSALESPRICE", "PRODUCT_ID = ? and SIZEDEFINITION_ID = ?", GeneralSalesPrice.class, ps);
				return k;
			case INSURANCE:
				setOwn(k, "PLPCINSURANCEPRICE", "PRODUCTLISTPERCUSTOMER_ID = ?", PLPCInsurancePrice.class, plpc.getID());
				setGeneral(k, "GENERALINSURANCEPRICE", "PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ?", GeneralInsurancePrice.class, psf);
				return k;
			default:
				return null;
			}
		}
		if (item instanceof ResidentialRent && priceType == RESIDENTIAL_RENT) {
			ResidentialRent rent = (ResidentialRent) item;
			if (k.customerID == 0)
				k.customerID = idOf(rent.getCustomer());
			setOwn(k, "CUSTOMERRESIDENTIALRENTPRICE", "CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ?",
					CustomerResidentialRentPrice.class, k.customerID, idOf(rent.getProduct()), idOf(rent.getSizedefinition()), idOf(rent.getFinishingMethod()));
			return k;
		}
		if (item instanceof EmblemTemplateLine && priceType == EMBLEM) {
			EmblemTemplateLine line = (EmblemTemplateLine) item;
			if (k.customerID == 0 && line.getEmblemTemplate() != null)
				k.customerID = idOf(line.getEmblemTemplate().getCustomer());
			setOwn(k, "EMBLEMTEMPLATELINEPRICE", "EMBLEMTEMPLATELINE_ID = ?", EmblemTemplateLinePrice.class, line.getID());
			setGeneral(k, "GENERALEMBLEMPRICE", "PRODUCT_ID = ? and SIZEDEFINITION_ID = ?", GeneralEmblemPrice.class, idOf(line.getProduct()),
					idOf(line.getSizeDefinition()));
			return k;
		}
		if (item instanceof RepairType && priceType == REPAIR) {
			setOwn(k, "CUSTOMERREPAIRPRICE", "CUSTOMER_ID = ? and REPAIRTYPE_ID = ?", CustomerRepairPrice.class, k.customerID, item.getID());
			setGeneral(k, "GENERALREPAIRPRICE", "REPAIRTYPE_ID = ?", GeneralRepairPrice.class, item.getID());
			return k;
		}
		if (item instanceof SpecialCharge && priceType == SPECIAL_CHARGE) {
			setOwn(k, "CUSTOMERSPECIALCHARGEPRICE", "CUSTOMER_ID = ? and SPECIALCHARGE_ID = ?", CustomerSpecialChargePrice.class, k.customerID, item.getID());
			setGeneral(k, "GENERALSPECIALCHARGEPRICE", "SPECIALCHARGE_ID = ?", GeneralSpecialChargePrice.class, item.getID());
			return k;
		}
		if (item instanceof WeighingCategoryPerCustomer && priceType == WEIGHT) {
			WeighingCategoryPerCustomer wcpc = (WeighingCategoryPerCustomer) item;
			long categoryID = idOf(wcpc.getWeighingCategory());
			if (k.customerID != 0)
				setOwn(k, "CUSTOMERWEIGHTPRICE", "CUSTOMER_ID = ? and WEIGHINGCATEGORY_ID = ?", CustomerWeightPrice.class, k.customerID, categoryID);
			else
				setOwn(k, "CUSTOMERWEIGHTPRICE", "CUSTOMER_ID = (select W.CUSTOMER_ID from WEIGHINGCATEGPERCUSTOMER W where W.WEIGHINGCATEGPERCUSTOMER_ID = ?) "
						+ "and WEIGHINGCATEGORY_ID = ?", CustomerWeightPrice.class, wcpc.getID(), categoryID);
			if (wcpc.getInvoiceMethod() == 2 || wcpc.getInvoiceMethod() == 3)
				setGeneral(k, "GENERALWEIGHTPRICE", "WEIGHINGCATEGORY_ID = ? and SOIL = ?", GeneralWeightPrice.class, categoryID, wcpc.getInvoiceMethod() == 2 ? "Y" : "N");
			else
				setGeneral(k, "GENERALWEIGHTPRICE", "WEIGHINGCATEGORY_ID = ?", GeneralWeightPrice.class, categoryID);
			return k;
		}
		return null;
	}

	static void setOwn(PriceKind k, String table, String where, Class<? extends PersistentObject> cls, Object... params) {
		k.ownTable = table;
		k.ownWhere = where;
		k.ownClass = cls;
		k.ownParams = params;
	}

	static void setGeneral(PriceKind k, String table, String where, Class<? extends PersistentObject> cls, Object... params) {
		k.generalTable = table;
		k.generalWhere = where;
		k.generalClass = cls;
		k.generalParams = params;
	}

	static Object[] concat(Object[] first, Object... second) {
		Object[] all = new Object[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/**
	 * The rows (ID, price, start date, general price list) of the item in one list: the customer's own table for a list without a general
	 * list, else the general table of the list. dateCondition is added on STARTDATE (e.g. "<= ?") with its values;
	 * order is the ORDER BY on STARTDATE.
	 */
	List<Object[]> priceRows(PriceKind k, long generalPriceListID, String dateCondition, Object[] dateParams, String order, String extraWhere,
			Object... extraParams) throws ServerArchipelException {
		boolean own = generalPriceListID == 0;
		String table = own ? k.ownTable : k.generalTable;
		if (table == null)
			return new ArrayList<Object[]>();
		StringBuilder sql = new StringBuilder("select X.").append(table).append("_ID, X.PRICE, X.STARTDATE").append(own ? "" : ", X.GENERALPRICELIST_ID")
				.append(" from ").append(table).append(" X where ");
		sql.append(alias(own ? k.ownWhere : k.generalWhere));
		Object[] params = own ? k.ownParams : k.generalParams;
		if (!own) {
			sql.append(" and X.GENERALPRICELIST_ID = ?");
			params = concat(params, generalPriceListID);
		}
		if (dateCondition != null) {
			sql.append(" and X.STARTDATE ").append(dateCondition);
			params = concat(params, dateParams);
		}
		if (extraWhere != null) {
			sql.append(" and ").append(extraWhere);
			params = concat(params, extraParams);
		}
		sql.append(" order by X.STARTDATE ").append(order);
		if (own)
			sql.append(k.ownTieOrder);
		return rows(sql.toString(), params);
	}

	/** Qualifies the columns of a key condition ("A = ? and B = ?") with the alias X. */
	static String alias(String where) {
		StringBuilder sb = new StringBuilder();
		for (String part : where.split(" and ")) {
			if (sb.length() > 0)
				sb.append(" and ");
			sb.append("X.").append(part.trim());
		}
		return sb.toString();
	}

	/** The price of the item of one list that started last on or before the date; null when none. */
	GenericPrice priceInList(PriceKind k, PriceListPerCustomer list, Date date, boolean loadDetails) throws ServerArchipelException {
		long gplID = idOf(list.getGeneralPriceList());
		List<Object[]> rows = priceRows(k, gplID, "<= ?", new Object[] { date }, "desc", null);
		if (rows.isEmpty())
			return null;
		GenericPrice price = asPrice(gplID == 0 ? k.ownClass : k.generalClass, rows.get(0), loadDetails);
		if (price != null)
			price.setPriority(list.getPriority());
		return price;
	}

	/**
	 * A row (ID, price, start date, and the general price list of a general price) as a price: its class where that is a
	 * price, else a plain price with the row's values.
	 */
	@SuppressWarnings("unchecked")
	GenericPrice asPrice(Class<? extends PersistentObject> cls, Object[] row, boolean loadDetails) throws ServerArchipelException {
		if (cls != null && GenericPrice.class.isAssignableFrom(cls)) {
			// a price of a general list is loaded as a line of that list
			GeneralPriceList parent = row.length > 3 && row[3] != null ? new GeneralPriceList(asLong(row[3])) : null;
			return (GenericPrice) load((Class<? extends GenericPrice>) cls, asLong(row[0]), row[1], row[2], loadDetails, parent);
		}
		GenericPrice price = new GenericPrice(asLong(row[0]));
		price.setPrice(row[1] == null ? 0 : ((Number) row[1]).doubleValue());
		price.setStartDate(asDate(row[2]));
		return price;
	}

	/** The lists sorted by priority, the lowest first (the caller's list stays as it is). */
	static <T extends PriceDiscountListPerCustomer> List<T> byPriority(List<T> lists) {
		List<T> sorted = new ArrayList<T>();
		if (lists != null)
			sorted.addAll(lists);
		Collections.sort(sorted, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return a.getPriority() - b.getPriority();
			}
		});
		return sorted;
	}

	/** The tables and keys of the item's prices, its customer taken from the item. */
	PriceKind priceKindOf(int priceType, PersistentObject item) {
		return priceKind(priceType, item, null);
	}

	// ---------------------------------------------------------------- price lists and prices

	/**
	 * The customer's price lists (PriceListPerCustomer: PRICELISTPERCUSTOMER) or discount lists (DiscountListPerCustomer:
	 * DISCOUNTLISTPERCUSTOMER) of the price type active on the date (DATEACTIVE <= date < DATEINACTIVE), by priority.
	 */
	@Override
	public <T extends PriceDiscountListPerCustomer> List<T> getAllActivePriceLists(Customer customer, int priceType, Date date, Class<T> classtype)
			throws ServerArchipelException {
		boolean discounts = DiscountListPerCustomer.class.isAssignableFrom(classtype);
		String table = discounts ? "DISCOUNTLISTPERCUSTOMER" : "PRICELISTPERCUSTOMER";
		List<T> lists = new ArrayList<T>();
		if (customer == null)
			return lists;
		for (Object[] row : rows("select " + table + "_ID, " + (discounts ? "GENERALDISCOUNTLIST_ID" : "GENERALPRICELIST_ID") + ", PRIORITY, DATEACTIVE, DATEINACTIVE "
				+ "from " + table + " where CUSTOMER_ID = ? and PRICETYPE = ? and DATEACTIVE <= ? and (DATEINACTIVE is null or DATEINACTIVE > ?) order by PRIORITY",
				customer.getID(), priceType, date, date)) {
			T list;
			try {
				list = classtype.getConstructor(long.class).newInstance(asLong(row[0]));
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
				return lists;
			}
			list.setCustomer(customer);
			list.setPriceType((short) priceType);
			list.setPriority((short) asLong(row[2]));
			list.setDateActive(asDate(row[3]));
			list.setDateInactive(asDate(row[4]));
			if (row[1] != null && list instanceof PriceListPerCustomer)
				((PriceListPerCustomer) list).setGeneralPriceList(new GeneralPriceList(asLong(row[1])));
			if (row[1] != null && list instanceof DiscountListPerCustomer)
				((DiscountListPerCustomer) list).setGeneralDiscountList(new GeneralDiscountList(asLong(row[1])));
			lists.add(list);
		}
		return lists;
	}

	/**
	 * The price of the item for a volume: rent prices are kept per maximum inventory (MAXINVENTORY, as
	 * PricePerChangesPerWeekAndMaxInventoryPDHelper reads them), so for rent, of the latest start on or before the
	 * date, the price of the smallest maximum inventory that holds the volume, else one without a maximum; other price
	 * types have no volume column and give findPrice.
	 */
	@Override
	public GenericPrice findPriceWithVolume(int priceType, PersistentObject item, Date date, int volume) throws ServerArchipelException {
		PriceKind k = priceKindOf(priceType, item);
		if (k == null || priceType != RENT)
			return findPrice(priceType, item, date, false);
		for (PriceListPerCustomer list : byPriority(getAllActivePriceLists(customerOf(k), priceType, date, PriceListPerCustomer.class))) {
			long gplID = idOf(list.getGeneralPriceList());
			List<Object[]> rows = priceRows(k, gplID, "<= ?", new Object[] { date }, "desc, case when coalesce(X.MAXINVENTORY, 0) = 0 then 1 else 0 end, X.MAXINVENTORY",
					"(X.MAXINVENTORY >= ? or coalesce(X.MAXINVENTORY, 0) = 0)", volume);
			if (!rows.isEmpty()) {
				Object[] best = rows.get(0);
				GenericPrice price = asPrice(gplID == 0 ? k.ownClass : k.generalClass, best, false);
				if (price != null)
					price.setPriority(list.getPriority());
				return price;
			}
		}
		return null;
	}

	static Customer customerOf(PriceKind k) {
		return new Customer(k.customerID);
	}

	/**
	 * The price of the item on the date from the customer's price lists of the price type active on that date (see
	 * findPriceForPriceLists); null when none. loadCodingsAndEffects loads the price with its details.
	 */
	@Override
	public GenericPrice findPrice(int priceType, PersistentObject item, Date date, boolean loadCodingsAndEffects) throws ServerArchipelException {
		PriceKind k = priceKindOf(priceType, item);
		if (k == null)
			return null;
		return findInLists(k, getAllActivePriceLists(customerOf(k), priceType, date, PriceListPerCustomer.class), date, loadCodingsAndEffects);
	}

	GenericPrice findInLists(PriceKind k, List<PriceListPerCustomer> lists, Date date, boolean loadDetails) throws ServerArchipelException {
		for (PriceListPerCustomer list : byPriority(lists)) {
			GenericPrice price = priceInList(k, list, date, loadDetails);
			if (price != null)
				return price;
		}
		return null;
	}

	/**
	 * The first price found going through the given lists by priority: a list without a general list gives the
	 * customer's own price of the item, another the price of its general list; the price that started last on or
	 * before the date. Without lists the customer's lists active on the date are searched. Null when none.
	 */
	@Override
	public GenericPrice findPriceForPriceLists(int priceType, List<PriceListPerCustomer> priceLists, PersistentObject item, Date date,
			boolean loadCodingsAndEffects) throws ServerArchipelException {
		if (priceLists == null)
			return findPrice(priceType, item, date, loadCodingsAndEffects);
		PriceKind k = priceKindOf(priceType, item);
		return k == null ? null : findInLists(k, priceLists, date, loadCodingsAndEffects);
	}

	/**
	 * The prices of the item in force in the period from the first of the lists (by priority) that has one: the one
	 * holding at the start date and those starting up to the end date, by start date. With isRetroControle the prices
	 * of every list are given (a retroactive check compares them all).
	 */
	@Override
	public ArrayList findAllPrices(int priceType, ArrayList priceLists, PersistentObject item, Date startDate, Date endDate, boolean isRetroControle)
			throws ServerArchipelException {
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		PriceKind k = priceKindOf(priceType, item);
		if (k == null)
			return prices;
		List<PriceListPerCustomer> lists = new ArrayList<PriceListPerCustomer>();
		if (priceLists != null)
			for (Object list : priceLists)
				lists.add((PriceListPerCustomer) list);
		else
			lists = getAllActivePriceLists(customerOf(k), priceType, startDate, PriceListPerCustomer.class);
		for (PriceListPerCustomer list : byPriority(lists)) {
			long gplID = idOf(list.getGeneralPriceList());
			List<Object[]> rows = priceRows(k, gplID, "<= ?", new Object[] { endDate }, "asc", null);
			boolean found = false;
			for (int i = 0; i < rows.size(); i++) {
				Date start = asDate(rows.get(i)[2]);
				boolean nextStartsBeforePeriod = i + 1 < rows.size() && !asDate(rows.get(i + 1)[2]).after(startDate);
				if (start != null && nextStartsBeforePeriod)
					continue;
				GenericPrice price = asPrice(gplID == 0 ? k.ownClass : k.generalClass, rows.get(i), false);
				price.setPriority(list.getPriority());
				prices.add(price);
				found = true;
			}
			if (found && !isRetroControle)
				break;
		}
		return prices;
	}

	/**
	 * The price of the item that starts after fromFutureDate (after the date when that is null), the earliest, from the
	 * given lists (the customer's lists active on the date without them) by priority; null when none. isProdForPrice
	 * loads the price with its details.
	 */
	@Override
	public GenericPrice findFuturePrice(int priceType, List<PriceListPerCustomer> priceLists, PersistentObject item, Date date, boolean isProdForPrice,
			Date fromFutureDate) throws ServerArchipelException {
		PriceKind k = priceKindOf(priceType, item);
		if (k == null)
			return null;
		List<PriceListPerCustomer> lists = priceLists != null ? priceLists : getAllActivePriceLists(customerOf(k), priceType, date, PriceListPerCustomer.class);
		Date from = fromFutureDate != null ? fromFutureDate : date;
		for (PriceListPerCustomer list : byPriority(lists)) {
			long gplID = idOf(list.getGeneralPriceList());
			List<Object[]> rows = priceRows(k, gplID, "> ?", new Object[] { from }, "asc", null);
			if (!rows.isEmpty()) {
				GenericPrice price = asPrice(gplID == 0 ? k.ownClass : k.generalClass, rows.get(0), isProdForPrice);
				price.setPriority(list.getPriority());
				return price;
			}
		}
		return null;
	}

	/** The repair price (price and price a minute) of the repair type for the customer from the lists, as findPriceForPriceLists. */
	@Override
	public GenericRepairPrice findRepairPrice(List<PriceListPerCustomer> priceLists, RepairType type, Customer customer, Date date) throws ServerArchipelException {
		PriceKind k = priceKind(REPAIR, type, customer);
		List<PriceListPerCustomer> lists = priceLists != null ? priceLists : getAllActivePriceLists(customer, REPAIR, date, PriceListPerCustomer.class);
		return (GenericRepairPrice) findInLists(k, lists, date, false);
	}

	// ---------------------------------------------------------------- discounts

	/** The discount tables of a price type: the customer's own (per product list line) and the general lists' (per product, size, finishing method). */
	static String[] discountTables(int discountType) {
		if (discountType == WASH)
			return new String[] { "CUSTOMERWASHDISCOUNT", "GENERALWASHDISCOUNT" };
		if (discountType == RENT)
			return new String[] { "CUSTOMERRENTDISCOUNT", "GENERALRENTDISCOUNT" };
		return null;
	}

	GenericDiscount asDiscount(Object[] row, GeneralDiscountList list) {
		GenericDiscount discount = new GenericDiscount(asLong(row[0]));
		discount.setDiscount(row[1] == null ? 0 : ((Number) row[1]).doubleValue());
		discount.setStartDate(asDate(row[2]));
		discount.setGeneralDiscountList(list);
		return discount;
	}

	/** The discount of the product list line on the date from the customer's discount lists active on the date; null when none. */
	@Override
	public GenericDiscount findDiscount(int discountType, PersistentObject product, Date date) throws ServerArchipelException {
		if (!(product instanceof ProductListPerCustomer))
			return null;
		ProductListPerCustomer plpc = (ProductListPerCustomer) product;
		Customer customer = plpc.getCustomer() != null ? plpc.getCustomer() : new Customer(plpc.getCustomerID());
		return findDiscount(discountType, getAllActivePriceLists(customer, discountType, date, DiscountListPerCustomer.class), product, date, false);
	}

	@Override
	public GenericDiscount findDiscount(int discountType, List<DiscountListPerCustomer> discountLists, PersistentObject product, Date date)
			throws ServerArchipelException {
		return findDiscount(discountType, discountLists, product, date, false);
	}

	/**
	 * The first discount found going through the discount lists by priority: a list without a general discount list
	 * gives the line's own discount (CUSTOMERWASHDISCOUNT / CUSTOMERRENTDISCOUNT), another the discount of its general
	 * list (GENERALWASHDISCOUNT / GENERALRENTDISCOUNT, the tables PDContractDiscountList names) for the line's product,
	 * size and finishing method; the one that started last on or before the date. With isProdForPrice the discount
	 * that started last is taken whatever the date. Null when none.
	 */
	@Override
	public GenericDiscount findDiscount(int discountType, List<DiscountListPerCustomer> discountLists, PersistentObject product, Date date,
			boolean isProdForPrice) throws ServerArchipelException {
		String[] tables = discountTables(discountType);
		if (tables == null || !(product instanceof ProductListPerCustomer) || discountLists == null)
			return null;
		ProductListPerCustomer plpc = (ProductListPerCustomer) product;
		String dateCondition = isProdForPrice ? "" : " and STARTDATE <= ?";
		for (DiscountListPerCustomer list : byPriority(discountLists)) {
			GeneralDiscountList gdl = list.getGeneralDiscountList();
			List<Object[]> rows;
			if (idOf(gdl) == 0)
				rows = rows("select " + tables[0] + "_ID, DISCOUNT, STARTDATE from " + tables[0] + " where PRODUCTLISTPERCUSTOMER_ID = ?" + dateCondition
						+ " order by STARTDATE desc", isProdForPrice ? new Object[] { plpc.getID() } : new Object[] { plpc.getID(), date });
			else
				rows = rows("select " + tables[1] + "_ID, DISCOUNT, STARTDATE from " + tables[1] + " where GENERALDISCOUNTLIST_ID = ? and PRODUCT_ID = ? "
						+ "and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ?" + dateCondition + " order by STARTDATE desc",
						concat(new Object[] { gdl.getID(), idOf(plpc.getProduct()), idOf(plpc.getSizeDefinition()), idOf(plpc.getFinishingMethod()) },
								isProdForPrice ? new Object[0] : new Object[] { date }));
			if (!rows.isEmpty()) {
				return asDiscount(rows.get(0), idOf(gdl) == 0 ? null : gdl);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- changes per week

	/**
	 * The rent prices for a number of changes a week of the customer's product, size and finishing method from the
	 * lists (by priority): the customer's own (CUSTOMERRENTPRICE of its product list line) or the general list's
	 * (GENERALRENTPRICE). dateCondition on the start date, order of the start dates.
	 */
	List<GenericPrice> changesPerWeekRows(List<PriceListPerCustomer> lists, int changesPerWeek, long customerID, long productID, long sizeID,
			long finishingMethodID, String dateCondition, Object[] dateParams, String order, boolean firstListOnly) throws ServerArchipelException {
		List<GenericPrice> prices = new ArrayList<GenericPrice>();
		for (PriceListPerCustomer list : byPriority(lists)) {
			long gplID = idOf(list.getGeneralPriceList());
			List<Object[]> rows;
			if (gplID == 0)
				rows = rows("select X.CUSTOMERRENTPRICE_ID, X.PRICE, X.STARTDATE from CUSTOMERRENTPRICE X, PRODUCTLISTPERCUSTOMER L "
						+ "where X.PRODUCTLISTPERCUSTOMER_ID = L.PRODUCTLISTPERCUSTOMER_ID and L.CUSTOMER_ID = ? and L.PRODUCT_ID = ? "
						+ "and L.SIZEDEFINITION_ID = ? and L.FINISHINGMETHOD_ID = ? and X.CHANGESPERWEEK = ? and X.STARTDATE " + dateCondition
						+ " order by X.STARTDATE " + order, concat(new Object[] { customerID, productID, sizeID, finishingMethodID, changesPerWeek }, dateParams));
			else
				rows = rows("select X.GENERALRENTPRICE_ID, X.PRICE, X.STARTDATE, X.GENERALPRICELIST_ID from GENERALRENTPRICE X where X.GENERALPRICELIST_ID = ? and X.PRODUCT_ID = ? "
						+ "and X.SIZEDEFINITION_ID = ? and X.FINISHINGMETHOD_ID = ? and X.CHANGESPERWEEK = ? and X.STARTDATE " + dateCondition
						+ " order by X.STARTDATE " + order, concat(new Object[] { gplID, productID, sizeID, finishingMethodID, changesPerWeek }, dateParams));
			for (Object[] row : rows) {
				GenericPrice price = asPrice(gplID == 0 ? CustomerRentPrice.class : GeneralRentPrice.class, row, false);
				price.setPriority(list.getPriority());
				prices.add(price);
			}
			if (firstListOnly && !rows.isEmpty())
				break;
		}
		return prices;
	}

	/**
	 * The rent price for the number of changes a week of the customer's product, size and finishing method that starts
	 * after the date and on or before futureDate, the earliest, from the lists by priority (the customer's lists of the
	 * price type active on the date without them); null when none. The positions as in findChangesPerWeekPrice.
	 */
	@Override
	public GenericRentPrice findChangesPerWeekFuturePrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeID,
			long finishingMethodID, Date date, List<PriceListPerCustomer> priceLists, Date futureDate) throws ServerArchipelException {
		List<PriceListPerCustomer> lists = priceLists != null ? priceLists : getAllActivePriceLists(new Customer(customerID), priceType, date, PriceListPerCustomer.class);
		List<GenericPrice> prices = futureDate == null
				? changesPerWeekRows(lists, changesPerWeek, customerID, productID, sizeID, finishingMethodID, "> ?", new Object[] { date }, "asc", true)
				: changesPerWeekRows(lists, changesPerWeek, customerID, productID, sizeID, finishingMethodID, "> ? and X.STARTDATE <= ?", new Object[] { date, futureDate }, "asc", true);
		return prices.isEmpty() ? null : (GenericRentPrice) prices.get(0);
	}

	/**
	 * The line's own rent prices per number of changes a week (CUSTOMERRENTPRICE with CHANGESPERWEEK > 0): for each
	 * number of changes the price that started last on or before the date, by number of changes; with anyStartDate
	 * the one that started last. loadDiscount loads the prices with their details. Null prices are not listed.
	 */
	@Override
	public ArrayList findChangesPerWeekPrices(ProductListPerCustomer plpc, Date date, boolean anyStartDate, boolean loadDiscount) throws ServerArchipelException {
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		int lastChanges = -1;
		for (Object[] row : rows("select CUSTOMERRENTPRICE_ID, PRICE, STARTDATE, CHANGESPERWEEK from CUSTOMERRENTPRICE where PRODUCTLISTPERCUSTOMER_ID = ? "
				+ "and CHANGESPERWEEK > 0" + (anyStartDate ? "" : " and STARTDATE <= ?") + " order by CHANGESPERWEEK, STARTDATE desc",
				anyStartDate ? new Object[] { plpc.getID() } : new Object[] { plpc.getID(), date })) {
			int changes = ((Number) row[3]).intValue();
			if (changes == lastChanges)
				continue;
			lastChanges = changes;
			CustomerRentPrice price = load(CustomerRentPrice.class, asLong(row[0]), row[1], row[2], loadDiscount);
			price.setProductListPerCustomer(plpc);
			prices.add(price);
		}
		return prices;
	}

	/** All the line's own rent prices per number of changes a week, by number of changes and start date. */
	@Override
	public ArrayList getAllCustomerChangesPerWeekPrices(ProductListPerCustomer plpc) throws ServerArchipelException {
		ArrayList<CustomerRentPrice> prices = new ArrayList<CustomerRentPrice>();
		for (Object[] row : rows("select CUSTOMERRENTPRICE_ID, PRICE, STARTDATE from CUSTOMERRENTPRICE where PRODUCTLISTPERCUSTOMER_ID = ? and CHANGESPERWEEK > 0 "
				+ "order by CHANGESPERWEEK, STARTDATE", plpc.getID())) {
			CustomerRentPrice price = load(CustomerRentPrice.class, asLong(row[0]), row[1], row[2], false);
			price.setProductListPerCustomer(plpc);
			prices.add(price);
		}
		return prices;
	}

	/**
	 * The customer's own sales price of the product (any size) that started last on or before the date; -1 when there
	 * is none.
	 */
	@Override
	public double findCustomerProductPrice(long customerID, long productID, Date date) throws ServerArchipelException {
		List<Object[]> rows = rows("select PRICE from CUSTOMERSALESPRICE where CUSTOMER_ID = ? and PRODUCT_ID = ? and STARTDATE <= ? order by STARTDATE desc",
				customerID, productID, date);
		return rows.isEmpty() || rows.get(0)[0] == null ? -1 : ((Number) rows.get(0)[0]).doubleValue();
	}

	/**
	 * The rent prices for the number of changes a week of the customer, product, size and finishing method from the
	 * customer's lists of the price type active on the date that start after the date and on or before currentInvoiceDate, by start date; with isFutureDate also those starting later.
	 * Positions as in findChangesPerWeekPrice.
	 */
	@Override
	public ArrayList findChangesPerWeekPriceByStartDate(int priceType, int changesPerWeek, long customerID, long productID, long sizeID,
			long finishingMethodID, Date date, Date currentInvoiceDate, boolean isFutureDate) throws ServerArchipelException {
		List<PriceListPerCustomer> lists = getAllActivePriceLists(new Customer(customerID), priceType, date, PriceListPerCustomer.class);
		List<GenericPrice> prices = isFutureDate
				? changesPerWeekRows(lists, changesPerWeek, customerID, productID, sizeID, finishingMethodID, "> ?", new Object[] { date }, "asc", true)
				: changesPerWeekRows(lists, changesPerWeek, customerID, productID, sizeID, finishingMethodID, "> ? and X.STARTDATE <= ?", new Object[] { date, currentInvoiceDate }, "asc", true);
		return new ArrayList<GenericPrice>(prices);
	}

	/**
	 * The rent price of the price type for the number of changes a week of the customer, product, size and finishing
	 * method on the date, as InvoiceLineRentPeriodical passes them: from the customer's lists of the price type active on
	 * the date by priority, the price that started last on or before the date; with
	 * futureDate the earliest one starting after it. isProdForPrice and addInvdDbid change
	 * nothing. Null when none.
	 */
	@Override
	public GenericRentPrice findChangesPerWeekPrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeID, long finishingMethodID, Date date, boolean futureDate,
			boolean isProdForPrice, boolean addInvdDbid) throws ServerArchipelException {
		List<PriceListPerCustomer> lists = getAllActivePriceLists(new Customer(customerID), priceType, date, PriceListPerCustomer.class);
		List<GenericPrice> prices = futureDate
				? changesPerWeekRows(lists, changesPerWeek, customerID, productID, sizeID, finishingMethodID, "> ?", new Object[] { date }, "asc", true)
				: changesPerWeekRows(lists, changesPerWeek, customerID, productID, sizeID, finishingMethodID, "<= ?", new Object[] { date }, "desc", true);
		return prices.isEmpty() ? null : (GenericRentPrice) prices.get(0);
	}

	// ---------------------------------------------------------------- wash prices

	/**
	 * The wash prices of the line on the date from the lists by priority, one for each wash price type that has one:
	 * the wash price, the COG price and the heavy soil price (CUSTOMERWASHPRICE / GENERALWASHPRICE.PRICETYPE 1, 2, 5).
	 */
	@Override
	public ArrayList findWashPrices(List<PriceListPerCustomer> priceLists, ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		for (int washType : new int[] { WASH_STANDARD, WASH_COG, WASH_HEAVY_SOIL }) {
			PriceKind k = priceKind(WASH, plpc, null);
			k.ownParams[1] = washType;
			k.generalParams[3] = washType;
			GenericPrice price = findInLists(k, priceLists, date, false);
			if (price != null)
				prices.add(price);
		}
		return prices;
	}

	/** As findWashPrices(lists, plpc, date) over the customer's wash price lists active on the date. */
	@Override
	public ArrayList findWashPrices(ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
		Customer customer = plpc.getCustomer() != null ? plpc.getCustomer() : new Customer(plpc.getCustomerID());
		return findWashPrices(getAllActivePriceLists(customer, WASH, date, PriceListPerCustomer.class), plpc, date);
	}

	// ---------------------------------------------------------------- priorities of the customer's own lists

	/** Price type -> priority of the customer's own lists (without a general list) active on the date, of the given list table. */
	Hashtable<Integer, Integer> ownListPriorities(String table, long customerId, Date date) throws ServerArchipelException {
		String general = "DISCOUNTLISTPERCUSTOMER".equals(table) ? "GENERALDISCOUNTLIST_ID" : "GENERALPRICELIST_ID";
		Hashtable<Integer, Integer> priorities = new Hashtable<Integer, Integer>();
		for (Object[] row : rows("select PRICETYPE, PRIORITY from " + table + " where CUSTOMER_ID = ? and " + general + " is null and DATEACTIVE <= ? "
				+ "and (DATEINACTIVE is null or DATEINACTIVE > ?) order by PRIORITY desc", customerId, date, date)) {
			if (row[0] != null && row[1] != null)
				priorities.put(((Number) row[0]).intValue(), ((Number) row[1]).intValue());
		}
		return priorities;
	}

	/** Price type (Integer) -> priority (Integer) of the customer's own price lists (the specific lists, without a general list) active on the date. */
	@Override
	public Hashtable getSpecificPriceListPriorities(long customerId, Date date) throws ServerArchipelException {
		return ownListPriorities("PRICELISTPERCUSTOMER", customerId, date);
	}

	/** Price type (Integer) -> priority (Integer) of the customer's own discount lists active on the date. */
	@Override
	public Hashtable getSpecificDiscountListPriorities(long customerId, Date date) throws ServerArchipelException {
		return ownListPriorities("DISCOUNTLISTPERCUSTOMER", customerId, date);
	}

	// ---------------------------------------------------------------- the customer's own prices

	@Override
	public <T extends GenericPrice> void saveAllCustomerPrices(int priceType, PersistentObject object, List<T> prices) throws ServerArchipelException {
		saveAllCustomerPrices(priceType, object, prices, false);
	}

	/**
	 * Writes the customer's own prices by their database flag: 'I' created (a wash or rent price gets the product list
	 * line it is saved for), 'U' stored, 'D' removed; others are left. commit commits the transaction afterwards.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T extends GenericPrice> void saveAllCustomerPrices(int priceType, PersistentObject object, List<T> prices, boolean commit) throws ServerArchipelException {
		if (prices == null)
			return;
		for (T price : prices) {
			IPersistenceDelegate pd = PersistenceDelegate.getPersistenceDelegateByPO(price.getClass());
			if (pd == null)
				continue;
			if (object instanceof ProductListPerCustomer) {
				if (price instanceof CustomerWashPrice)
					((CustomerWashPrice) price).setProductListPerCustomer((ProductListPerCustomer) object);
				else if (price instanceof CustomerRentPrice)
					((CustomerRentPrice) price).setProductListPerCustomer((ProductListPerCustomer) object);
				else if (price instanceof CustomerImageCarePrice)
					((CustomerImageCarePrice) price).setProductListPerCustomer((ProductListPerCustomer) object);
			}
			switch (price.getDbFlag()) {
			case 'I':
				pd.create(price);
				break;
			case 'U':
				pd.store(price);
				break;
			case 'D':
				pd.remove(price.getID());
				break;
			}
		}
		if (commit)
			Transaction.commit();
	}

	/** All the customer's own prices of the price type of the item (every start date), by start date. */
	@Override
	public ArrayList getAllCustomerPrices(int priceType, PersistentObject object) throws ServerArchipelException {
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		PriceKind k = priceKindOf(priceType, object);
		if (k == null)
			return prices;
		for (Object[] row : priceRows(k, 0, null, null, "asc", null))
			prices.add(asPrice(k.ownClass, row, false));
		return prices;
	}

	/**
	 * Writes the line's own discounts (CUSTOMERWASHDISCOUNT / CUSTOMERRENTDISCOUNT) by their database flag: 'I'
	 * inserted for the product list line, 'U' updated, 'D' deleted.
	 */
	@Override
	public void saveAllCustomerDiscounts(int discountType, PersistentObject object, List discount) throws ServerArchipelException {
		String[] tables = discountTables(discountType);
		if (tables == null || discount == null)
			return;
		String table = tables[0];
		Timestamp now = new Timestamp(System.currentTimeMillis());
		long sysUserID = ServerSessionMgr.getCurrentTransaction().getSysUserID();
		for (Object o : discount) {
			GenericDiscount d = (GenericDiscount) o;
			switch (d.getDbFlag()) {
			case 'I':
				d.setID(nextID(table));
				update("insert into " + table + " (" + table + "_ID, PRODUCTLISTPERCUSTOMER_ID, DISCOUNT, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
						d.getID(), object.getID(), d.getDiscount(), d.getStartDate(), sysUserID, now);
				break;
			case 'U':
				update("update " + table + " set DISCOUNT = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + table + "_ID = ?", d.getDiscount(),
						d.getStartDate(), sysUserID, now, d.getID());
				break;
			case 'D':
				deleteCustomerDiscount(discountType, d);
				break;
			}
		}
	}

	long nextID(String table) throws ServerArchipelException {
		try {
			return PersistenceDelegate.getTableNextID(Transaction.getConnection(), table);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	/** All the line's own discounts of the discount type, by start date. */
	@Override
	public ArrayList getAllCustomerDiscounts(int discountType, PersistentObject object) throws ServerArchipelException {
		ArrayList<GenericDiscount> discounts = new ArrayList<GenericDiscount>();
		String[] tables = discountTables(discountType);
		if (tables == null || object == null)
			return discounts;
		for (Object[] row : rows("select " + tables[0] + "_ID, DISCOUNT, STARTDATE from " + tables[0] + " where PRODUCTLISTPERCUSTOMER_ID = ? order by STARTDATE",
				object.getID()))
			discounts.add(asDiscount(row, null));
		return discounts;
	}

	/**
	 * The customer's budget protection prices (CUSTOMERBGPROTECTIONPRICE) of the price component (priceType) for the
	 * object: a customer, or a product list line (its customer, product and size), by start date.
	 */
	@Override
	public ArrayList getAllBudgetProtectionCustomerPrices(PersistentObject object, int priceType) throws ServerArchipelException {
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		List<Object[]> rows;
		if (object instanceof ProductListPerCustomer) {
			ProductListPerCustomer plpc = (ProductListPerCustomer) object;
			long customerID = plpc.getCustomer() != null ? plpc.getCustomer().getID() : plpc.getCustomerID();
			rows = rows("select CUSTOMERBGPROTECTIONPRICE_ID, PRICE, STARTDATE from CUSTOMERBGPROTECTIONPRICE where CUSTOMER_ID = ? and PRODUCT_ID = ? "
					+ "and SIZEDEFINITION_ID = ? and PRICECOMPONENT = ? order by STARTDATE", customerID, idOf(plpc.getProduct()), idOf(plpc.getSizeDefinition()), priceType);
		} else {
			rows = rows("select CUSTOMERBGPROTECTIONPRICE_ID, PRICE, STARTDATE from CUSTOMERBGPROTECTIONPRICE where CUSTOMER_ID = ? and PRICECOMPONENT = ? "
					+ "order by PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE", idOf(object), priceType);
		}
		for (Object[] row : rows)
			prices.add(asPrice(CustomerBgProtectionPrice.class, row, false));
		return prices;
	}

	/** Removes the customer's own price through its class's delegate. */
	@Override
	@SuppressWarnings("rawtypes")
	public void deleteCustomerPrice(int priceType, GenericPrice price) throws ServerArchipelException {
		IPersistenceDelegate pd = PersistenceDelegate.getPersistenceDelegateByPO(price.getClass());
		if (pd != null)
			pd.remove(price.getID());
	}

	/** Deletes the line's own discount row of the discount type. */
	@Override
	public void deleteCustomerDiscount(int discountType, GenericDiscount disc) throws ServerArchipelException {
		String[] tables = discountTables(discountType);
		if (tables != null)
			update("delete from " + tables[0] + " where " + tables[0] + "_ID = ?", disc.getID());
	}

	/** The priority of the customer's own price list of the price type active on the date; 0 when it has none. */
	@Override
	public int getSpecificPriceListPriority(long customerId, int priceType, Date date) throws ServerArchipelException {
		return getSpecificPriceListPriority(customerId, priceType, date, "PRICELISTPERCUSTOMER");
	}

	/**
	 * As getSpecificPriceListPriority(customerId, priceType, date) on the list table that name gives: PRICELISTPERCUSTOMER
	 * or DISCOUNTLISTPERCUSTOMER (the two tables of a customer's price and discount lists); any other name is read as the
	 * price lists.
	 */
	@Override
	public int getSpecificPriceListPriority(long customerId, int priceType, Date date, String name) throws ServerArchipelException {
		String table = "DISCOUNTLISTPERCUSTOMER".equalsIgnoreCase(name) ? "DISCOUNTLISTPERCUSTOMER" : "PRICELISTPERCUSTOMER";
		Integer priority = ownListPriorities(table, customerId, date).get(priceType);
		return priority == null ? 0 : priority;
	}

	// ---------------------------------------------------------------- the price update's look-ups of one price
	// (searchPriorTo false: the price that started last, whatever its date; true: the one that started last on or before the date)

	/** The customer's own price of the kind that started last (on or before the date with searchPriorTo); null when none. */
	GenericPrice ownPrice(PriceKind k, Date date, boolean searchPriorTo) throws ServerArchipelException {
		if (k == null)
			return null;
		List<Object[]> rows = searchPriorTo ? priceRows(k, 0, "<= ?", new Object[] { date }, "desc", null) : priceRows(k, 0, null, null, "desc", null);
		return rows.isEmpty() ? null : asPrice(k.ownClass, rows.get(0), false);
	}

	<P extends PersistentObject> P ownObject(Class<P> cls, String table, String keyColumn, long key, Date date, boolean searchPriorTo) throws ServerArchipelException {
		List<Object[]> rows = searchPriorTo
				? rows("select " + table + "_ID, PRICE, STARTDATE from " + table + " where " + keyColumn + " = ? and STARTDATE <= ? order by STARTDATE desc", key, date)
				: rows("select " + table + "_ID, PRICE, STARTDATE from " + table + " where " + keyColumn + " = ? order by STARTDATE desc", key);
		return rows.isEmpty() ? null : load(cls, asLong(rows.get(0)[0]), rows.get(0)[1], rows.get(0)[2], false);
	}

	/**
	 * The line's own wash price (CUSTOMERWASHPRICE) of the wash price type (1 wash, 2 COG, 5 heavy soil),
	 * with the line set; processAndFinish is the prior-to switch (PriceUpdates). isProdForPrice and isAssoc do not
	 * change the look-up.
	 */
	@Override
	public PersistentObject findCustomerWashPriceDiscount(ProductListPerCustomer plpc, Date date, boolean isProdForPrice, boolean processAndFinish, boolean isAssoc,
			int washPriceType) throws ServerArchipelException {
		PriceKind k = priceKind(WASH, plpc, null);
		k.ownParams[1] = washPriceType;
		CustomerWashPrice price = (CustomerWashPrice) ownPrice(k, date, processAndFinish);
		if (price != null)
			price.setProductListPerCustomer(plpc);
		return price;
	}

	/**
	 * The wash price of the wash price type (washPriceType) of the product (productID), size (sizeId) and finishing method
	 * (finMethodId) for the customer (customerID) on the date: the line's own price (plpcId) when the customer's own wash
	 * list is the first that has one, else the price of the customer's general wash lists, by priority.
	 */
	@Override
	public GenericWashPrice findWashPrice(int washPriceType, long productID, long sizeId, long customerID, long finMethodId, Date date, long plpcId) throws ServerArchipelException {
		return findWashPrice(washPriceType, productID, sizeId, customerID, finMethodId, date, false, plpcId);
	}

	/**
	 * As the overload without isWearerPrice; a wearer's price is the line's own price only (the wearer's goods are
	 * priced on the customer's line, not in general lists).
	 */
	@Override
	public GenericWashPrice findWashPrice(int washPriceType, long productID, long sizeId, long customerID, long finMethodId, Date date, boolean isWearerPrice, long plpcId)
			throws ServerArchipelException {
		ProductListPerCustomer plpc = new ProductListPerCustomer(plpcId);
		plpc.setCustomer(new Customer(customerID));
		plpc.setProduct(new Product(productID));
		plpc.setSizeDefinition(new SizeDefinition(sizeId));
		plpc.setFinishingMethod(new FinishingMethod(finMethodId));
		PriceKind k = priceKind(WASH, plpc, null);
		k.ownParams[1] = washPriceType;
		k.generalParams[3] = washPriceType;
		if (isWearerPrice) {
			List<Object[]> rows = priceRows(k, 0, "<= ?", new Object[] { date }, "desc", null);
			return rows.isEmpty() ? null : (GenericWashPrice) asPrice(CustomerWashPrice.class, rows.get(0), false);
		}
		return (GenericWashPrice) findInLists(k, getAllActivePriceLists(new Customer(customerID), WASH, date, PriceListPerCustomer.class), date, false);
	}

	/**
	 * The customer's own replacement price (isProdForPrice true) or sales price (false) of the line's product and size;
	 * fromOrder is the prior-to switch (PriceUpdates: "only the prior-to search and the date differ"). the price is
	 * read whole, whatever onlyPrice.
	 */
	@Override
	public GenericPrice findCustomerReplacementSalesPrice(ProductListPerCustomer plpc, Date date, boolean isProdForPrice, boolean fromOrder, boolean onlyPrice)
			throws ServerArchipelException {
		return ownPrice(priceKind(isProdForPrice ? REPLACEMENT : SALES, plpc, null), date, fromOrder);
	}

	/** The customer's own repair price of the repair type; fromOrder is the prior-to switch. */
	@Override
	public GenericRepairPrice findCustomerRepairPrice(RepairType repairType, Customer customer, Date date, boolean fromOrder) throws ServerArchipelException {
		return (GenericRepairPrice) ownPrice(priceKind(REPAIR, repairType, customer), date, fromOrder);
	}

	/** The emblem template line's own price (EMBLEMTEMPLATELINEPRICE); fromOrder is the prior-to switch. */
	@Override
	public PersistentObject findCustomerEmblemPrice(EmblemTemplateLine embLine, Date date, boolean fromOrder) throws ServerArchipelException {
		return ownObject(EmblemTemplateLinePrice.class, "EMBLEMTEMPLATELINEPRICE", "EMBLEMTEMPLATELINE_ID", embLine.getID(), date, fromOrder);
	}

	/**
	 * The weight price of the general price list for the weighing category, soiled or clean
	 * by the invoice method (2 soil, 3 clean, as PDWeighingTicketLine charges them); processAndFinish is the prior-to
	 * switch; fromWeighing is true for a weighing.
	 */
	@Override
	public PersistentObject findGeneralWeightPriceDiscount(PersistentObject priceList, WeighingCategoryPerCustomer weighingCategoryPerCustomer, Date date,
			boolean fromWeighing, boolean processAndFinish) throws ServerArchipelException {
		PriceKind k = priceKind(WEIGHT, weighingCategoryPerCustomer, null);
		List<Object[]> rows = processAndFinish ? priceRows(k, priceList.getID(), "<= ?", new Object[] { date }, "desc", null)
				: priceRows(k, priceList.getID(), null, null, "desc", null);
		return rows.isEmpty() ? null : asPrice(GeneralWeightPrice.class, rows.get(0), false);
	}

	/** The customer's own weight price of the weighing category (CUSTOMERWEIGHTPRICE); fromWeighing is the prior-to switch. */
	@Override
	public PersistentObject findCustomerWeightPriceDiscount(WeighingCategoryPerCustomer weighingCategoryPerCustomer, Date date, boolean fromOrder, boolean fromWeighing)
			throws ServerArchipelException {
		return ownPrice(priceKind(WEIGHT, weighingCategoryPerCustomer, null), date, fromWeighing);
	}

	/**
	 * The wearer employment's own price (WEAREREMPPRICE) when it is given, else the wearer inventory line's
	 * (WEARERINVPRICE); isProdForPrice is the prior-to switch.
	 */
	@Override
	public PersistentObject findWearerPrice(WearerEmployment wearerEmployment, WearerInventory wearerInventory, Date date, boolean isProdForPrice) throws ServerArchipelException {
		if (wearerEmployment != null)
			return ownObject(WearerEmpPrice.class, "WEAREREMPPRICE", "WEAREREMPLOYMENT_ID", wearerEmployment.getID(), date, isProdForPrice);
		if (wearerInventory != null)
			return ownObject(WearerInvPrice.class, "WEARERINVPRICE", "WEARERINVENTORY_ID", wearerInventory.getID(), date, isProdForPrice);
		return null;
	}

	// ---------------------------------------------------------------- the price update run's selections

	/** The general price table, its key columns (in the order of getLastPriceForUpdateGPL's keys) and its class for a price type and price update list type. */
	static Object[] generalTableWithKeys(int priceType, int listType) {
		switch (priceType) {
		case WASH:
			return new Object[] { "GENERALWASHPRICE", new String[] { "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID" }, GeneralWashPrice.class };
		case RENT:
			return new Object[] { "GENERALRENTPRICE", new String[] { "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID" }, GeneralRentPrice.class };
		case REPLACEMENT:
			return new Object[] { "GENERALREPLACEMENTPRICE", new String[] { "PRODUCT_ID", "SIZEDEFINITION_ID" }, GeneralReplacementPrice.class };
		case SALES:
			return new Object[] { "GENERALSALESPRICE", new String[] { "PRODUCT_ID", "SIZEDEFINITION_ID" }, GeneralSalesPrice.class };
		case WEIGHT:
			return new Object[] { "GENERALWEIGHTPRICE", new String[] { "WEIGHINGCATEGORY_ID" }, GeneralWeightPrice.class };
		case REPAIR:
			return new Object[] { "GENERALREPAIRPRICE", new String[] { "REPAIRTYPE_ID" }, GeneralRepairPrice.class };
		case EMBLEM:
			return new Object[] { "GENERALEMBLEMPRICE", new String[] { "PRODUCT_ID", "SIZEDEFINITION_ID" }, GeneralEmblemPrice.class };
		case INSURANCE:
			if (listType == 27 || listType == 28)
				return new Object[] { "GENERALBGPROTECTIONPRICE", new String[] { "PRODUCT_ID", "SIZEDEFINITION_ID" }, GeneralBgProtectionPrice.class };
			return new Object[] { "GENERALINSURANCEPRICE", new String[] { "PRODUCT_ID", "SIZEDEFINITION_ID", "FINISHINGMETHOD_ID" }, GeneralInsurancePrice.class };
		case SPECIAL_CHARGE:
			return new Object[] { "GENERALSPECIALCHARGEPRICE", new String[] { "SPECIALCHARGE_ID" }, GeneralSpecialChargePrice.class };
		case SERVICE_EVENT:
			return new Object[] { "GENERALSERVICEEVENTPRICE", new String[] { "TYPE" }, GeneralServiceEventPrice.class };
		default:
			return null;
		}
	}

	/** Adds "column >= ?" / "column <= ?" for the bounds that are given. */
	static void addRange(StringBuilder sql, List<Object> params, String column, Object from, Object to) {
		if (from != null && !"".equals(from)) {
			sql.append(" and ").append(column).append(" >= ?");
			params.add(from);
		}
		if (to != null && !"".equals(to)) {
			sql.append(" and ").append(column).append(" <= ?");
			params.add(to);
		}
	}

	/**
	 * The general prices that a price update run changes, grouped by general price list: for each active general list
	 * of the price type in the selection (price index code and list code ranges, chain lists with a chain update, the
	 * currency when applyCurrency), each key (product, size, finishing method / weighing category / repair type /
	 * special charge; rent also per changes a week, type of rent and invoice frequency) of the list's price table with
	 * its latest price, filtered by the code ranges of the selection; each with its general price list loaded.
	 * Parameters: priceType, listType, allPriceIndexCodes, from/to price
	 * index code, allPriceList, from/to price list code, all product groups / products / sizes / finishing methods /
	 * weighing categories / repair types / changes / special charges, their from/to codes, from/to changes, from/to
	 * frequency, applyCurrency, currencyID, allChains, from/to chain code, start date, undo date, all budget protection
	 * components, from/to component, isChainUpdate. An upper bound of changes or frequency of 0 is no bound. The undo
	 * date needs no filter here: the run reads the price to restore itself (getLastPriceForUpdateGPL before it).
	 */
	@Override
	public ArrayList getProductsForPriceUpdateGPL(int pricetype, int listType, boolean allPriceIndexCodes, String fromPriceIndexCode, String toPriceIndexCode,
			boolean allPriceList, String fromPriceCode, String toPriceCode, boolean allProductGroups, boolean allProducts, boolean allSizes,
			boolean allFinishingMethods, boolean allWeighingCategories, boolean allRepairTypes, boolean allChanges, boolean allSpecialCharges,
			String fromProductGroupCode, String toProductGroupCode, String fromProductCode, String toProductCode, String fromSizeCode, String toSizeCode,
			String fromFinishingMethodCode, String toFinishingMethodCode, String fromWeighingCategoryCode, String toWeighingCategoryCode, long fromChanges,
			long toChanges, long fromFrequency, long toFrequency, String fromRepairTypeCode, String toRepairTypeCode, String fromSpecialChargeCode,
			String toSpecialChargeCode, boolean applyCurrency, long currencyID, boolean allChains, String fromChainCode, String toChainCode, Date startDate,
			Date undoPriceUpdateDate, boolean allBudgetProtectionComponents, int fromBudgetProtectionComponent, int toBudgetProtectionComponent,
			boolean isChainUpdate) throws ServerArchipelException {
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		Object[] spec = generalTableWithKeys(pricetype, listType);
		if (spec == null)
			return prices;
		String table = (String) spec[0];
		String[] keys = (String[]) spec[1];
		@SuppressWarnings("unchecked")
		Class<? extends GenericPrice> cls = (Class<? extends GenericPrice>) spec[2];
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select G.").append(table).append("_ID, G.PRICE, G.STARTDATE, G.GENERALPRICELIST_ID, GPL.CODE, GPL.DESCRIPTION, ")
				.append("GPL.PRICEINDEXCODE, GPL.PRICEUPDATELOCKDATE, GPL.CURRENCY_ID from ").append(table).append(" G, GENERALPRICELIST GPL");
		boolean product = keys[0].equals("PRODUCT_ID");
		if (product)
			sql.append(", PRODUCT P, SIZEDEFINITION SD");
		if (keys.length == 3)
			sql.append(", FINISHINGMETHOD FM");
		if (pricetype == 5)
			sql.append(", WEIGHINGCATEGORY WC");
		if (pricetype == 6)
			sql.append(", REPAIRTYPE RT");
		if (pricetype == 10)
			sql.append(", SPECIALCHARGE SC");
		sql.append(" where G.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and GPL.PRICETYPE = ? and GPL.ACTIVE = 'Y'");
		params.add(pricetype);
		// only the latest row of each key of a list: the run reads the price to change with getLastPriceForUpdateGPL
		sql.append(" and not exists (select 1 from ").append(table).append(" G2 where G2.GENERALPRICELIST_ID = G.GENERALPRICELIST_ID");
		for (String key : keys)
			sql.append(" and G2.").append(key).append(" = G.").append(key);
		if (pricetype == 1)
			sql.append(" and G2.PRICETYPE = G.PRICETYPE");
		if (pricetype == 2)
			sql.append(" and G2.CHANGESPERWEEK = G.CHANGESPERWEEK and G2.TYPEOFRENT = G.TYPEOFRENT and G2.INVOICEFREQUENCYNUMBER = G.INVOICEFREQUENCYNUMBER");
		if ("GENERALBGPROTECTIONPRICE".equals(table))
			sql.append(" and G2.PRICECOMPONENT = G.PRICECOMPONENT");
		// service event prices are changed from the price in force on the start date (PriceUpdates.updatePricesGeneralServiceEvent)
		if (pricetype == 16) {
			sql.append(" and G2.STARTDATE <= ?");
			params.add(startDate);
		}
		sql.append(" and (G2.STARTDATE > G.STARTDATE or (G2.STARTDATE = G.STARTDATE and G2.").append(table).append("_ID > G.").append(table).append("_ID)))");
		if (pricetype == 16) {
			sql.append(" and G.STARTDATE <= ?");
			params.add(startDate);
		}
		if (pricetype == 1) {
			sql.append(" and G.PRICETYPE = ?");
			params.add(washPriceTypeOfListType(listType));
		}
		if (!allPriceIndexCodes)
			addRange(sql, params, "GPL.PRICEINDEXCODE", fromPriceIndexCode, toPriceIndexCode);
		if (!allPriceList)
			addRange(sql, params, "GPL.CODE", fromPriceCode, toPriceCode);
		if (applyCurrency) {
			sql.append(" and GPL.CURRENCY_ID = ?");
			params.add(currencyID);
		}
		if (isChainUpdate) {
			sql.append(" and GPL.CHAIN_ID is not null");
			if (!allChains) {
				sql.append(" and exists (select 1 from CHAIN CH where CH.CHAIN_ID = GPL.CHAIN_ID");
				addRange(sql, params, "CH.CODE", fromChainCode, toChainCode);
				sql.append(")");
			}
		}
		if (product) {
			sql.append(" and P.PRODUCT_ID = G.PRODUCT_ID and SD.SIZEDEFINITION_ID = G.SIZEDEFINITION_ID");
			if (!allProductGroups) {
				sql.append(" and exists (select 1 from PRODUCTGROUP PG where PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID");
				addRange(sql, params, "PG.CODE", fromProductGroupCode, toProductGroupCode);
				sql.append(")");
			}
			if (!allProducts)
				addRange(sql, params, "P.CODE", fromProductCode, toProductCode);
			if (!allSizes)
				addRange(sql, params, "SD.CODE", fromSizeCode, toSizeCode);
		}
		if (keys.length == 3) {
			sql.append(" and FM.FINISHINGMETHOD_ID = G.FINISHINGMETHOD_ID");
			if (!allFinishingMethods)
				addRange(sql, params, "FM.CODE", fromFinishingMethodCode, toFinishingMethodCode);
		}
		if (pricetype == 5) {
			sql.append(" and WC.WEIGHINGCATEGORY_ID = G.WEIGHINGCATEGORY_ID");
			if (!allWeighingCategories)
				addRange(sql, params, "WC.CODE", fromWeighingCategoryCode, toWeighingCategoryCode);
		}
		if (pricetype == 6) {
			sql.append(" and RT.REPAIRTYPE_ID = G.REPAIRTYPE_ID");
			if (!allRepairTypes)
				addRange(sql, params, "RT.CODE", fromRepairTypeCode, toRepairTypeCode);
		}
		if (pricetype == 10) {
			sql.append(" and SC.SPECIALCHARGE_ID = G.SPECIALCHARGE_ID");
			if (!allSpecialCharges)
				addRange(sql, params, "SC.CODE", fromSpecialChargeCode, toSpecialChargeCode);
		}
		if (pricetype == 2 && !allChanges) {
			addRange(sql, params, "G.CHANGESPERWEEK", fromChanges, toChanges > 0 ? toChanges : null);
			addRange(sql, params, "G.INVOICEFREQUENCYNUMBER", fromFrequency, toFrequency > 0 ? toFrequency : null);
		}
		if ("GENERALBGPROTECTIONPRICE".equals(table) && !allBudgetProtectionComponents)
			addRange(sql, params, "G.PRICECOMPONENT", fromBudgetProtectionComponent, toBudgetProtectionComponent);
		sql.append(" order by GPL.GENERALPRICELIST_ID");
		for (String key : keys)
			sql.append(", G.").append(key);
		for (Object[] row : rows(sql.toString(), params.toArray())) {
			GeneralPriceList gpl = new GeneralPriceList(asLong(row[3]));
			gpl.setPriceType(pricetype);
			gpl.setCode((String) row[4]);
			gpl.setDescription((String) row[5]);
			gpl.setPriceIndexCode((String) row[6]);
			gpl.setPriceUpdateLockDate(asDate(row[7]));
			if (row[8] != null)
				gpl.setCurrency(new Currency(asLong(row[8])));
			GenericPrice price = load(cls, asLong(row[0]), row[1], row[2], false, gpl);
			price.setGeneralPriceList(gpl);
			prices.add(price);
		}
		return prices;
	}

	@Override
	public int getLastPriceForUpdateGPL(long generalPriceListID, long firstKeyID, long secondKeyID, long thirdKeyID, boolean priorToDate, GenericPrice price,
			int priceType, int listType, boolean applyCurrency, long currencyID, Date date) throws ServerArchipelException {
		return getLastPriceForUpdateGPL(generalPriceListID, firstKeyID, secondKeyID, thirdKeyID, priorToDate, price, priceType, listType, applyCurrency,
				currencyID, date, -1);
	}

	/**
	 * Reads into the given price the last price of the general price list for the keys (first, second and third key:
	 * product, size, finishing method; or the weighing category / repair type / special charge alone; a key 0 or less
	 * is not used), as PriceUpdates passes them with the price type and the list type (it picks the wash price type and
	 * the budget protection table). priorToDate is the prior-to switch (on or before the date); a rent price is matched
	 * on its changes a week, type of rent and invoice frequency, a budget protection price on its price component (when
	 * not negative); applyCurrency keeps lists in the currency. PRICE_FOUND when one was read, else NO_PRICE_FOUND.
	 */
	@Override
	public int getLastPriceForUpdateGPL(long generalPriceListID, long firstKeyID, long secondKeyID, long thirdKeyID, boolean priorToDate, GenericPrice price,
			int priceType, int listType, boolean applyCurrency, long currencyID, Date date, int priceComponent) throws ServerArchipelException {
		Object[] spec = generalTableWithKeys(priceType, listType);
		if (spec == null || price == null)
			return NO_PRICE_FOUND;
		String table = (String) spec[0];
		String[] keys = (String[]) spec[1];
		long[] values = { firstKeyID, secondKeyID, thirdKeyID };
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select G.").append(table).append("_ID, G.PRICE, G.STARTDATE from ").append(table)
				.append(" G, GENERALPRICELIST GPL where G.GENERALPRICELIST_ID = ? ")
				.append("and GPL.GENERALPRICELIST_ID = G.GENERALPRICELIST_ID");
		params.add(generalPriceListID);
		for (int i = 0; i < keys.length; i++) {
			if (values[i] > 0) {
				sql.append(" and G.").append(keys[i]).append(" = ?");
				params.add(values[i]);
			}
		}
		if (priceType == 1) {
			sql.append(" and G.PRICETYPE = ?");
			params.add(washPriceTypeOfListType(listType));
		}
		if (price instanceof GeneralRentPrice) {
			GeneralRentPrice rent = (GeneralRentPrice) price;
			sql.append(" and G.CHANGESPERWEEK = ? and G.TYPEOFRENT = ? and G.INVOICEFREQUENCYNUMBER = ?");
			params.add(rent.getChangesPerWeek());
			params.add(rent.getTypeOfRent());
			params.add(rent.getInvoiceFrequencyNumber());
		}
		if ("GENERALBGPROTECTIONPRICE".equals(table) && priceComponent >= 0) {
			sql.append(" and G.PRICECOMPONENT = ?");
			params.add(priceComponent);
		}
		if (applyCurrency) {
			sql.append(" and GPL.CURRENCY_ID = ?");
			params.add(currencyID);
		}
		if (priorToDate) {
			sql.append(" and G.STARTDATE <= ?");
			params.add(date);
		}
		sql.append(" order by G.STARTDATE desc");
		List<Object[]> rows = rows(sql.toString(), params.toArray());
		if (rows.isEmpty())
			return NO_PRICE_FOUND;
		price.setID(asLong(rows.get(0)[0]));
		loadInto(price, rows.get(0)[1], rows.get(0)[2]);
		return PRICE_FOUND;
	}

	/**
	 * The customers of a price update run, by number: of the business unit, in the market segment,
	 * chain and customer number ranges (the all-switches skip a range), in the currency when applyCurrency, that have
	 * an own price list of the price type active on the start date, with the price index code of
	 * that list when one is given. Parameters: businessUnitID, allMarketSegments, from/to
	 * market segment code, allChains, from/to chain code, allCustomers, min/max customer number, applyCurrency,
	 * currencyID, startDate, updateMoreCustomerPriceListType (all the customer's lists, not only its own, count),
	 * allPriceIndexCodes, priceIndexCode, priceType.
	 */
	@Override
	public ArrayList getCustomersForPriceUpdate(long businessUnitID, boolean allMarketSegments, String fromMarketSegmentCode, String toMarketSegmentCode,
			boolean allChains, String fromChainCode, String toChainCode, boolean allCustomers, long minCustomerNumber, long maxCustomerNumber,
			boolean applyCurrency, long currencyID, Date startDate, boolean updateMoreCustomerPriceListType, boolean allPriceIndexCodes, String priceIndexCode,
			int priceType) throws ServerArchipelException {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select C.CUSTOMER_ID from CUSTOMER C where C.DEFAULTBUSINESSUNIT_ID = ?");
		params.add(businessUnitID);
		if (!allMarketSegments) {
			sql.append(" and exists (select 1 from MARKETSEGMENT MS where MS.MARKETSEGMENT_ID = C.MARKETSEGMENT_ID");
			addRange(sql, params, "MS.CODE", fromMarketSegmentCode, toMarketSegmentCode);
			sql.append(")");
		}
		if (!allChains) {
			sql.append(" and exists (select 1 from CHAIN CH where CH.CHAIN_ID = C.CHAIN_ID");
			addRange(sql, params, "CH.CODE", fromChainCode, toChainCode);
			sql.append(")");
		}
		if (!allCustomers)
			addRange(sql, params, "C.CUSTOMERNUMBER", minCustomerNumber, maxCustomerNumber);
		if (applyCurrency) {
			sql.append(" and C.CURRENCY_ID = ?");
			params.add(currencyID);
		}
		sql.append(" and exists (select 1 from PRICELISTPERCUSTOMER PLC where PLC.CUSTOMER_ID = C.CUSTOMER_ID and PLC.PRICETYPE = ?");
		params.add(priceType);
		if (!updateMoreCustomerPriceListType)
			sql.append(" and PLC.GENERALPRICELIST_ID is null");
		sql.append(" and PLC.DATEACTIVE <= ? and (PLC.DATEINACTIVE is null or PLC.DATEINACTIVE > ?)");
		params.add(startDate);
		params.add(startDate);
		if (!allPriceIndexCodes && priceIndexCode != null) {
			sql.append(" and PLC.PRICEINDEXCODE = ?");
			params.add(priceIndexCode);
		}
		sql.append(") order by C.CUSTOMERNUMBER");
		for (Object[] row : rows(sql.toString(), params.toArray()))
			customers.add(load(Customer.class, asLong(row[0]), null, null, false));
		return customers;
	}

	/**
	 * What a price update run changes for one customer, in the form that PriceUpdates.updatePrices takes for the list
	 * type (listType): the product list lines (1, 7, 8, 13, 15, 18, 19, 24, 27, 28), their own rent prices (2, 3, 4,
	 * 14, 16, 17, 21, 23, 29: the latest of each changes a week, type of rent, invoice frequency and maximum
	 * inventory), the residential rent prices (22), the weighing categories (5, 6), repair types (9), emblem template
	 * lines (10), wearer employments (11), wearer inventory lines (12), special charges (20) and wearer functions (25)
	 * that have an own price of the customer; filtered by the selection's code ranges. Lines: active on the start date
	 * (startDate), or ending later, with includeInactive any. Parameters: customerID,
	 * priceType, listType, all product groups / products / sizes / finishing methods / weighing categories / repair
	 * types / special charges / wearer functions, their from/to codes, from/to changes, from/to frequency, start date,
	 * includeInactive, undo date, all budget protection components, from/to component. The price type and the undo
	 * date need no filter here: the list type tells the rows, and the run reads the price to restore itself.
	 */
	@Override
	public ArrayList getProductsForPriceUpdatePLPC(long customerID, int priceType, int listType, boolean allProductGroups, boolean allProducts, boolean allSizes,
			boolean allFinishingMethods, boolean allWeighingCategories, boolean allRepairTypes, boolean allSpecialCharges, boolean allWearerFunctions, String fromProductGroupCode, String toProductGroupCode, String fromProductCode,
			String toProductCode, String fromSizeCode, String toSizeCode, String fromFinishingMethodCode, String toFinishingMethodCode, String fromWeighingCategoryCode, String toWeighingCategoryCode, long fromChanges,
			long toChanges, long fromFrequency, long toFrequency, String fromRepairTypeCode, String toRepairTypeCode, String fromSpecialChargeCode, String toSpecialChargeCode, String fromWearerFunctionCode, String toWearerFunctionCode,
			Date startDate, boolean includeInactive, Date undoPriceUpdateDate, boolean allBudgetProtectionComponents, int fromBudgetProtectionComponent, int toBudgetProtectionComponent) throws ServerArchipelException {
		ArrayList<PersistentObject> result = new ArrayList<PersistentObject>();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		switch (listType) {
		case 1: case 7: case 8: case 13: case 15: case 18: case 19: case 24: case 27: case 28:
		case 2: case 3: case 4: case 14: case 16: case 17: case 21: case 23: case 29:
		case 22: {
			boolean rent = listType != 22 && !(listType == 1 || listType == 7 || listType == 8 || listType == 13 || listType == 15 || listType == 18
					|| listType == 19 || listType == 24 || listType == 27 || listType == 28);
			String line = listType == 22 ? "CUSTOMERRESIDENTIALRENTPRICE" : "PRODUCTLISTPERCUSTOMER";
			if (rent)
				sql.append("select X.CUSTOMERRENTPRICE_ID, L.PRODUCTLISTPERCUSTOMER_ID from CUSTOMERRENTPRICE X, PRODUCTLISTPERCUSTOMER L, PRODUCT P, SIZEDEFINITION SD, "
						+ "FINISHINGMETHOD FM where X.PRODUCTLISTPERCUSTOMER_ID = L.PRODUCTLISTPERCUSTOMER_ID and not exists (select 1 from CUSTOMERRENTPRICE X2 "
						+ "where X2.PRODUCTLISTPERCUSTOMER_ID = X.PRODUCTLISTPERCUSTOMER_ID and X2.CHANGESPERWEEK = X.CHANGESPERWEEK and X2.TYPEOFRENT = X.TYPEOFRENT "
						+ "and X2.INVOICEFREQUENCYNUMBER = X.INVOICEFREQUENCYNUMBER and coalesce(X2.MAXINVENTORY, 0) = coalesce(X.MAXINVENTORY, 0) "
						+ "and X2.STARTDATE > X.STARTDATE)");
			else if (listType == 22)
				sql.append("select L.CUSTOMERRESIDENTIALRENTPRICE_ID, 0 from CUSTOMERRESIDENTIALRENTPRICE L, PRODUCT P, SIZEDEFINITION SD, FINISHINGMETHOD FM "
						+ "where not exists (select 1 from CUSTOMERRESIDENTIALRENTPRICE L2 where L2.CUSTOMER_ID = L.CUSTOMER_ID and L2.PRODUCT_ID = L.PRODUCT_ID "
						+ "and L2.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID and L2.FINISHINGMETHOD_ID = L.FINISHINGMETHOD_ID and L2.STARTDATE > L.STARTDATE)");
			else
				sql.append("select L.PRODUCTLISTPERCUSTOMER_ID, 0 from PRODUCTLISTPERCUSTOMER L, PRODUCT P, SIZEDEFINITION SD, FINISHINGMETHOD FM where 1 = 1");
			sql.append(" and L.CUSTOMER_ID = ? and P.PRODUCT_ID = L.PRODUCT_ID and SD.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID and FM.FINISHINGMETHOD_ID = L.FINISHINGMETHOD_ID");
			params.add(customerID);
			if (!"CUSTOMERRESIDENTIALRENTPRICE".equals(line)) {
				if (includeInactive) {
					sql.append(" and (L.DATEINACTIVE is null or L.DATEINACTIVE >= ?)");
					params.add(startDate);
				} else {
					sql.append(" and L.DATEACTIVE <= ? and (L.DATEINACTIVE is null or L.DATEINACTIVE >= ?)");
					params.add(startDate);
					params.add(startDate);
				}
			}
			if (!allProductGroups) {
				sql.append(" and exists (select 1 from PRODUCTGROUP PG where PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID");
				addRange(sql, params, "PG.CODE", fromProductGroupCode, toProductGroupCode);
				sql.append(")");
			}
			if (!allProducts)
				addRange(sql, params, "P.CODE", fromProductCode, toProductCode);
			if (!allSizes)
				addRange(sql, params, "SD.CODE", fromSizeCode, toSizeCode);
			if (!allFinishingMethods)
				addRange(sql, params, "FM.CODE", fromFinishingMethodCode, toFinishingMethodCode);
			if (rent) {
				addRange(sql, params, "X.CHANGESPERWEEK", fromChanges > 0 ? fromChanges : null, toChanges > 0 ? toChanges : null);
				addRange(sql, params, "X.INVOICEFREQUENCYNUMBER", fromFrequency > 0 ? fromFrequency : null, toFrequency > 0 ? toFrequency : null);
				if (listType == 29)
					sql.append(" and X.MAXINVENTORY > 0");
			}
			if (listType == 28 && !allBudgetProtectionComponents)
				sql.append(" and exists (select 1 from CUSTOMERBGPROTECTIONPRICE B where B.CUSTOMER_ID = L.CUSTOMER_ID and B.PRODUCT_ID = L.PRODUCT_ID "
						+ "and B.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID and B.PRICECOMPONENT >= ? and B.PRICECOMPONENT <= ?)");
			if (listType == 28 && !allBudgetProtectionComponents) {
				params.add(fromBudgetProtectionComponent);
				params.add(toBudgetProtectionComponent);
			}
			sql.append(" order by P.CODE, SD.CODE, FM.CODE");
			for (Object[] row : rows(sql.toString(), params.toArray())) {
				if (rent) {
					CustomerRentPrice price = load(CustomerRentPrice.class, asLong(row[0]), null, null, false);
					price.setProductListPerCustomer(load(ProductListPerCustomer.class, asLong(row[1]), null, null, true));
					result.add(price);
				} else if (listType == 22) {
					result.add(load(CustomerResidentialRentPrice.class, asLong(row[0]), null, null, false));
				} else {
					result.add(load(ProductListPerCustomer.class, asLong(row[0]), null, null, true));
				}
			}
			return result;
		}
		case 30: {
			// the customer's service event prices in force on the start date, one per type (as the general ones)
			for (Object[] row : rows("select X.CUSTOMERSERVICEEVENTPRICE_ID, X.PRICE, X.STARTDATE from CUSTOMERSERVICEEVENTPRICE X where X.CUSTOMER_ID = ? "
					+ "and X.STARTDATE <= ? and not exists (select 1 from CUSTOMERSERVICEEVENTPRICE X2 where X2.CUSTOMER_ID = X.CUSTOMER_ID and X2.TYPE = X.TYPE "
					+ "and X2.STARTDATE <= ? and X2.STARTDATE > X.STARTDATE) order by X.TYPE", customerID, startDate, startDate))
				result.add(load(CustomerServiceEventPrice.class, asLong(row[0]), row[1], row[2], false));
			return result;
		}
		case 5: case 6: {
			// list type 5 the soiled weight (invoice method 2), 6 the clean weight (3), as PriceUpdates.updatePricesGeneralWeighing sets them
			sql.append("select W.WEIGHINGCATEGPERCUSTOMER_ID, W.WEIGHINGCATEGORY_ID, W.INVOICEMETHOD, W.DATEACTIVE from WEIGHINGCATEGPERCUSTOMER W, WEIGHINGCATEGORY C "
					+ "where W.WEIGHINGCATEGORY_ID = C.WEIGHINGCATEGORY_ID and W.CUSTOMER_ID = ? and W.INVOICEMETHOD = ?");
			params.add(customerID);
			params.add(listType == 5 ? 2 : 3);
			if (!allWeighingCategories)
				addRange(sql, params, "C.CODE", toWeighingCategoryCode, fromWeighingCategoryCode);
			sql.append(" order by C.CODE");
			for (Object[] row : rows(sql.toString(), params.toArray())) {
				WeighingCategoryPerCustomer wcpc = new WeighingCategoryPerCustomer(asLong(row[0]));
				WeighingCategory category = new WeighingCategory(asLong(row[1]));
				loadInto(category, null, null);
				wcpc.setWeighingCategory(category);
				wcpc.setInvoiceMethod((int) asLong(row[2]));
				wcpc.setDateActive(asDate(row[3]));
				result.add(wcpc);
			}
			return result;
		}
		case 9:
			codedRows(result, RepairType.class, "select distinct C.REPAIRTYPE_ID from CUSTOMERREPAIRPRICE X, REPAIRTYPE C where X.REPAIRTYPE_ID = C.REPAIRTYPE_ID "
					+ "and X.CUSTOMER_ID = ?", customerID, !allRepairTypes, fromRepairTypeCode, toRepairTypeCode);
			return result;
		case 10:
			codedRows(result, EmblemTemplateLine.class, "select distinct L.EMBLEMTEMPLATELINE_ID from EMBLEMTEMPLATELINEPRICE X, EMBLEMTEMPLATELINE L, "
					+ "EMBLEMTEMPLATE T, PRODUCT C where X.EMBLEMTEMPLATELINE_ID = L.EMBLEMTEMPLATELINE_ID and L.EMBLEMTEMPLATE_ID = T.EMBLEMTEMPLATE_ID "
					+ "and L.PRODUCT_ID = C.PRODUCT_ID and T.CUSTOMER_ID = ?", customerID, !allProducts, fromProductCode, toProductCode);
			return result;
		case 11:
			codedRows(result, WearerEmployment.class, "select distinct E.WEAREREMPLOYMENT_ID from WEAREREMPPRICE X, WEAREREMPLOYMENT E, WEARER C "
					+ "where X.WEAREREMPLOYMENT_ID = E.WEAREREMPLOYMENT_ID and E.WEARER_ID = C.WEARER_ID and C.CUSTOMER_ID = ?", customerID, false, null, null);
			return result;
		case 12:
			codedRows(result, WearerInventory.class, "select distinct I.WEARERINVENTORY_ID from WEARERINVPRICE X, WEARERINVENTORY I, WEARER W, PRODUCT C "
					+ "where X.WEARERINVENTORY_ID = I.WEARERINVENTORY_ID and I.WEARER_ID = W.WEARER_ID and I.PRODUCT_ID = C.PRODUCT_ID and W.CUSTOMER_ID = ?",
					customerID, !allProducts, fromProductCode, toProductCode);
			return result;
		case 20:
			codedRows(result, SpecialCharge.class, "select distinct C.SPECIALCHARGE_ID from CUSTOMERSPECIALCHARGEPRICE X, SPECIALCHARGE C "
					+ "where X.SPECIALCHARGE_ID = C.SPECIALCHARGE_ID and X.CUSTOMER_ID = ?", customerID, !allSpecialCharges, fromSpecialChargeCode, toSpecialChargeCode);
			return result;
		case 25:
			codedRows(result, WearerFunction.class, "select distinct C.WEARERFUNCTION_ID from DEFAULTWEARERPRICE X, WEARERFUNCTION C "
					+ "where X.WEARERFUNCTION_ID = C.WEARERFUNCTION_ID and C.CUSTOMER_ID = ?", customerID, !allWearerFunctions, fromWearerFunctionCode, toWearerFunctionCode);
			return result;
		default:
			return result;
		}
	}

	/** Adds the objects (loaded whole) of the IDs that the query gives for the customer, in the code range of C.CODE when filter. */
	void codedRows(List<PersistentObject> result, Class<? extends PersistentObject> cls, String select, long customerID, boolean filter, String from, String to)
			throws ServerArchipelException {
		StringBuilder sql = new StringBuilder(select);
		List<Object> params = new ArrayList<Object>();
		params.add(customerID);
		if (filter)
			addRange(sql, params, "C.CODE", from, to);
		sql.append(" order by 1");
		for (Object[] row : rows(sql.toString(), params.toArray())) {
			result.add(load(cls, asLong(row[0]), null, null, true));
		}
	}

	/**
	 * Whether the wash prices of customer owned goods are defined: the COG price table (the general wash price list whose
	 * code is the plant setting COGPRICETABLECODE, as InterfaceBOSWebSrvCustomer.checkCOGPrice finds it) holds a price
	 * of some product (getAllProductsWithCOGPrice for no customer).
	 */
	@Override
	public boolean isWashCOGPriceDefined() throws ServerArchipelException {
		return !getAllProductsWithCOGPrice(0, false).isEmpty();
	}
	// ---------------------------------------------------------------- price types, columns and delegates

	private static final int WASH = 1;
	private static final int RENT = 2;
	private static final int REPLACEMENT = 3;
	private static final int SALES = 4;
	private static final int WEIGHT = 5;
	private static final int REPAIR = 6;
	private static final int EMBLEM = 7;
	private static final int INSURANCE = 9;
	private static final int SPECIAL_CHARGE = 10;
	private static final int SERVICE_EVENT = 16;
	private static final int RESIDENTIAL_RENT = 106;

	/** TYPEOFRENT of the loan prices (PriceUpdates' list type 23 "Loan"). */
	private static final int TYPE_OF_RENT_LOAN = 10;

	/** The size and finishing method '*' stand for all sizes / finishing methods of a product. */
	private static final String SIZE_STAR = "(select SD.SIZEDEFINITION_ID from SIZEDEFINITION SD where SD.CODE = '*')";
	private static final String FIN_STAR = "(select FM.FINISHINGMETHOD_ID from FINISHINGMETHOD FM where FM.CODE = '*')";

	private static final String GENERAL_WASH_COLUMNS = "P.GENERALWASHPRICE_ID, P.GENERALPRICELIST_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, "
			+ "P.FINISHINGMETHOD_ID, P.PRICE, P.STARTDATE, P.PRICETYPE, P.SYSTEMUSER_ID, P.TIMESTAMP";
	private static final String GENERAL_RENT_COLUMNS = "P.GENERALRENTPRICE_ID, P.GENERALPRICELIST_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, "
			+ "P.FINISHINGMETHOD_ID, P.PRICE, P.STARTDATE, P.CHANGESPERWEEK, P.TYPEOFRENT, P.INVOICEFREQUENCYNUMBER, P.MAXINVENTORY, "
			+ "P.SIZEBILLINGGROUP_ID, P.SYSTEMUSER_ID, P.TIMESTAMP";
	private static final String GENERAL_INSURANCE_COLUMNS = "P.GENERALINSURANCEPRICE_ID, P.GENERALPRICELIST_ID, P.PRODUCT_ID, "
			+ "P.SIZEDEFINITION_ID, P.FINISHINGMETHOD_ID, P.PRICE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";
	private static final String GENERAL_SERVICE_EVENT_COLUMNS = "P.GENERALSERVICEEVENTPRICE_ID, P.GENERALPRICELIST_ID, P.TYPE, P.PRICE, "
			+ "P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";
	private static final String CUSTOMER_SERVICE_EVENT_COLUMNS = "P.CUSTOMERSERVICEEVENTPRICE_ID, P.CUSTOMER_ID, P.TYPE, P.PRICE, "
			+ "P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";
	private static final String IMAGE_CARE_COLUMNS = "P.CUSTOMERIMAGECAREPRICE_ID, P.PRODUCTLISTPERCUSTOMER_ID, P.STARTDATE, P.PRICE, "
			+ "P.RATIFICATIONSTARTDATE, P.RATIFICATIONUSER_ID, P.RATIFICATIONTIMESTAMP, P.SYSTEMUSER_ID, P.TIMESTAMP";
	private static final String CUSTOMER_BG_COLUMNS = "P.CUSTOMERBGPROTECTIONPRICE_ID, P.CUSTOMER_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, "
			+ "P.PRICECOMPONENT, P.STARTDATE, P.PRICE, P.SYSTEMUSER_ID, P.TIMESTAMP";
	private static final String GENERAL_BG_COLUMNS = "P.GENERALBGPROTECTIONPRICE_ID, P.GENERALPRICELIST_ID, P.PRODUCT_ID, "
			+ "P.SIZEDEFINITION_ID, P.PRICECOMPONENT, P.STARTDATE, P.PRICE, P.SYSTEMUSER_ID, P.TIMESTAMP";


	/** Set by setPlantProcess: the scheduled process whose plant's settings the lookups read. */
	protected PlantProcess plantProcess;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	private IPDPLPCInsurancePrice pdPLPCInsurancePrice;
	private IPDCustomerBgProtectionPrice pdCustomerBgProtectionPrice;
	private IPDCustomerRentPrice pdCustomerRentPrice;
	private IPDCustomerSalesPrice pdCustomerSalesPrice;
	private IPDCustomerReplacementPrice pdCustomerReplacementPrice;
	private IPDGeneralPriceList pdGeneralPriceList;
	private IPDContractPriceList pdContractPriceList;

	// ---------------------------------------------------------------- COG wash prices

	/**
	 * The products that have a price in the COG price table: the general wash price list (price type 1)
	 * whose code is the plant setting COGPRICETABLECODE, as InterfaceBOSWebSrvCustomer.checkCOGPrice finds
	 * it. With a customer (id > 0) only the products on the customer's active product list; with
	 * forPriceSearch only prices that have started (a price that a search today finds).
	 */
	public List<Product> getAllProductsWithCOGPrice(long customerId, boolean forPriceSearch) throws ServerArchipelException {
		Date today = today();
		List<Object> params = new ArrayList<Object>();
		params.add(cogPriceListCode());
		String sql = "select distinct PR.PRODUCT_ID, PR.CODE from PRODUCT PR, GENERALWASHPRICE P, GENERALPRICELIST GPL "
				+ "where P.PRODUCT_ID = PR.PRODUCT_ID and P.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and GPL.CODE = ? and GPL.PRICETYPE = 1";
		if (forPriceSearch) {
			sql += " and P.STARTDATE <= ?";
			params.add(today);
		}
		if (customerId > 0) {
			sql += " and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = PR.PRODUCT_ID "
					+ "and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?))";
			params.addAll(Arrays.asList(customerId, today, today));
		}
		return query(sql + " order by PR.CODE", rs -> {
			Product product = new Product(rs.getLong(1));
			product.setCode(rs.getString(2));
			return product;
		}, 0, params.toArray());
	}

	/** The sizes of the product that have a price in the COG price table (see getAllProductsWithCOGPrice). */
	public ArrayList getAllSizesWithCOGPrice(long productID) throws ServerArchipelException {
		return query("select distinct SZ.SIZEDEFINITION_ID, SZ.CODE from SIZEDEFINITION SZ, GENERALWASHPRICE P, GENERALPRICELIST GPL "
				+ "where P.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID and P.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and GPL.CODE = ? "
				+ "and GPL.PRICETYPE = 1 and P.PRODUCT_ID = ? order by SZ.CODE", rs -> {
					SizeDefinition size = new SizeDefinition(rs.getLong(1));
					size.setCode(rs.getString(2));
					return size;
				}, 0, cogPriceListCode(), productID);
	}

	/** The finishing methods of the product and size that have a price in the COG price table. */
	public ArrayList getAllFinMethodsWithCOGPrice(long productID, long sizeID) throws ServerArchipelException {
		return query("select distinct FM.FINISHINGMETHOD_ID, FM.CODE from FINISHINGMETHOD FM, GENERALWASHPRICE P, GENERALPRICELIST GPL "
				+ "where P.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID and P.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and GPL.CODE = ? "
				+ "and GPL.PRICETYPE = 1 and P.PRODUCT_ID = ? and P.SIZEDEFINITION_ID = ? order by FM.CODE", rs -> {
					FinishingMethod finishingMethod = new FinishingMethod(rs.getLong(1));
					finishingMethod.setCode(rs.getString(2));
					return finishingMethod;
				}, 0, cogPriceListCode(), productID, sizeID);
	}

	/**
	 * With true the wash price lookups of this helper on the calling thread read the COG wash prices (wash price
	 * type 2) until it is set back (PDProductListPerCustomer sets it around findPrice(1, ...)).
	 */
	public void setWashCOGPriceSeparate(boolean separateOne) {
		this.washCOGPriceSeparate.set(separateOne);
	}

	// ---------------------------------------------------------------- price list periods

	/**
	 * The days after fromDate up to toDate on which a price of the customer changes: a price list of the
	 * customer starts or ends, or a rent or wash price of the customer's product list or of one of its
	 * general price lists starts. Without forEveryWeek the days in order; with it one list a week of the
	 * period (weeks of seven days from fromDate on), each with the changing days of that week.
	 */
	public ArrayList getAllChangingDaysForPriceLists(Customer customer, Date fromDate, Date toDate, boolean forEveryWeek)
			throws ServerArchipelException {
		String period = " > ? and %s <= ?";
		String sql = "select A.DATEACTIVE from PRICELISTPERCUSTOMER A where A.CUSTOMER_ID = ? and A.DATEACTIVE" + String.format(period, "A.DATEACTIVE")
				+ " union select A.DATEINACTIVE from PRICELISTPERCUSTOMER A where A.CUSTOMER_ID = ? and A.DATEINACTIVE"
				+ String.format(period, "A.DATEINACTIVE")
				+ " union select P.STARTDATE from CUSTOMERRENTPRICE P, PRODUCTLISTPERCUSTOMER PLPC where P.PRODUCTLISTPERCUSTOMER_ID = "
				+ "PLPC.PRODUCTLISTPERCUSTOMER_ID and PLPC.CUSTOMER_ID = ? and P.STARTDATE" + String.format(period, "P.STARTDATE")
				+ " union select P.STARTDATE from CUSTOMERWASHPRICE P, PRODUCTLISTPERCUSTOMER PLPC where P.PRODUCTLISTPERCUSTOMER_ID = "
				+ "PLPC.PRODUCTLISTPERCUSTOMER_ID and PLPC.CUSTOMER_ID = ? and P.STARTDATE" + String.format(period, "P.STARTDATE")
				+ " union select P.STARTDATE from GENERALRENTPRICE P, PRICELISTPERCUSTOMER A where P.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID "
				+ "and A.CUSTOMER_ID = ? and P.STARTDATE" + String.format(period, "P.STARTDATE")
				+ " union select P.STARTDATE from GENERALWASHPRICE P, PRICELISTPERCUSTOMER A where P.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID "
				+ "and A.CUSTOMER_ID = ? and P.STARTDATE" + String.format(period, "P.STARTDATE")
				+ " order by 1";
		Object[] params = new Object[18];
		for (int i = 0; i < 18; i += 3) {
			params[i] = customer.getID();
			params[i + 1] = fromDate;
			params[i + 2] = toDate;
		}
		ArrayList<Date> days = query(sql, rs -> rs.getDate(1), 0, params);
		if (!forEveryWeek)
			return days;
		ArrayList<ArrayList<Date>> weeks = new ArrayList<ArrayList<Date>>();
		for (java.time.LocalDate weekStart = fromDate.toLocalDate(); weekStart.isBefore(toDate.toLocalDate()); weekStart = weekStart.plusDays(7)) {
			ArrayList<Date> week = new ArrayList<Date>();
			for (Date day : days) {
				java.time.LocalDate d = day.toLocalDate();
				if (d.isAfter(weekStart) && !d.isAfter(weekStart.plusDays(7)))
					week.add(day);
			}
			weeks.add(week);
		}
		return weeks;
	}

	/**
	 * The rent prices that depend on the invoicing frequency: going through the price lists in their
	 * order, the rent price of the line (own list: CUSTOMERRENTPRICE of the line; general list:
	 * GENERALRENTPRICE of the product, size or '*', finishing method or '*') with that
	 * INVOICEFREQUENCYNUMBER that started last on or before the price date (the current date when it is
	 * null); one price a list that has one, the first is the one of the highest priority. The four switches
	 * and the last date do not change the search.
	 */
	public List findInvFreqRelatedPrice(List priceLists, ProductListPerCustomer plpc, Date currentDate, Date priceDate,
			int invoiceFrequencyNumber, boolean pcmdDbid, boolean unknown, boolean building, boolean sizeDbid,
			Date addRentPriceUsingInvoicingFrequency) throws ServerArchipelException {
		Date date = priceDate != null ? priceDate : currentDate;
		ArrayList<GenericRentPrice> prices = new ArrayList<GenericRentPrice>();
		for (Object o : priceLists) {
			PriceListPerCustomer list = (PriceListPerCustomer) o;
			GenericRentPrice price;
			if (isOwnList(list)) {
				price = first("select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P where P.PRODUCTLISTPERCUSTOMER_ID = ? "
						+ "and P.SIZEBILLINGGROUP_ID is null and P.INVOICEFREQUENCYNUMBER = ? and P.STARTDATE <= ? order by P.STARTDATE desc",
						rs -> PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1), plpc.getID(), invoiceFrequencyNumber, date);
				if (price != null)
					((CustomerRentPrice) price).setProductListPerCustomer(plpc);
			} else {
				price = first("select " + GENERAL_RENT_COLUMNS + " from GENERALRENTPRICE P where P.GENERALPRICELIST_ID = ? "
						+ productSizeFinishing(true) + " and P.INVOICEFREQUENCYNUMBER = ? and P.STARTDATE <= ? "
						+ "order by case when P.SIZEDEFINITION_ID = ? then 0 else 1 end, P.STARTDATE desc",
						rs -> readGeneralRent(rs, plpc), list.getGeneralPriceList().getID(), plpc.getProduct().getID(),
						plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), invoiceFrequencyNumber, date,
						plpc.getSizeDefinition().getID());
			}
			if (price != null)
				prices.add(price);
		}
		return prices;
	}

	// ---------------------------------------------------------------- customer's own prices

	/**
	 * The image care price of the line (CUSTOMERIMAGECAREPRICE): with searchPriorTo false the one
	 * that started last, with it true the one that started last on or before the date (PriceUpdates
	 * passes false, then true for the price before the update date); null when none. The fourth switch
	 * is false in every call and does not change the search. The price carries the line, as PriceUpdates
	 * creates it again with another start date and price.
	 */
	public GenericPrice findCustomerImageCarePrice(ProductListPerCustomer plpc, Date date, boolean searchPriorTo, boolean docPart)
			throws ServerArchipelException {
		CustomerImageCarePrice price = latest("select " + IMAGE_CARE_COLUMNS + " from CUSTOMERIMAGECAREPRICE P "
				+ "where P.PRODUCTLISTPERCUSTOMER_ID = ?", searchPriorTo, date, rs -> readImageCare(rs), plpc.getID());
		if (price != null)
			price.setProductListPerCustomer(plpc);
		return price;
	}

	/**
	 * The insurance price of a product, size and finishing method for the customer on the date, as the
	 * invoice lines find it (IPDPLPCInsurancePrice.findPLPCInsurancePriceForInvoiceLines: the customer's
	 * own insurance list, then its general insurance lists by priority). The third id is the finishing
	 * method: the insurance tables have no colour. A retro invoice searches the same prices.
	 */
	public GenericPrice findInsurancePrice(long productId, long sizeId, long colorId, long customerId, Date date, boolean isRetroInvoice)
			throws ServerArchipelException {
		return pdPLPCInsurancePrice.findPLPCInsurancePriceForInvoiceLines(customerId, productId, sizeId, colorId, date);
	}

	/**
	 * The customer's own prices of the item of the price type (1 wash of a line, 2 rent of a line, 3
	 * replacement and 4 sales of a line's product and size, 9 image care of a line, 16 service event of a
	 * CustomerServiceEventPrice's customer and type, 106 residential rent) that start in the period
	 * (null dates: no bound); with isActiveOnly also the one already in force at the start of the period.
	 * Oldest first.
	 */
	public ArrayList findAllCustomerPrices(int priceType, PersistentObject marginPriceObject, Date startDate, boolean isActiveOnly,
			Date endDate) throws ServerArchipelException {
		PriceSelect select = customerSelect(priceType, marginPriceObject);
		return inPeriod(query(select.sql + " order by P.STARTDATE", select.reader, 0, select.params), startDate, endDate, isActiveOnly);
	}

	/**
	 * The own discount of the product list line (plpc): CUSTOMERWASHDISCOUNT (1) or CUSTOMERRENTDISCOUNT
	 * (2) of the line (PRODUCTLISTPERCUSTOMER_ID, DISCOUNT, STARTDATE, the tables that PricesPDHelper.findDiscount
	 * reads for a customer's own discount list) that started last on or before the date; null when none, and for
	 * the other discount types, which have no discounts of a customer's own.
	 */
	public GenericDiscount findCustomerDiscount(int discountType, PersistentObject plpc, Date date) throws ServerArchipelException {
		if (discountType != WASH && discountType != RENT)
			return null;
		String table = "CUSTOMER" + discountTable(discountType) + "DISCOUNT";
		return first("select P." + table + "_ID, P.DISCOUNT, P.STARTDATE from " + table + " P where P.PRODUCTLISTPERCUSTOMER_ID = ? "
				+ "and P.STARTDATE <= ? order by P.STARTDATE desc", rs -> {
					GenericDiscount discount = new GenericDiscount(rs.getLong(1));
					discount.setDiscount(rs.getDouble(2));
					discount.setStartDate(rs.getDate(3));
					return discount;
				}, plpc.getID(), date);
	}

	/**
	 * The rent prices of the line (CUSTOMERRENTPRICE): for each combination of changes per week, type of
	 * rent, invoicing frequency, maximum inventory and size billing group the one in force on the date,
	 * and the ones that start after it up to toDate (when given). The three switches do not change the search.
	 */
	public ArrayList findAllCustomerRentPriceDiscount(ProductListPerCustomer plpc, Date date, boolean val, boolean aed, boolean addTimezoneOffset,
			Date toDate) throws ServerArchipelException {
		ArrayList<CustomerRentPrice> all = query("select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P "
				+ "where P.PRODUCTLISTPERCUSTOMER_ID = ? order by P.STARTDATE desc", rs -> PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1),
				0, plpc.getID());
		ArrayList<CustomerRentPrice> prices = new ArrayList<CustomerRentPrice>();
		List<String> inForce = new ArrayList<String>();
		for (CustomerRentPrice price : all) {
			price.setProductListPerCustomer(plpc);
			String key = price.getChangesPerWeek() + "/" + price.getTypeOfRent() + "/" + price.getInvoiceFrequencyNumber() + "/"
					+ price.getMaxInventory() + "/" + (price.getSizeBillingGroup() == null ? 0 : price.getSizeBillingGroup().getID());
			if (price.getStartDate().after(date)) {
				if (toDate != null && !price.getStartDate().after(toDate))
					prices.add(price);
			} else if (!inForce.contains(key)) {
				inForce.add(key);
				prices.add(price);
			}
		}
		return prices;
	}

	/**
	 * The wash prices of the line of the wash price type (CUSTOMERWASHPRICE) that start from startDate
	 * up to endDate (null: no bound); with withInForce also the one already in force on startDate.
	 * Oldest first.
	 */
	public ArrayList findCustomerWashPriceDiscount(ProductListPerCustomer plpc, Date startDate, boolean withInForce, int washPriceType, Date endDate)
			throws ServerArchipelException {
		ArrayList<CustomerWashPrice> prices = query("select " + PDCustomerWashPrice.COLUMNS + " from CUSTOMERWASHPRICE P "
				+ "where P.PRODUCTLISTPERCUSTOMER_ID = ? and P.PRICETYPE = ? order by P.STARTDATE",
				rs -> PDCustomerWashPrice.read(rs, new CustomerWashPrice(), 1), 0, plpc.getID(), washPriceType);
		for (CustomerWashPrice price : prices)
			price.setProductListPerCustomer(plpc);
		return inPeriod(prices, startDate, endDate, withInForce);
	}

	/**
	 * The sales price of the line's product and size in force on the date: from the general price
	 * list with the given id, from the customer's own sales prices (CUSTOMERSALESPRICE, not those of a size
	 * billing group) when the id is 0 or less. When none is in force on the date, the first one that starts after it, up to
	 * toDate (when given). Null when none.
	 */
	public GenericPrice findSalesPrice(long generalPriceListID, ProductListPerCustomer cli, Date date, Date toDate) throws ServerArchipelException {
		PriceSelect select = generalPriceListID > 0 ? generalSelect(SALES, generalPriceListID, cli) : customerSelect(SALES, cli);
		String where = select.sql + (generalPriceListID > 0 ? "" : withoutSizeBillingGroup(SALES));
		GenericPrice price = first(where + " and P.STARTDATE <= ? order by " + select.order + "P.STARTDATE desc", select.reader,
				select.args(date));
		if (price == null && toDate != null)
			price = first(where + " and P.STARTDATE > ? and P.STARTDATE <= ? order by " + select.order + "P.STARTDATE", select.reader,
					select.args(date, toDate));
		return price;
	}

	/**
	 * The sales prices of the line in force on the date, one for each sales price list (type 4) of the
	 * customer active on the date that has one, by priority: the customer's own list gives its
	 * CUSTOMERSALESPRICE, a general list its GENERALSALESPRICE of the product and size (or '*').
	 */
	public ArrayList<GenericPrice> findAllSalesPrices(ProductListPerCustomer cli, Date date) throws ServerArchipelException {
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		for (PriceListPerCustomer list : activeLists(cli.getCustomerID(), SALES, date)) {
			GenericPrice price = priceOfList(SALES, list, cli, date);
			if (price != null)
				prices.add(price);
		}
		return prices;
	}

	/**
	 * The special charge price that the customer pays on the date: going through the price lists in
	 * their order, the customer's own CUSTOMERSPECIALCHARGEPRICE for its own list, the list's
	 * GENERALSPECIALCHARGEPRICE for a general one, the one in force on the date; the first found, null
	 * when none.
	 */
	public GenericSpecialChargePrice findSpecialChargePrice(List<PriceListPerCustomer> priceLists, SpecialCharge spcr, Customer customer,
			Date date) throws ServerArchipelException {
		for (PriceListPerCustomer list : priceLists) {
			GenericSpecialChargePrice price = isOwnList(list) ? findCustomerSpecialChargePrice(spcr, customer, date, true)
					: findGeneralSpecialChargePrice(list.getGeneralPriceList(), spcr, date);
			if (price != null)
				return price;
		}
		return null;
	}

	/**
	 * The customer's own price of the special charge (CUSTOMERSPECIALCHARGEPRICE): with the switch false
	 * the one that started last, with it true the one that started last on or before the date (as
	 * PriceUpdates passes it); null when none. It carries the customer and the special charge.
	 */
	public GenericSpecialChargePrice findCustomerSpecialChargePrice(SpecialCharge spcr, Customer customer, Date date, boolean isProdForPrice)
			throws ServerArchipelException {
		CustomerSpecialChargePrice price = latest("select " + PDCustomerSpecialChargePrice.COLUMNS + " from CUSTOMERSPECIALCHARGEPRICE P "
				+ "where P.CUSTOMER_ID = ? and P.SPECIALCHARGE_ID = ?", isProdForPrice, date,
				rs -> PDCustomerSpecialChargePrice.read(rs, new CustomerSpecialChargePrice(), 1), customer.getID(), spcr.getID());
		if (price != null) {
			price.setCustomer(customer);
			price.setSpecialCharge(spcr);
		}
		return price;
	}

	/**
	 * The price of the special charge in the general price list (GENERALSPECIALCHARGEPRICE) that started
	 * last on or before the date; null when none. It carries the list and the special charge.
	 */
	public GenericSpecialChargePrice findGeneralSpecialChargePrice(GeneralPriceList priceList, SpecialCharge spcr, Date date)
			throws ServerArchipelException {
		GeneralSpecialChargePrice price = latest("select " + PDGeneralSpecialChargePrice.COLUMNS + " from GENERALSPECIALCHARGEPRICE P "
				+ "where P.GENERALPRICELIST_ID = ? and P.SPECIALCHARGE_ID = ?", true, date,
				rs -> PDGeneralSpecialChargePrice.read(rs, new GeneralSpecialChargePrice(), 1), priceList.getID(), spcr.getID());
		if (price != null) {
			price.setGeneralPriceList(priceList);
			price.setSpecialCharge(spcr);
		}
		return price;
	}

	/**
	 * The loan prices of the line: its CUSTOMERRENTPRICE rows of the loan type of rent (10, PriceUpdates'
	 * list type 23 "Loan"), oldest first.
	 */
	public ArrayList getAllCustomerLoanPrices(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException {
		ArrayList<CustomerRentPrice> prices = query("select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P "
				+ "where P.PRODUCTLISTPERCUSTOMER_ID = ? and P.TYPEOFRENT = ? order by P.STARTDATE",
				rs -> PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1), 0, productListPerCustomer.getID(), TYPE_OF_RENT_LOAN);
		for (CustomerRentPrice price : prices)
			price.setProductListPerCustomer(productListPerCustomer);
		return prices;
	}

	/**
	 * The rent price of the residential rent (CUSTOMERRESIDENTIALRENTPRICE of its customer, product, size
	 * and finishing method) that started last on or before the date; null when none. It carries the
	 * residential rent's customer, product, size and finishing method (PriceUpdates creates it again and
	 * reads the customer's chain).
	 */
	public GenericPrice findCustomerResidentialRentPrice(ResidentialRent residentialRent, Date date) throws ServerArchipelException {
		CustomerResidentialRentPrice price = latest("select " + PDCustomerResidentialRentPrice.COLUMNS + " from CUSTOMERRESIDENTIALRENTPRICE P "
				+ "where P.CUSTOMER_ID = ? and P.PRODUCT_ID = ? and P.SIZEDEFINITION_ID = ? and P.FINISHINGMETHOD_ID = ?", true, date,
				rs -> PDCustomerResidentialRentPrice.read(rs, new CustomerResidentialRentPrice(), 1), residentialRent.getCustomer().getID(),
				residentialRent.getProduct().getID(), residentialRent.getSizedefinition().getID(), residentialRent.getFinishingMethod().getID());
		if (price != null) {
			price.setCustomer(residentialRent.getCustomer());
			price.setProduct(residentialRent.getProduct());
			price.setSizeDefinition(residentialRent.getSizedefinition());
			price.setFinishingMethod(residentialRent.getFinishingMethod());
		}
		return price;
	}

	/**
	 * Both kinds of price lists of the price type active on the date: the customer's (PRICELISTPERCUSTOMER)
	 * and, for the contract, the contract's (CONTRACTPRICELIST, agreed and running on the
	 * date), as PriceListPerCustomer rows of the customer, by priority.
	 */
	public ArrayList loadBothPricelists(long customerId, int priceType, long contractID, Date date) throws ServerArchipelException {
		return query("select " + PDPriceListPerCustomer.COLUMNS + " from PRICELISTPERCUSTOMER A where A.CUSTOMER_ID = ? and A.PRICETYPE = ? "
				+ "and A.DATEACTIVE <= ? and (A.DATEINACTIVE is null or A.DATEINACTIVE > ?) "
				+ "union all select CPL.CONTRACTPRICELIST_ID, cast(? as NUMBER(12)), CPL.PRICETYPE, CPL.GENERALPRICELIST_ID, CPL.PRIORITY, CPL.STARTDATE, "
				+ "CPL.ENDDATE, CPL.SYSTEMUSER_ID, CPL.TIMESTAMP from CONTRACTPRICELIST CPL where CPL.CONTRACT_ID = ? and CPL.PRICETYPE = ? "
				+ "and CPL.AGREED = 'Y' and CPL.STARTDATE <= ? and (CPL.ENDDATE is null or CPL.ENDDATE >= ?) order by 5",
				rs -> PDPriceListPerCustomer.read(rs, new PriceListPerCustomer()), 0, customerId, priceType, date, date, customerId,
				contractID, priceType, date, date);
	}

	/**
	 * All the customer's own replacement prices (first argument true) or sales prices (false) of the
	 * line's product and size, oldest first; the switch as findCustomerReplacementSalesPrice reads it.
	 */
	public ArrayList<GenericPrice> getAllCustomerReplacementSalesPrice(ProductListPerCustomer cli, boolean fromOrder) throws ServerArchipelException {
		PriceSelect select = customerSelect(fromOrder ? REPLACEMENT : SALES, cli);
		return query(select.sql + " order by P.STARTDATE", select.reader, 0, select.params);
	}

	/** As IPDPLPCInsurancePrice.findPLPCInsurancePriceForInvoiceLines (customer, product, size, finishing method, date). */
	public GenericPrice findPLPCInsurancePriceForInvoiceLines(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
			throws ServerArchipelException {
		return pdPLPCInsurancePrice.findPLPCInsurancePriceForInvoiceLines(customerID, productID, sizeDefinitionID, finishingMethodID, date);
	}

	// ---------------------------------------------------------------- general price lists

	/**
	 * The price of the item in the general price list (the GENERAL*PRICE table of the price type; a line's
	 * product with its size or '*' and finishing method or '*', the exact ones first): with the first
	 * switch false the one that started last, with it true the one that started last on or before the
	 * date (the same switch as in findCustomerRentPriceDiscount); null when none. The second switch does
	 * not change the search.
	 */
	public GenericPrice findGeneralPrice(int priceType, GeneralPriceList priceList, PersistentObject product, Date date, boolean processAndFinish,
			boolean isAssoc) throws ServerArchipelException {
		PriceSelect select = generalSelect(priceType, priceList.getID(), product);
		GenericPrice price = first(select.sql + (processAndFinish ? " and P.STARTDATE <= ?" : "") + " order by " + select.order
				+ "P.STARTDATE desc", select.reader, processAndFinish ? select.args(date) : select.args());
		if (price != null)
			price.setGeneralPriceList(priceList);
		return price;
	}

	/**
	 * The prices of the item in the general price list that start in the period (null dates: no bound);
	 * with withInForce also the one already in force at its start. Oldest first. The last switch does not
	 * change the search.
	 */
	public ArrayList findAllGeneralPrices(int priceType, PersistentObject product, PersistentObject priceList, Date startDate, Date endDate,
			boolean withInForce, boolean code) throws ServerArchipelException {
		PriceSelect select = generalSelect(priceType, priceList.getID(), product);
		ArrayList<GenericPrice> prices = query(select.sql + " order by P.STARTDATE", select.reader, 0, select.params);
		if (priceList instanceof GeneralPriceList)
			for (GenericPrice price : prices)
				price.setGeneralPriceList((GeneralPriceList) priceList);
		return inPeriod(prices, startDate, endDate, withInForce);
	}

	/**
	 * The discount of the item in the general discount list that started last on or before the date:
	 * GENERALWASHDISCOUNT (1) or GENERALRENTDISCOUNT (2) of a line's product, size and finishing method,
	 * GENERALWEIGHTDISCOUNT (5) of a weighing category of the customer (the tables that
	 * PDGeneralDiscountList ratifies); null when none.
	 */
	public GenericDiscount findGeneralDiscount(int discountType, GeneralDiscountList discountList, PersistentObject product, Date date)
			throws ServerArchipelException {
		String table = discountTable(discountType);
		String sql = "select P.GENERAL" + table + "DISCOUNT_ID, P.DISCOUNT, P.STARTDATE from GENERAL" + table + "DISCOUNT P "
				+ "where P.GENERALDISCOUNTLIST_ID = ? and P.STARTDATE <= ?";
		List<Object> params = new ArrayList<Object>(Arrays.asList(discountList.getID(), date));
		if (discountType == WEIGHT) {
			sql += " and P.WEIGHINGCATEGORY_ID = ? order by P.STARTDATE desc";
			params.add(((WeighingCategoryPerCustomer) product).getWeighingCategory().getID());
		} else {
			ProductListPerCustomer plpc = (ProductListPerCustomer) product;
			sql += productSizeFinishing(true) + " order by case when P.SIZEDEFINITION_ID = ? then 0 else 1 end, P.STARTDATE desc";
			params.addAll(Arrays.asList(plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(),
					plpc.getSizeDefinition().getID()));
		}
		GenericDiscount discount = first(sql, rs -> {
			GenericDiscount d = discountType == WASH ? new GeneralWashDiscount() : discountType == RENT ? new GeneralRentDiscount()
					: new GeneralWeightDiscount();
			d.setID(rs.getLong(1));
			d.setDiscount(rs.getDouble(2));
			d.setStartDate(rs.getDate(3));
			return d;
		}, params.toArray());
		if (discount != null)
			discount.setGeneralDiscountList(discountList);
		return discount;
	}

	/**
	 * Removes one line of a general list: with isPrice a price (the GENERAL*PRICE table of the price
	 * type), without it a discount (GENERALWASHDISCOUNT, GENERALRENTDISCOUNT, GENERALWEIGHTDISCOUNT), by
	 * the object's id.
	 */
	public void deleteGeneralPriceDiscount(int priceType, PersistentObject priceOrDiscount, boolean isPrice) throws ServerArchipelException {
		String table = isPrice ? generalTableName(priceType) : "GENERAL" + discountTable(priceType) + "DISCOUNT";
		updateByType("delete from " + table + " where " + table + "_ID = ?", priceOrDiscount.getID());
	}

	/** The scheduled process that runs the lookups: its plant's settings are read (the session's plant without one). */
	public void setPlantProcess(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	// ---------------------------------------------------------------- budget protection

	/**
	 * The budget protection price of the customer's product and size for the price component on the
	 * date: the customer's own price (CUSTOMERBGPROTECTIONPRICE) while it has an own budget protection
	 * list (type 9) active on the date, else the price of its general lists of type 9 active on the date
	 * (GENERALBGPROTECTIONPRICE) by priority; the one that started last on or before the date, null when
	 * none (ProcessAddPLPCToContract copies a found price into the contract's list).
	 */
	public GenericPrice findBudgetProtectionPrice(long customerID, long productID, long sizeDefinitionID, int priceComponent, Date date)
			throws ServerArchipelException {
		for (PriceListPerCustomer list : activeLists(customerID, INSURANCE, date)) {
			GenericPrice price;
			if (isOwnList(list)) {
				price = first("select " + CUSTOMER_BG_COLUMNS + " from CUSTOMERBGPROTECTIONPRICE P where P.CUSTOMER_ID = ? and P.PRODUCT_ID = ? "
						+ "and P.SIZEDEFINITION_ID = ? and P.PRICECOMPONENT = ? and P.STARTDATE <= ? order by P.STARTDATE desc", rs -> {
							CustomerBgProtectionPrice p = new CustomerBgProtectionPrice(rs.getLong(1));
							p.setCustomer(new Customer(rs.getLong(2)));
							p.setProduct(new Product(rs.getLong(3)));
							p.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
							p.setPriceComponent(rs.getInt(5));
							return readDatePrice(rs, p, 6);
						}, customerID, productID, sizeDefinitionID, priceComponent, date);
			} else {
				price = first("select " + GENERAL_BG_COLUMNS + " from GENERALBGPROTECTIONPRICE P where P.GENERALPRICELIST_ID = ? "
						+ "and P.PRODUCT_ID = ? and P.SIZEDEFINITION_ID = ? and P.PRICECOMPONENT = ? and P.STARTDATE <= ? order by P.STARTDATE desc",
						rs -> {
							GeneralBgProtectionPrice p = new GeneralBgProtectionPrice(rs.getLong(1));
							p.setGeneralPriceList(new GeneralPriceList(rs.getLong(2)));
							p.setProduct(new Product(rs.getLong(3)));
							p.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
							p.setPriceComponent(rs.getInt(5));
							return readDatePrice(rs, p, 6);
						}, list.getGeneralPriceList().getID(), productID, sizeDefinitionID, priceComponent, date);
			}
			if (price != null)
				return price;
		}
		return null;
	}

	/** The customer budget protection prices that the criteria select (IPDCustomerBgProtectionPrice.getCollection). */
	public List<GenericPrice> getAllBudgetProtectionPriceForCustomer(SelectionCriteria criteria) throws ServerArchipelException {
		return pdCustomerBgProtectionPrice.getCollection(criteria);
	}

	// ---------------------------------------------------------------- special size prices

	/**
	 * Adds to the list the special size rent prices of the line: its CUSTOMERRENTPRICE rows for a size
	 * billing group (the groups of SIZEDEFINITION.SIZEBILLINGGROUP_ID, as PDGeneralRentPrice lists the
	 * special size prices of a rent price), the one in force on the date for each group, changes per week,
	 * type of rent and invoicing frequency. The fourth switch
	 * has no reading and does not change what is added.
	 */
	public void fillRentSpecialSizePrices(ArrayList customerRentPriceList, ProductListPerCustomer productListPerCustomer, Date customerRentPriceDate,
			boolean storeItReprint) throws ServerArchipelException {
		ArrayList<CustomerRentPrice> all = query("select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P where "
				+ "P.PRODUCTLISTPERCUSTOMER_ID = ? and P.SIZEBILLINGGROUP_ID is not null and P.STARTDATE <= ? order by P.STARTDATE desc",
				rs -> PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1), 0, productListPerCustomer.getID(), customerRentPriceDate);
		List<String> groups = new ArrayList<String>();
		for (CustomerRentPrice price : all) {
			String key = price.getSizeBillingGroup().getID() + "/" + price.getChangesPerWeek() + "/" + price.getTypeOfRent() + "/"
					+ price.getInvoiceFrequencyNumber();
			if (!groups.contains(key)) {
				groups.add(key);
				price.setProductListPerCustomer(productListPerCustomer);
				customerRentPriceList.add(price);
			}
		}
	}

	/** Adds to the list the special size sales prices of the line (see fillReplacementSpecialSizePrices). */
	public void fillSalesSpecialSizePrices(ArrayList salesPrices, ProductListPerCustomer productListPerCustomer, Date customerPriceListDate)
			throws ServerArchipelException {
		fillSpecialSizePrices(SALES, salesPrices, productListPerCustomer, customerPriceListDate);
	}

	/**
	 * Adds to the list the special size replacement prices of the line: the customer's prices of its
	 * product and size for a size billing group, the one in force on the date for each group.
	 */
	public void fillReplacementSpecialSizePrices(ArrayList replPrices, ProductListPerCustomer productListPerCustomer, Date customerPriceListDate)
			throws ServerArchipelException {
		fillSpecialSizePrices(REPLACEMENT, replPrices, productListPerCustomer, customerPriceListDate);
	}

	/**
	 * Whether the amount is a special size price of the line: a price of the price type (2 rent,
	 * 3 replacement, 4 sales) for a size billing group in force on the date with that amount.
	 */
	public boolean isSpecialPrice(ProductListPerCustomer productListPerCustomer, Date fromDate, double amount, int priceType)
			throws ServerArchipelException {
		ArrayList prices = new ArrayList();
		if (priceType == RENT)
			fillRentSpecialSizePrices(prices, productListPerCustomer, fromDate, false);
		else
			fillSpecialSizePrices(priceType, prices, productListPerCustomer, fromDate);
		for (Object price : prices)
			if (((GenericPrice) price).getPrice() == amount)
				return true;
		return false;
	}

	/**
	 * The rent price of the line on the date: going through the customer's rent price lists active on the
	 * date by priority, the line's own CUSTOMERRENTPRICE (without size billing group) for its own list, the
	 * list's GENERALRENTPRICE for a general one, the one in force on the date; null when none.
	 */
	public GenericRentPrice findRentPrice(ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
		for (PriceListPerCustomer list : activeLists(plpc.getCustomerID(), RENT, date)) {
			GenericPrice price = priceOfList(RENT, list, plpc, date);
			if (price != null)
				return (GenericRentPrice) price;
		}
		return null;
	}

	/**
	 * Gives the price the size billing group of the item's size (SIZEDEFINITION.SIZEBILLINGGROUP_ID; the item
	 * is a product list line or a size), none when the size has no group. For the rent, sales and
	 * replacement prices, which have a size billing group.
	 */
	public void setSizeBillingGroup(PersistentObject item, GenericPrice price) throws ServerArchipelException {
		long sizeID = item instanceof ProductListPerCustomer ? ((ProductListPerCustomer) item).getSizeDefinition().getID() : item.getID();
		SizeBillingGroup group = first("select SBG.SIZEBILLINGGROUP_ID, SBG.CODE, SBG.DESCRIPTION from SIZEDEFINITION SD, SIZEBILLINGGROUP SBG "
				+ "where SD.SIZEDEFINITION_ID = ? and SBG.SIZEBILLINGGROUP_ID = SD.SIZEBILLINGGROUP_ID", rs -> {
					SizeBillingGroup g = new SizeBillingGroup(rs.getLong(1));
					g.setCode(rs.getString(2));
					g.setDescription(rs.getString(3));
					return g;
				}, sizeID);
		if (price instanceof CustomerRentPrice)
			((CustomerRentPrice) price).setSizeBillingGroup(group);
		else if (price instanceof GeneralRentPrice)
			((GeneralRentPrice) price).setSizeBillingGroup(group);
		else if (price instanceof CustomerSalesPrice)
			((CustomerSalesPrice) price).setSizeBillingGroup(group);
		else if (price instanceof CustomerReplacementPrice)
			((CustomerReplacementPrice) price).setSizeBillingGroup(group);
	}

	/**
	 * Creates the special size rent prices of the line from the rent price: a copy of it (same start date,
	 * price, changes per week, type of rent, invoicing frequency, maximum inventory) for each size billing
	 * group of the sizes of the line's product (PRODUCTSIZE, SIZEDEFINITION.SIZEBILLINGGROUP_ID) that has
	 * no such price of the line yet.
	 */
	public void createSpecialCustomerRentPrices(ProductListPerCustomer productListPerCustomer, CustomerRentPrice customerRentPrice)
			throws ServerArchipelException {
		for (Long groupID : missingSizeBillingGroups("select 1 from CUSTOMERRENTPRICE P where P.PRODUCTLISTPERCUSTOMER_ID = ? "
				+ "and P.STARTDATE = ? and P.CHANGESPERWEEK = ? and P.TYPEOFRENT = ? and P.INVOICEFREQUENCYNUMBER = ?", productListPerCustomer,
				productListPerCustomer.getID(), customerRentPrice.getStartDate(), customerRentPrice.getChangesPerWeek(),
				customerRentPrice.getTypeOfRent(), customerRentPrice.getInvoiceFrequencyNumber())) {
			CustomerRentPrice price = new CustomerRentPrice();
			price.setProductListPerCustomer(productListPerCustomer);
			price.setPrice(customerRentPrice.getPrice());
			price.setStartDate(customerRentPrice.getStartDate());
			price.setChangesPerWeek(customerRentPrice.getChangesPerWeek());
			price.setTypeOfRent(customerRentPrice.getTypeOfRent());
			price.setInvoiceFrequencyNumber(customerRentPrice.getInvoiceFrequencyNumber());
			price.setMaxInventory(customerRentPrice.getMaxInventory());
			price.setCoefficient(customerRentPrice.getCoefficient());
			price.setSizeBillingGroup(new SizeBillingGroup(groupID));
			pdCustomerRentPrice.createInfo(price);
		}
	}

	/** As createSpecialCustomerRentPrices, for the customer's sales price of the line's product and size. */
	public void createSpecialCustomerSalesPrices(ProductListPerCustomer productListPerCustomer, CustomerSalesPrice salesPrice)
			throws ServerArchipelException {
		for (Long groupID : missingSizeBillingGroups("select 1 from CUSTOMERSALESPRICE P where P.CUSTOMER_ID = ? and P.PRODUCT_ID = ? "
				+ "and P.SIZEDEFINITION_ID = ? and P.STARTDATE = ?", productListPerCustomer, productListPerCustomer.getCustomerID(),
				productListPerCustomer.getProduct().getID(), productListPerCustomer.getSizeDefinition().getID(), salesPrice.getStartDate())) {
			CustomerSalesPrice price = new CustomerSalesPrice();
			price.setCustomerID(productListPerCustomer.getCustomerID());
			price.setProduct(productListPerCustomer.getProduct());
			price.setSizeDefinition(productListPerCustomer.getSizeDefinition());
			price.setPrice(salesPrice.getPrice());
			price.setStartDate(salesPrice.getStartDate());
			price.setSizeBillingGroup(new SizeBillingGroup(groupID));
			pdCustomerSalesPrice.createInfo(price);
		}
	}

	/** As createSpecialCustomerRentPrices, for the customer's replacement price of the line's product and size. */
	public void createSpecialCustomerReplacementPrices(ProductListPerCustomer productListPerCustomer, CustomerReplacementPrice replacementPrice)
			throws ServerArchipelException {
		for (Long groupID : missingSizeBillingGroups("select 1 from CUSTOMERREPLACEMENTPRICE P where P.CUSTOMER_ID = ? and P.PRODUCT_ID = ? "
				+ "and P.SIZEDEFINITION_ID = ? and P.STARTDATE = ?", productListPerCustomer, productListPerCustomer.getCustomerID(),
				productListPerCustomer.getProduct().getID(), productListPerCustomer.getSizeDefinition().getID(), replacementPrice.getStartDate())) {
			CustomerReplacementPrice price = new CustomerReplacementPrice();
			price.setCustomerID(productListPerCustomer.getCustomerID());
			price.setProduct(productListPerCustomer.getProduct());
			price.setSizeDefinition(productListPerCustomer.getSizeDefinition());
			price.setPrice(replacementPrice.getPrice());
			price.setStartDate(replacementPrice.getStartDate());
			price.setSizeBillingGroup(new SizeBillingGroup(groupID));
			pdCustomerReplacementPrice.createInfo(price);
		}
	}

	/**
	 * Whether the special size rent prices are charged to the customer: the module CHARGESPECIALSIZE and the
	 * customer's SPECIALSIZECHARGE (CUSTOMEREXTRAINFO).
	 */
	public boolean shouldChargeSpecialRentPrice(long customerID) throws ServerArchipelException {
		if (!systemSettingsAndModulesMgr.hasModule(ABSModules.CHARGESPECIALSIZE))
			return false;
		return first("select 1 from CUSTOMEREXTRAINFO E where E.CUSTOMER_ID = ? and E.SPECIALSIZECHARGE = 'Y'", rs -> Boolean.TRUE,
				customerID) != null;
	}

	// ---------------------------------------------------------------- contracts

	/**
	 * Saves the prices as lines of the contract's general price list of the price type, as
	 * ProcessAddPLPCToContract does for one price: the contract's list (IPDContractPriceList
	 * .getGeneralPriceListForContract) gets the lines when it has the contract's code (and is activated when
	 * inactive); else a new active list with the contract's code, description and currency is created with
	 * the lines and linked to the contract for its whole period. Each line is inserted, stored or removed by
	 * its database flag (PDGeneralPriceList.actionsAfterStorePO). Returns the contract's list.
	 */
	public ContractPriceList saveAllGeneralContractPrices(int priceType, Contract object, List prices) throws ServerArchipelException {
		ContractPriceList contractPriceList = pdContractPriceList.getGeneralPriceListForContract(priceType, object, false);
		ArrayList<GenericPrice> lines = new ArrayList<GenericPrice>(prices);
		if (contractPriceList != null && contractPriceList.getGeneralPriceList() != null
				&& object.getCode().equals(contractPriceList.getGeneralPriceList().getCode())) {
			contractPriceList.getGeneralPriceList().setPriceLines(lines);
			pdGeneralPriceList.actionsAfterStorePO(contractPriceList.getGeneralPriceList());
			if (!contractPriceList.getGeneralPriceList().isActive())
				pdGeneralPriceList.activateGPL(contractPriceList.getGeneralPriceList().getID());
			return contractPriceList;
		}
		long sysUserID = ServerSessionMgr.getCurrentSession().getSysUserProfile().getID();
		GeneralPriceList generalPriceList = new GeneralPriceList();
		generalPriceList.setPriceType(priceType);
		generalPriceList.setCode(object.getCode());
		generalPriceList.setDescription(object.getDescription());
		generalPriceList.setActive(true);
		generalPriceList.setAutoPriceUpdate(true);
		generalPriceList.setCurrency(object.getCurrency());
		generalPriceList.setUsage(1);
		generalPriceList.setDefaultPriceList(false);
		generalPriceList.setSystemUserID(sysUserID);
		generalPriceList.setTimestamp(new Timestamp(System.currentTimeMillis()));
		for (GenericPrice line : lines)
			line.setDbFlag('I');
		generalPriceList.setPriceLines(lines);
		pdGeneralPriceList.create(generalPriceList);
		contractPriceList = new ContractPriceList();
		contractPriceList.setContract(object);
		contractPriceList.setGeneralPriceList(generalPriceList);
		contractPriceList.setStartDate(object.getStartDate());
		contractPriceList.setEndDate(object.getEndDate());
		contractPriceList.setAgreed(true);
		contractPriceList.setPriceType((short) priceType);
		contractPriceList.setSystemUserID(sysUserID);
		contractPriceList.setTimestamp(new Timestamp(System.currentTimeMillis()));
		pdContractPriceList.create(contractPriceList);
		return contractPriceList;
	}

	/**
	 * The prices of the contract's special charge: the GENERALSPECIALCHARGEPRICE rows of the special charge
	 * in the general price lists of the contract (CONTRACTPRICELIST), newest first, each with its list's id,
	 * code and description.
	 */
	public ArrayList getAllContractSpecialChargePrices(ContractSpecialCharge specialCharge) throws ServerArchipelException {
		return query("select " + PDGeneralSpecialChargePrice.COLUMNS + ", GPL.CODE, GPL.DESCRIPTION from GENERALSPECIALCHARGEPRICE P, "
				+ "GENERALPRICELIST GPL, CONTRACTPRICELIST CPL where P.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID "
				+ "and CPL.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and CPL.CONTRACT_ID = ? and P.SPECIALCHARGE_ID = ? order by P.STARTDATE desc",
				rs -> {
					GeneralSpecialChargePrice price = PDGeneralSpecialChargePrice.read(rs, new GeneralSpecialChargePrice(), 1);
					price.setSpecialCharge(specialCharge);
					price.getGeneralPriceList().setCode(rs.getString(8));
					price.getGeneralPriceList().setDescription(rs.getString(9));
					return price;
				}, 0, specialCharge.getContractID(), specialCharge.getID());
	}

	/**
	 * The active general price lists (ACTIVE 'Y') of the price type (given as text) that the customer with
	 * the id has active today (PRICELISTPERCUSTOMER), by the customer's priority, with code, description and
	 * currency.
	 */
	public ArrayList getAllActiveGeneralPriceLists(String priceType, int customerID) throws ServerArchipelException {
		Date today = today();
		return query("select GPL.GENERALPRICELIST_ID, GPL.CODE, GPL.DESCRIPTION, GPL.PRICETYPE, GPL.CURRENCY_ID, min(A.PRIORITY) from GENERALPRICELIST GPL, "
				+ "PRICELISTPERCUSTOMER A where A.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and GPL.ACTIVE = 'Y' and GPL.PRICETYPE = ? "
				+ "and A.PRICETYPE = GPL.PRICETYPE and A.CUSTOMER_ID = ? and A.DATEACTIVE <= ? and (A.DATEINACTIVE is null or A.DATEINACTIVE > ?) "
				+ "group by GPL.GENERALPRICELIST_ID, GPL.CODE, GPL.DESCRIPTION, GPL.PRICETYPE, GPL.CURRENCY_ID order by 6", rs -> {
					GeneralPriceList list = new GeneralPriceList(rs.getLong(1));
					list.setCode(rs.getString(2));
					list.setDescription(rs.getString(3));
					list.setPriceType(rs.getInt(4));
					list.setCurrency(new obvatia.bl.customer.Currency(rs.getLong(5)));
					list.setActive(true);
					return list;
				}, 0, Integer.parseInt(priceType.trim()), (long) customerID, today, today);
	}

	/**
	 * The price in force today of the special charge in the general special charge price list (type 10)
	 * with the code given as first argument: a contract's general lists take the contract's code (as
	 * ProcessAddPLPCToContract creates them). Null when none.
	 */
	public GenericSpecialChargePrice getContractGeneralSpecialChargelPrice(String priceType, SpecialCharge specialCharge) throws ServerArchipelException {
		GeneralSpecialChargePrice price = first("select " + PDGeneralSpecialChargePrice.COLUMNS + " from GENERALSPECIALCHARGEPRICE P, "
				+ "GENERALPRICELIST GPL where P.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and GPL.CODE = ? and GPL.PRICETYPE = ? "
				+ "and P.SPECIALCHARGE_ID = ? and P.STARTDATE <= ? order by P.STARTDATE desc",
				rs -> PDGeneralSpecialChargePrice.read(rs, new GeneralSpecialChargePrice(), 1), priceType, SPECIAL_CHARGE,
				specialCharge.getID(), today());
		if (price != null)
			price.setSpecialCharge(specialCharge);
		return price;
	}

	// ---------------------------------------------------------------- price update lookups

	/**
	 * The line's own rent price (CUSTOMERRENTPRICE; among several the one of the fewest changes per week):
	 * with the fourth argument false the one that started last, with it true the one that started last on
	 * or before the date (PriceUpdates: "only the prior-to search and the date differ"); null when none.
	 * The other switches do not change the search. It carries the line, as PriceUpdates creates it again.
	 */
	public PersistentObject findCustomerRentPriceDiscount(ProductListPerCustomer plpc, Date date, boolean isProdForPrice, boolean processAndFinish,
			boolean isAssoc, boolean requiresUpdate, boolean assign, boolean clone) throws ServerArchipelException {
		CustomerRentPrice price = first("select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P where P.PRODUCTLISTPERCUSTOMER_ID = ? "
				+ "and P.SIZEBILLINGGROUP_ID is null" + (processAndFinish ? " and P.STARTDATE <= ?" : "") + " order by P.STARTDATE desc, P.CHANGESPERWEEK",
				rs -> PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1), processAndFinish ? new Object[] { plpc.getID(), date }
						: new Object[] { plpc.getID() });
		if (price != null)
			price.setProductListPerCustomer(plpc);
		return price;
	}

	/**
	 * The customer's own price of the item of the price type (as findAllCustomerPrices, without the special size
	 * prices of a size billing group): with searchPriorTo
	 * false the one that started last, with it true the one that started last on or before the date
	 * (the prior-to switch, as in findCustomerWashPriceDiscount and
	 * findCustomerRentPriceDiscount); null when none. The other switches do not change the search.
	 */
	public GenericPrice findCustomerPrice(int priceType, PersistentObject item, Date date, boolean isProdForPrice, boolean searchPriorTo, boolean fromOrder)
			throws ServerArchipelException {
		PriceSelect select = customerSelect(priceType, item);
		return first(select.sql + withoutSizeBillingGroup(priceType) + (searchPriorTo ? " and P.STARTDATE <= ?" : "") + " order by P.STARTDATE desc", select.reader,
				searchPriorTo ? select.args(date) : select.args());
	}

	/**
	 * The rent price by number of changes per week of the customer's line of the product, size and
	 * finishing method (CUSTOMERRENTPRICE of the type of rent and number of changes, and of the size billing
	 * group of the size, none when the size has none: the price by size billing group that the parameter's
	 * type tells of): on the date (none:
	 * any date) the one that started last (searchPriorTo: on or before the date; exactMatchStartDate:
	 * starting on the date), newest first with orderStartDateDesc, else oldest first. searchAny also takes
	 * the product's line of size '*'; findBestFitPriceForGivenNoOfChanges takes, when no price has the
	 * number of changes, the one of the most changes below it; useSysSettingSetPricePerChange with the
	 * plant setting SETPRICEPERCHANGE reads the price as a price per change (times the number of changes).
	 * Null when none. It carries its line (id).
	 */
	public CustomerRentPrice calculateCustomerChangesPerWeekRentPrice(DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter dto)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>(Arrays.asList(dto.getCustomerID(), dto.getProductID(), dto.getFinishingMethodID(),
				dto.getSizeDefinitionID(), dto.getSizeDefinitionID(), dto.getTypeOfRent(), dto.getNoOfChanges()));
		String sql = "select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P, PRODUCTLISTPERCUSTOMER PLPC "
				+ "where P.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID and PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
				+ "and PLPC.FINISHINGMETHOD_ID = ? and (PLPC.SIZEDEFINITION_ID = ?" + (dto.isSearchAny() ? " or PLPC.SIZEDEFINITION_ID = " + SIZE_STAR : "")
				+ ") and nvl(P.SIZEBILLINGGROUP_ID, 0) = nvl((select SD.SIZEBILLINGGROUP_ID from SIZEDEFINITION SD where SD.SIZEDEFINITION_ID = ?), 0)"
				+ " and P.TYPEOFRENT = ? and P.CHANGESPERWEEK " + (dto.isFindBestFitPriceForGivenNoOfChanges() ? "<= ?" : "= ?");
		if (dto.getDate() != null) {
			if (dto.isExactMatchStartDate())
				sql += " and P.STARTDATE = ?";
			else if (dto.isSearchPriorTo())
				sql += " and P.STARTDATE <= ?";
			if (dto.isExactMatchStartDate() || dto.isSearchPriorTo())
				params.add(dto.getDate());
		}
		sql += " order by P.CHANGESPERWEEK desc, case when PLPC.SIZEDEFINITION_ID = ? then 0 else 1 end, P.STARTDATE"
				+ (dto.isOrderStartDateDesc() ? " desc" : "");
		params.add(dto.getSizeDefinitionID());
		CustomerRentPrice price = first(sql, rs -> PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1), params.toArray());
		if (price != null && dto.isUseSysSettingSetPricePerChange()
				&& systemSettingsAndModulesMgr.getBooleanSettingValue(plant(), "SETPRICEPERCHANGE"))
			price.setPrice(price.getPrice() * dto.getNoOfChanges());
		return price;
	}

	/**
	 * The price of the same general price list and service event type that started last on or before the
	 * date (GENERALSERVICEEVENTPRICE); null when none. It carries the list of the given price (PriceUpdates
	 * reads its currency).
	 */
	public GeneralServiceEventPrice findGeneralServiceEventPrice(GeneralServiceEventPrice sepr, Date date) throws ServerArchipelException {
		GeneralServiceEventPrice price = latest("select " + GENERAL_SERVICE_EVENT_COLUMNS + " from GENERALSERVICEEVENTPRICE P "
				+ "where P.GENERALPRICELIST_ID = ? and P.TYPE = ?", true, date, rs -> readGeneralServiceEvent(rs),
				sepr.getGeneralPriceList().getID(), sepr.getType());
		if (price != null)
			price.setGeneralPriceList(sepr.getGeneralPriceList());
		return price;
	}

	/** The customer's own price of the service event type that started last on or before the date (CUSTOMERSERVICEEVENTPRICE); null when none. */
	public CustomerServiceEventPrice findCustomerServiceEventPrice(CustomerServiceEventPrice sepr, Customer customer, Date date)
			throws ServerArchipelException {
		return latest("select " + CUSTOMER_SERVICE_EVENT_COLUMNS + " from CUSTOMERSERVICEEVENTPRICE P where P.CUSTOMER_ID = ? and P.TYPE = ?",
				true, date, rs -> readCustomerServiceEvent(rs), customer.getID(), sepr.getType());
	}

	/**
	 * The discounts that the line gets today, by discount type (1 wash, 2 rent): going through the customer's
	 * discount lists of the type active today (DISCOUNTLISTPERCUSTOMER) by priority, the line's own discount
	 * (findCustomerDiscount) for a list without general discount list, the general list's discount
	 * (findGeneralDiscount) else; the first found. A type without discount has no entry.
	 */
	public Hashtable getAllProductListPerCustomerDiscounts(ProductListPerCustomer plpc) throws ServerArchipelException {
		Hashtable<Integer, GenericDiscount> discounts = new Hashtable<Integer, GenericDiscount>();
		Date today = today();
		for (int discountType : new int[] { WASH, RENT }) {
			List<GeneralDiscountList> lists = query("select A.GENERALDISCOUNTLIST_ID from DISCOUNTLISTPERCUSTOMER A where A.CUSTOMER_ID = ? "
					+ "and A.PRICETYPE = ? and A.DATEACTIVE <= ? and (A.DATEINACTIVE is null or A.DATEINACTIVE > ?) order by A.PRIORITY", rs -> {
						long id = rs.getLong(1);
						return rs.wasNull() ? new GeneralDiscountList(0) : new GeneralDiscountList(id);
					}, 0, plpc.getCustomerID(), discountType, today, today);
			for (GeneralDiscountList list : lists) {
				GenericDiscount discount = list.getID() <= 0 ? findCustomerDiscount(discountType, plpc, today)
						: findGeneralDiscount(discountType, list, plpc, today);
				if (discount != null) {
					discounts.put(discountType, discount);
					break;
				}
			}
		}
		return discounts;
	}

	// ---------------------------------------------------------------- selects and statements

	/** Reads one row of a result set. */
	private interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	/**
	 * A select of the prices of one item: the where clause on alias P with its values, and the order that puts
	 * the exact size and finishing method before '*' with its own values (bound after any further condition).
	 */
	private static final class PriceSelect {
		final String sql;
		final RowReader<? extends GenericPrice> reader;
		final String order;
		final Object[] params;
		final Object[] orderParams;

		PriceSelect(String sql, RowReader<? extends GenericPrice> reader, String order, Object[] params, Object... orderParams) {
			this.sql = sql;
			this.reader = reader;
			this.order = order;
			this.params = params;
			this.orderParams = orderParams;
		}

		/** The values of the where clause, the further ones, then those of the order. */
		Object[] args(Object... further) {
			Object[] all = Arrays.copyOf(params, params.length + further.length + orderParams.length);
			System.arraycopy(further, 0, all, params.length, further.length);
			System.arraycopy(orderParams, 0, all, params.length + further.length, orderParams.length);
			return all;
		}
	}

	/** The rows of the query (at most maxRows when above 0). */
	private <T> ArrayList<T> query(String sql, RowReader<? extends T> reader, int maxRows, Object... params) throws ServerArchipelException {
		ArrayList<T> rows = new ArrayList<T>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindByType(stmt, params);
			rs = stmt.executeQuery();
			while ((maxRows <= 0 || rows.size() < maxRows) && rs.next())
				rows.add(reader.read(rs));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	private <T> T first(String sql, RowReader<? extends T> reader, Object... params) throws ServerArchipelException {
		ArrayList<T> rows = query(sql, reader, 1, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The row that started last (searchPriorTo: last on or before the date) of the select. */
	private <T> T latest(String select, boolean searchPriorTo, Date date, RowReader<? extends T> reader, Object... params)
			throws ServerArchipelException {
		return first(select + (searchPriorTo ? " and P.STARTDATE <= ?" : "") + " order by P.STARTDATE desc", reader,
				searchPriorTo ? with(params, date) : params);
	}

	private int updateByType(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindByType(stmt, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		return 0;
	}

	private static void bindByType(PreparedStatement stmt, Object[] params) throws SQLException {
		int index = 1;
		for (Object param : params) {
			if (param instanceof Date)
				stmt.setDate(index++, (Date) param);
			else if (param instanceof Long)
				stmt.setLong(index++, (Long) param);
			else if (param instanceof Integer)
				stmt.setInt(index++, (Integer) param);
			else if (param instanceof Double)
				stmt.setDouble(index++, (Double) param);
			else
				stmt.setString(index++, param == null ? null : param.toString());
		}
	}

	private static Object[] with(Object[] params, Object param) {
		Object[] all = Arrays.copyOf(params, params.length + 1);
		all[params.length] = param;
		return all;
	}

	/**
	 * The prices (oldest first) that start in the period (null dates: no bound); withInForce also keeps the
	 * one in force at the period's start.
	 */
	private static <T extends GenericPrice> ArrayList<T> inPeriod(ArrayList<T> prices, Date from, Date to, boolean withInForce) {
		ArrayList<T> inPeriod = new ArrayList<T>();
		T inForce = null;
		for (T price : prices) {
			if (to != null && price.getStartDate().after(to))
				continue;
			if (from != null && price.getStartDate().before(from))
				inForce = price;
			else
				inPeriod.add(price);
		}
		if (withInForce && inForce != null && (inPeriod.isEmpty() || !inPeriod.get(0).getStartDate().equals(from)))
			inPeriod.add(0, inForce);
		return inPeriod;
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	private Plant plant() {
		if (plantProcess != null && plantProcess.getPlant() != null)
			return plantProcess.getPlant();
		return ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant();
	}

	/** The code of the COG price table: the plant setting COGPRICETABLECODE (InterfaceBOSWebSrvCustomer.checkCOGPrice). */
	private String cogPriceListCode() throws ServerArchipelException {
		return systemSettingsAndModulesMgr.getStringSettingValue(plant(), "COGPRICETABLECODE");
	}

	private static boolean isOwnList(PriceListPerCustomer list) {
		return list.getGeneralPriceList() == null || list.getGeneralPriceList().getID() <= 0;
	}

	/**
	 * The condition that leaves out the special size prices (those of a size billing group) of the customer's own
	 * rent, replacement and sales prices: a lookup of the line's price takes the ordinary one.
	 */
	private static String withoutSizeBillingGroup(int priceType) {
		return priceType == RENT || priceType == REPLACEMENT || priceType == SALES ? " and P.SIZEBILLINGGROUP_ID is null" : "";
	}

	/** The customer's price lists of the type active on the date, by priority. */
	private ArrayList<PriceListPerCustomer> activeLists(long customerID, int priceType, Date date) throws ServerArchipelException {
		return query("select " + PDPriceListPerCustomer.COLUMNS + " from PRICELISTPERCUSTOMER A where A.CUSTOMER_ID = ? and A.PRICETYPE = ? "
				+ "and A.DATEACTIVE <= ? and (A.DATEINACTIVE is null or A.DATEINACTIVE > ?) order by A.PRIORITY", rs -> PDPriceListPerCustomer.read(rs, new PriceListPerCustomer()),
				0, customerID, priceType, date, date);
	}

	/** The price of the item in force on the date in the list: the customer's own table for its own list, the general table else. */
	private GenericPrice priceOfList(int priceType, PriceListPerCustomer list, PersistentObject item, Date date) throws ServerArchipelException {
		PriceSelect select = isOwnList(list) ? customerSelect(priceType, item) : generalSelect(priceType, list.getGeneralPriceList().getID(), item);
		String own = isOwnList(list) ? withoutSizeBillingGroup(priceType) : "";
		GenericPrice price = first(select.sql + own + " and P.STARTDATE <= ? order by " + select.order + "P.STARTDATE desc", select.reader,
				select.args(date));
		if (price != null) {
			price.setPriority(list.getPriority());
			if (!isOwnList(list))
				price.setGeneralPriceList(list.getGeneralPriceList());
		}
		return price;
	}

	/** The condition on alias P for a product, its size or '*' and its finishing method or '*' (withFinishing) as parameters. */
	private static String productSizeFinishing(boolean withFinishing) {
		return " and P.PRODUCT_ID = ? and (P.SIZEDEFINITION_ID = ? or P.SIZEDEFINITION_ID = " + SIZE_STAR + ")"
				+ (withFinishing ? " and (P.FINISHINGMETHOD_ID = ? or P.FINISHINGMETHOD_ID = " + FIN_STAR + ")" : "");
	}

	/** The customer's own prices of the item of the price type. */
	private PriceSelect customerSelect(int priceType, PersistentObject item) {
		switch (priceType) {
		case WASH: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + PDCustomerWashPrice.COLUMNS + " from CUSTOMERWASHPRICE P where P.PRODUCTLISTPERCUSTOMER_ID = ? "
					+ "and P.PRICETYPE = ?", rs -> {
						CustomerWashPrice price = PDCustomerWashPrice.read(rs, new CustomerWashPrice(), 1);
						price.setProductListPerCustomer(plpc);
						return price;
					}, "", new Object[] { plpc.getID(), washPriceType() });
		}
		case RENT: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + PDCustomerRentPrice.COLUMNS + " from CUSTOMERRENTPRICE P where P.PRODUCTLISTPERCUSTOMER_ID = ?", rs -> {
				CustomerRentPrice price = PDCustomerRentPrice.read(rs, new CustomerRentPrice(), 1);
				price.setProductListPerCustomer(plpc);
				return price;
			}, "", new Object[] { plpc.getID() });
		}
		case REPLACEMENT: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + PDCustomerReplacementPrice.COLUMNS + " from CUSTOMERREPLACEMENTPRICE P where P.CUSTOMER_ID = ? "
					+ "and P.PRODUCT_ID = ? and P.SIZEDEFINITION_ID = ?", rs -> PDCustomerReplacementPrice.read(rs, new CustomerReplacementPrice(), 1),
					"", new Object[] { plpc.getCustomerID(), plpc.getProduct().getID(), plpc.getSizeDefinition().getID() });
		}
		case SALES: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + PDCustomerSalesPrice.COLUMNS + " from CUSTOMERSALESPRICE P where P.CUSTOMER_ID = ? "
					+ "and P.PRODUCT_ID = ? and P.SIZEDEFINITION_ID = ?", rs -> PDCustomerSalesPrice.read(rs, new CustomerSalesPrice(), 1), "",
					new Object[] { plpc.getCustomerID(), plpc.getProduct().getID(), plpc.getSizeDefinition().getID() });
		}
		case INSURANCE: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + IMAGE_CARE_COLUMNS + " from CUSTOMERIMAGECAREPRICE P where P.PRODUCTLISTPERCUSTOMER_ID = ?", rs -> {
				CustomerImageCarePrice price = readImageCare(rs);
				price.setProductListPerCustomer(plpc);
				return price;
			}, "", new Object[] { plpc.getID() });
		}
		case SERVICE_EVENT: {
			CustomerServiceEventPrice sepr = (CustomerServiceEventPrice) item;
			return new PriceSelect("select " + CUSTOMER_SERVICE_EVENT_COLUMNS + " from CUSTOMERSERVICEEVENTPRICE P where P.CUSTOMER_ID = ? "
					+ "and P.TYPE = ?", rs -> readCustomerServiceEvent(rs), "", new Object[] { sepr.getCustomerID(), sepr.getType() });
		}
		case RESIDENTIAL_RENT: {
			ResidentialRent rent = (ResidentialRent) item;
			return new PriceSelect("select " + PDCustomerResidentialRentPrice.COLUMNS + " from CUSTOMERRESIDENTIALRENTPRICE P where P.CUSTOMER_ID = ? "
					+ "and P.PRODUCT_ID = ? and P.SIZEDEFINITION_ID = ? and P.FINISHINGMETHOD_ID = ?",
					rs -> PDCustomerResidentialRentPrice.read(rs, new CustomerResidentialRentPrice(), 1), "", new Object[] { rent.getCustomer().getID(),
					rent.getProduct().getID(), rent.getSizedefinition().getID(), rent.getFinishingMethod().getID() });
		}
		default:
			throw new IllegalArgumentException("Wrong price type for the customer's own prices : " + priceType);
		}
	}

	/** The prices of the item of the price type in the general price list; exact size / finishing method before '*'. */
	private PriceSelect generalSelect(int priceType, long generalPriceListID, PersistentObject item) {
		switch (priceType) {
		case WASH: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + GENERAL_WASH_COLUMNS + " from GENERALWASHPRICE P where P.GENERALPRICELIST_ID = ?"
					+ productSizeFinishing(true) + " and P.PRICETYPE = ?", rs -> readGeneralWash(rs, plpc), exactFirst(true),
					new Object[] { generalPriceListID, plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(),
							washPriceType() }, plpc.getSizeDefinition().getID(),
					plpc.getFinishingMethod().getID());
		}
		case RENT: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + GENERAL_RENT_COLUMNS + " from GENERALRENTPRICE P where P.GENERALPRICELIST_ID = ?"
					+ productSizeFinishing(true), rs -> readGeneralRent(rs, plpc), exactFirst(true), new Object[] { generalPriceListID,
					plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID() }, plpc.getSizeDefinition().getID(),
					plpc.getFinishingMethod().getID());
		}
		case REPLACEMENT: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + PDGeneralReplacementPrice.COLUMNS + " from GENERALREPLACEMENTPRICE P where P.GENERALPRICELIST_ID = ?"
					+ productSizeFinishing(false), rs -> PDGeneralReplacementPrice.read(rs, new GeneralReplacementPrice(), 1), exactFirst(false),
					new Object[] { generalPriceListID, plpc.getProduct().getID(), plpc.getSizeDefinition().getID() }, plpc.getSizeDefinition().getID());
		}
		case SALES: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + PDGeneralSalesPrice.COLUMNS + " from GENERALSALESPRICE P where P.GENERALPRICELIST_ID = ?"
					+ productSizeFinishing(false), rs -> PDGeneralSalesPrice.read(rs, new GeneralSalesPrice(), 1), exactFirst(false),
					new Object[] { generalPriceListID, plpc.getProduct().getID(), plpc.getSizeDefinition().getID() }, plpc.getSizeDefinition().getID());
		}
		case WEIGHT:
			return new PriceSelect("select " + PDGeneralWeightPrice.COLUMNS + " from GENERALWEIGHTPRICE P where P.GENERALPRICELIST_ID = ? "
					+ "and P.WEIGHINGCATEGORY_ID = ?", rs -> PDGeneralWeightPrice.read(rs, new GeneralWeightPrice(), 1), "", new Object[] { generalPriceListID,
					((WeighingCategoryPerCustomer) item).getWeighingCategory().getID() });
		case REPAIR:
			return new PriceSelect("select " + PDGeneralRepairPrice.COLUMNS + " from GENERALREPAIRPRICE P where P.GENERALPRICELIST_ID = ? "
					+ "and P.REPAIRTYPE_ID = ?", rs -> PDGeneralRepairPrice.read(rs, new GeneralRepairPrice(), 1), "", new Object[] { generalPriceListID,
					((RepairType) item).getID() });
		case EMBLEM: {
			EmblemTemplateLine line = (EmblemTemplateLine) item;
			return new PriceSelect("select " + PDGeneralEmblemPrice.COLUMNS + " from GENERALEMBLEMPRICE P where P.GENERALPRICELIST_ID = ?"
					+ productSizeFinishing(false), rs -> PDGeneralEmblemPrice.read(rs, new GeneralEmblemPrice(), 1), exactFirst(false),
					new Object[] { generalPriceListID, line.getProduct().getID(), line.getSizeDefinition().getID() }, line.getSizeDefinition().getID());
		}
		case INSURANCE: {
			ProductListPerCustomer plpc = (ProductListPerCustomer) item;
			return new PriceSelect("select " + GENERAL_INSURANCE_COLUMNS + " from GENERALINSURANCEPRICE P where P.GENERALPRICELIST_ID = ?"
					+ productSizeFinishing(true), rs -> {
						GeneralInsurancePrice price = new GeneralInsurancePrice(rs.getLong(1));
						price.setGeneralPriceList(new GeneralPriceList(rs.getLong(2)));
						price.setProduct(new Product(rs.getLong(3)));
						price.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
						price.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
						price.setPrice(rs.getDouble(6));
						price.setStartDate(rs.getDate(7));
						price.setSystemUserID(rs.getLong(8));
						price.setTimestamp(rs.getTimestamp(9));
						return price;
					}, exactFirst(true), new Object[] { generalPriceListID, plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
							plpc.getFinishingMethod().getID() }, plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID());
		}
		case SPECIAL_CHARGE:
			return new PriceSelect("select " + PDGeneralSpecialChargePrice.COLUMNS + " from GENERALSPECIALCHARGEPRICE P where P.GENERALPRICELIST_ID = ? "
					+ "and P.SPECIALCHARGE_ID = ?", rs -> PDGeneralSpecialChargePrice.read(rs, new GeneralSpecialChargePrice(), 1), "",
					new Object[] { generalPriceListID, item.getID() });
		case SERVICE_EVENT: {
			int type = item instanceof GeneralServiceEventPrice ? ((GeneralServiceEventPrice) item).getType() : ((CustomerServiceEventPrice) item).getType();
			return new PriceSelect("select " + GENERAL_SERVICE_EVENT_COLUMNS + " from GENERALSERVICEEVENTPRICE P where P.GENERALPRICELIST_ID = ? "
					+ "and P.TYPE = ?", rs -> readGeneralServiceEvent(rs), "", new Object[] { generalPriceListID, type });
		}
		default:
			throw new IllegalArgumentException("Wrong price type for a general price list : " + priceType);
		}
	}

	/** The order that puts the exact size (and finishing method) before '*'; its values follow the select's. */
	private static String exactFirst(boolean withFinishing) {
		return "case when P.SIZEDEFINITION_ID = ? then 0 else 1 end, " + (withFinishing ? "case when P.FINISHINGMETHOD_ID = ? then 0 else 1 end, " : "");
	}

	/** The general price table of the price type. */
	private static String generalTableName(int priceType) {
		switch (priceType) {
		case WASH:
			return "GENERALWASHPRICE";
		case RENT:
			return "GENERALRENTPRICE";
		case REPLACEMENT:
			return "GENERALREPLACEMENTPRICE";
		case SALES:
			return "GENERALSALESPRICE";
		case WEIGHT:
			return "GENERALWEIGHTPRICE";
		case REPAIR:
			return "GENERALREPAIRPRICE";
		case EMBLEM:
			return "GENERALEMBLEMPRICE";
		case INSURANCE:
			return "GENERALINSURANCEPRICE";
		case SPECIAL_CHARGE:
			return "GENERALSPECIALCHARGEPRICE";
		case SERVICE_EVENT:
			return "GENERALSERVICEEVENTPRICE";
		default:
			throw new IllegalArgumentException("Wrong price type : " + priceType);
		}
	}

	/** The part of the discount table's name of the discount type (PDGeneralDiscountList: 1 wash, 2 rent, 5 weight). */
	private static String discountTable(int discountType) {
		switch (discountType) {
		case WASH:
			return "WASH";
		case RENT:
			return "RENT";
		case WEIGHT:
			return "WEIGHT";
		default:
			throw new IllegalArgumentException("Wrong discount type : " + discountType);
		}
	}

	private void fillSpecialSizePrices(int priceType, ArrayList prices, ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
		if (priceType != SALES && priceType != REPLACEMENT)
			throw new IllegalArgumentException("Wrong price type for special size prices : " + priceType);
		PriceSelect select = customerSelect(priceType, plpc);
		List<Long> groups = new ArrayList<Long>();
		for (GenericPrice price : query(select.sql + " and P.SIZEBILLINGGROUP_ID is not null and P.STARTDATE <= ? order by P.STARTDATE desc",
				select.reader, 0, select.args(date))) {
			SizeBillingGroup group = price instanceof CustomerSalesPrice ? ((CustomerSalesPrice) price).getSizeBillingGroup()
					: ((CustomerReplacementPrice) price).getSizeBillingGroup();
			if (!groups.contains(group.getID())) {
				groups.add(group.getID());
				prices.add(price);
			}
		}
	}

	/** The size billing groups of the sizes of the line's product for which the exists-query (its values given) finds no price of the group. */
	private ArrayList<Long> missingSizeBillingGroups(String existsSql, ProductListPerCustomer plpc, Object... params) throws ServerArchipelException {
		return query("select distinct SD.SIZEBILLINGGROUP_ID from PRODUCTSIZE PS, SIZEDEFINITION SD where PS.PRODUCT_ID = ? "
				+ "and SD.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID and SD.SIZEBILLINGGROUP_ID is not null and not exists (" + existsSql
				+ " and P.SIZEBILLINGGROUP_ID = SD.SIZEBILLINGGROUP_ID) order by 1", rs -> rs.getLong(1), 0,
				prepend(plpc.getProduct().getID(), params));
	}

	private static Object[] prepend(Object param, Object[] params) {
		Object[] all = new Object[params.length + 1];
		all[0] = param;
		System.arraycopy(params, 0, all, 1, params.length);
		return all;
	}

	private static <T extends GenericPrice> T readDatePrice(ResultSet rs, T price, int index) throws SQLException {
		price.setStartDate(rs.getDate(index++));
		price.setPrice(rs.getDouble(index++));
		price.setSystemUserID(rs.getLong(index++));
		price.setTimestamp(rs.getTimestamp(index));
		return price;
	}

	private static CustomerImageCarePrice readImageCare(ResultSet rs) throws SQLException {
		CustomerImageCarePrice price = new CustomerImageCarePrice(rs.getLong(1));
		price.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(2)));
		price.setStartDate(rs.getDate(3));
		price.setPrice(rs.getDouble(4));
		price.setRatificationStartDate(rs.getDate(5));
		price.setRatificationUserID(rs.getLong(6));
		price.setRatificationTimestamp(rs.getTimestamp(7));
		price.setSystemUserID(rs.getLong(8));
		price.setTimestamp(rs.getTimestamp(9));
		return price;
	}

	private static GeneralWashPrice readGeneralWash(ResultSet rs, ProductListPerCustomer plpc) throws SQLException {
		GeneralWashPrice price = new GeneralWashPrice(rs.getLong(1));
		price.setGeneralPriceList(new GeneralPriceList(rs.getLong(2)));
		price.setProduct(plpc.getProduct());
		price.setSizeDefinition(plpc.getSizeDefinition());
		price.setFinishingMethod(plpc.getFinishingMethod());
		price.setPrice(rs.getDouble(6));
		price.setStartDate(rs.getDate(7));
		price.setPriceType(rs.getInt(8));
		price.setSystemUserID(rs.getLong(9));
		price.setTimestamp(rs.getTimestamp(10));
		return price;
	}

	private static GeneralRentPrice readGeneralRent(ResultSet rs, ProductListPerCustomer plpc) throws SQLException {
		GeneralRentPrice price = new GeneralRentPrice(rs.getLong(1));
		price.setGeneralPriceList(new GeneralPriceList(rs.getLong(2)));
		price.setProduct(plpc.getProduct());
		price.setSizeDefinition(plpc.getSizeDefinition());
		price.setFinishingMethod(plpc.getFinishingMethod());
		price.setPrice(rs.getDouble(6));
		price.setStartDate(rs.getDate(7));
		price.setChangesPerWeek(rs.getInt(8));
		price.setTypeOfRent(rs.getInt(9));
		price.setInvoiceFrequencyNumber(rs.getInt(10));
		price.setMaxInventory(rs.getInt(11));
		long sizeBillingGroupID = rs.getLong(12);
		price.setSizeBillingGroup(rs.wasNull() ? null : new SizeBillingGroup(sizeBillingGroupID));
		price.setSystemUserID(rs.getLong(13));
		price.setTimestamp(rs.getTimestamp(14));
		return price;
	}

	private static GeneralServiceEventPrice readGeneralServiceEvent(ResultSet rs) throws SQLException {
		GeneralServiceEventPrice price = new GeneralServiceEventPrice(rs.getLong(1));
		price.setGeneralPriceList(new GeneralPriceList(rs.getLong(2)));
		price.setType(rs.getInt(3));
		price.setPrice(rs.getDouble(4));
		price.setStartDate(rs.getDate(5));
		price.setSystemUserID(rs.getLong(6));
		price.setTimestamp(rs.getTimestamp(7));
		return price;
	}

	private static CustomerServiceEventPrice readCustomerServiceEvent(ResultSet rs) throws SQLException {
		CustomerServiceEventPrice price = new CustomerServiceEventPrice(rs.getLong(1));
		price.setCustomerID(rs.getLong(2));
		price.setType(rs.getInt(3));
		price.setPrice(rs.getDouble(4));
		price.setStartDate(rs.getDate(5));
		price.setSystemUserID(rs.getLong(6));
		price.setTimestamp(rs.getTimestamp(7));
		return price;
	}
}
