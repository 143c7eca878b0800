/*
 * Replaces a Spring context with a small reflective injector over SchemaDatabase: the beans map
 * holds one object per type, bean() builds a missing one and wire() fills its fields, and
 * register() hands bean types to the database as suppliers. AppServerCache and
 * SystemSettingsAndModulesMgr are Mockito mocks put into the map first, so bean() returns them
 * instead of constructing them. The test runs the scanning process inside one db.inTransaction
 * call and then checks the rows written to the note, line, scan and item tables.
 */
package obvatia.bl.pwb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.session.AppServerCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.spring.IABSInjectable;
import obvatia.testsupport.SchemaDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A residential item scanned out to its client at the residential delivery scanning: the first scan finds no open
 * note of the client, so a batch and a client delivery note are made; the item is counted on the note's line of its
 * product, scanned out on it and recorded, and it moves to the scanned-out stay. H2 in Oracle mode with the shipped
 * schema.
 */
class ResidentialDeliveryScanTest {
	private static SchemaDatabase db;
	/**
	 * Keyed by the type asked for, so an interface key holds the instance of its PD class.
	 */
	private static final Map<Class<?>, Object> beans = new HashMap<>();

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("resdelivery",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (11, 4711, 'Home', 2)",
				"insert into CUSTOMERRESIDENTIALSETTINGS (CUSTOMER_ID) values (11)",
				"insert into CLIENT (CLIENT_ID, CUSTOMER_ID, CLIENTNUMBER, NAME) values (21, 11, 7, 'Smith')",
				"insert into COLOR (COLOR_ID, CODE) values (3, 'BLUE')", "insert into PRODUCT (PRODUCT_ID, CODE, COLOR_ID) values (31, 'SHIRT', 3)",
				"insert into STAY (STAY_ID) values (510)",
				"insert into UNIQUERESIDENTIALITEM (UNIQUERESIDENTIALITEM_ID, PRIMARYID, CLIENT_ID, BUSINESSUNIT_ID, STAY_ID) values (41, 'R41', 21, 2, 510)",
				"insert into UNIQUERESIDENTIALITEMPRODUCT (UNIQUERESIDENTIALITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (41, 31, 32, 33)",
				"insert into UNIQUEIDCONFIGURATION (UNIQUEIDCONFIGURATION_ID, BUSINESSUNIT_ID, PACKAGETYPE, TYPE, LENGTH, MINIMUMRANGE, MAXIMUMRANGE) "
						+ "values (1, 2, 5, 1, 3, 'R00', 'R99')",
				"insert into BATCHCOLOR (BATCHCOLOR_ID, CODE, SEQUENCENUMBER) values (1, 'RED', 1)");
		AppServerCache cache = mock(AppServerCache.class);
		// stay 5/n is 500 + n
		when(cache.getStayID(eq(5), anyInt(), any(Locale.class))).thenAnswer(a -> 500L + (int) a.getArgument(1));
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		// Every integer setting of any plant reads as 0.
		when(settings.getIntSettingValue(any(Plant.class), anyString())).thenReturn(0);
		beans.put(AppServerCache.class, cache);
		beans.put(SystemSettingsAndModulesMgr.class, settings);
		for (Class<?> type : new Class<?>[] { PwbService.class, PWBProcedures.class, ScanProcedures.class })
			register(type);
		// the delegates that the generic loads of the residential item and its product find by their class
		bean(obvatia.dal.pwb.PDUniqueResidentialItemProduct.class);
		bean(obvatia.dal.product.PDProduct.class);
	}

	@SuppressWarnings("unchecked")
	private static <T> void register(Class<T> type) {
		// The object is built on the supplier's first call, from the same shared map.
		db.bean(type, () -> (T) bean(type));
	}

	// the one object of the type (its delegate class for a delegate interface): made by its shortest constructor, its
	// injectable fields set, then its post-construct methods run
	static Object bean(Class<?> type) {
		Object object = beans.get(type);
		if (object != null)
			return object;
		try {
			// An interface is mapped to its class by name, e.g. a.b.IPDX becomes a.b.PDX. An
			// interface name without .IPD stays an interface, which has no constructors, so get()
			// below throws.
			Class<?> c = type.isInterface() ? Class.forName(type.getName().replace(".IPD", ".PD")) : type;
			Constructor<?> constructor = Arrays.stream(c.getDeclaredConstructors()).min(Comparator.comparingInt(Constructor::getParameterCount)).get();
			// Each parameter is resolved recursively through bean(), so constructor dependencies
			// must not form a cycle: the object enters the map only after construction.
			Object[] args = Arrays.stream(constructor.getParameterTypes()).map(ResidentialDeliveryScanTest::bean).toArray();
			constructor.setAccessible(true);
			object = constructor.newInstance(args);
			// The object is stored before wiring, so a field that refers back to this type
			// receives this same object.
			beans.put(type, object);
			wire(object);
			// Only methods declared on the class itself are checked, and they run after wiring, so
			// a @PostConstruct method sees the injected fields.
			for (Method method : c.getDeclaredMethods())
				if (method.isAnnotationPresent(PostConstruct.class) && method.getParameterCount() == 0) {
					method.setAccessible(true);
					method.invoke(object);
				}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(type.getName(), e);
		}
	}

	static Object wire(Object object) {
		// Walks the class and its superclasses up to Object, so inherited fields are injected too.
		for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields())
				if (IABSInjectable.class.isAssignableFrom(field.getType()) || beans.containsKey(field.getType())) {
					field.setAccessible(true);
					try {
						field.set(object, bean(field.getType()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(field.toString(), e);
					}
				}
		return object;
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	@Test
	void theItemGoesOutOnANewNoteOfItsClient() throws Exception {
		db.inTransaction(() -> {
			// The process is made with new and then wired, so it is not stored in the map.
			ResidentialDeliveryScanningProcess process = (ResidentialDeliveryScanningProcess) wire(new ResidentialDeliveryScanningProcess());
			process.initialize();
			UniqueResidentialItem uri = process.getURIForScan("R41", null);
			process.doScan(uri, new ArrayList<>(), true);
			return null;
		});
		// db.rows joins columns with slashes. nvl2 gives Y when STARTOUTSCANDATE is set, and links
		// 21 and 11 are the seeded client and its customer.
		assertEquals("21/11/0/4/Y", db.rows("select CLIENT_LINK_ID, CUSTOMER_LINK_ID, STATUS, ORIGIN, nvl2(STARTOUTSCANDATE, 'Y', 'N') from CLIENTDELIVERYNOTE"));
		assertEquals("31/1", db.rows("select PRODUCT_LINK_ID, QTYSCANNEDOUT from CLIENTDELIVERYNOTELINE"));
		assertEquals("41/2", db.rows("select UNIQUERESIDENTIALITEM_ID, SCANTYPE from CLIENTDELIVERYNOTELINESCAN"));
		assertEquals("41/2", db.rows("select UNIQUERESIDENTIALITEM_LINK_ID, TRANSACTIONTYPE_ID from RESIDENTIALITEMSCAN"));
		// The expected 520 is what the mocked cache answers for stay 5/20, i.e. 500 + 20. The
		// seeded 510 moves to LASTSTAY_ID and one wash is counted.
		assertEquals("520/510/1", db.rows("select STAY_ID, LASTSTAY_ID, NUMBEROFWASHES from UNIQUERESIDENTIALITEM where UNIQUERESIDENTIALITEM_ID = 41"));
	}
}
