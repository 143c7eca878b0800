package obvatia.bl.invgen;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Status;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.delivery.IPDStatus;
import obvatia.util.SelectionCriteria;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * What the invoice generation tests share: delegates that answer one call, the run's entities read from them in a
 * session of a plant's business unit, and a customer invoice generator of that run.
 */
final class InvgenTestSupport {

	/**
	 * Holds only static helpers, so it is not instantiated.
	 */
	private InvgenTestSupport() {
	}

	@SuppressWarnings("unchecked")
	static <T> T delegate(Class<T> type, String method, Function<Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			if (m.getName().equals(method))
				return answer.apply(args);
			throw new UnsupportedOperationException(m.getName());
		});
	}

	static void set(Object target, Class<?> owner, String field, Object value) throws Exception {
		// getDeclaredField finds only fields declared in owner itself, so owner must be the class
		// that declares the field.
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** A session of business unit 3 of plant 1 (language 2), started. */
	static void startSession() throws Exception {
		// Only starts the session. The caller ends it with ServerSessionMgr.endNestedSession.
		Plant plant = new Plant(1);
		plant.setLanguage(new Language(2));
		BusinessUnit businessUnit = new BusinessUnit(3);
		businessUnit.setPlant(plant);
		Session session = ServerSessionMgr.createTestSession();
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
	}

	/** The entities read from delegates that give the line types (ordered by TYPE, as the delegate does) and the statuses per type. */
	static InvoiceEntities read(List<InvoiceLineType> types, Function<String, List<Status>> statuses) throws Exception {
		InvoiceEntities entities = new InvoiceEntities();
		// Every call gets a fresh copy, so a caller that changes the list leaves the given types
		// as they are.
		entities.pdInvoiceLineType = delegate(IPDInvoiceLineType.class, "getCollection", a -> new ArrayList<>(types));
		entities.pdStatus = delegate(IPDStatus.class, "getCollection",
				a -> new ArrayList<>(statuses.apply((String) ((SelectionCriteria) a[0]).getConditionForField("type").value)));
		// Runs after both delegates are set, because it reads through them.
		entities.initialize();
		return entities;
	}

	/** The utility beans that a line generator takes when it joins a customer invoice generator. */
	static void registerLineGeneratorBeans(org.springframework.context.support.GenericApplicationContext context) {
		context.registerBean(obvatia.bl.invgen.line.InvoiceLineUtilityBean.class, obvatia.bl.invgen.line.InvoiceLineUtilityBean::new);
		context.registerBean(obvatia.bl.invgen.line.rent.InvoiceLineRentUtilityBean.class, obvatia.bl.invgen.line.rent.InvoiceLineRentUtilityBean::new);
		context.registerBean(obvatia.dal.garment.SQProcessHelper.class, obvatia.dal.garment.SQProcessHelper::new);
		context.registerBean(obvatia.dal.customer.PricesPDHelper.class, obvatia.dal.customer.PricesPDHelper::new);
		context.registerBean(obvatia.dal.customer.PricePerChangesPerWeekAndMaxInventoryPDHelper.class,
				obvatia.dal.customer.PricePerChangesPerWeekAndMaxInventoryPDHelper::new);
	}

	/** A customer invoice generator of a run that holds the entities. */
	static AbstractCustomerInvoiceGenerator<Customer> customerGenerator(InvoiceEntities entities) {
		@SuppressWarnings("unchecked")
		AbstractInvoiceGenerator<Customer> run = org.mockito.Mockito.mock(AbstractInvoiceGenerator.class);
		org.mockito.Mockito.when(run.getInvoiceEntities()).thenReturn(entities);
		AbstractCustomerInvoiceGenerator<Customer> custInvGen = new AbstractCustomerInvoiceGenerator<Customer>() {
			@Override
			protected ArrayList<?> collect(CustomerCollection name) {
				// Every customer collection comes back empty.
				return new ArrayList<Object>();
			}
		};
		custInvGen.setParentAbstractInvoiceGenerator(run);
		return custInvGen;
	}

	static InvoiceLineType type(int type) {
		// The ID and the type get the same number.
		InvoiceLineType invoiceLineType = new InvoiceLineType(type);
		invoiceLineType.setType(type);
		return invoiceLineType;
	}
}
