/*
 * Fills fields of Spring beans by reflection before each bean's init callback. Each field whose
 * type is IABSInjectable is looked up by type in the application context. A field is deferred
 * instead when its type is already being resolved further up and its canonical name starts with
 * "abs". Deferred fields from every bean build up in one set, and postInjectCyclicDependencies
 * fills them later. The context and the stack of types being resolved are static, so they are
 * shared by every instance.
 */
package obvatia.spring;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DependencyInjector implements BeanPostProcessor, ApplicationContextAware {
    private static final Logger log = Logger.getLogger(DependencyInjector.class);

	/**
	 * Types whose lookup is in progress. A type is pushed before getBean and popped after its
	 * field is set, so a nested lookup of the same type is seen as a cycle. It is only touched
	 * inside the synchronized static method, which holds the class lock.
	 */
	private static final Stack<Class<?>> currentInjections = new Stack<>();

	/**
	 * Static so the static injection method can use it; it stays null until setApplicationContext
	 * runs, and any injection before then fails.
	 */
	private static ApplicationContext context;

	/**
	 * Deferred injection points from every processed bean, kept until postInjectCyclicDependencies
	 * sets them.
	 */
	private Set<InjectionPointABS> allCyclicDependencies = new HashSet<>();

	/**
	 * This method is called right BEFORE the bean be initialized with
	 * <code>afterPropertiesSet</code> or a custom <code>init-method</code>
	 */
	@Override
	public Object postProcessBeforeInitialization(final Object instance, final String beanName) {
		// Fields that can be injected now are set at once; only the deferred ones come back here.
		List<InjectionPointABS> cyclicDependencies = DependencyInjector.injectDependencies(instance, DependencyInjector.context);
		this.allCyclicDependencies.addAll(cyclicDependencies);

		return instance;
	}

	@Override
	public Object postProcessAfterInitialization(final Object bean, final String beanName) {
		return bean;
	}

	@Override
	public void setApplicationContext(final ApplicationContext context) {
		DependencyInjector.context = context;
	}

	public void postInjectCyclicDependencies() {
		log();

		for (InjectionPointABS dependency : this.allCyclicDependencies) {
			String dependencyName = dependency.bean.getClass().getSimpleName() + "." + dependency.field.getName();
			log();

			try {
				// Each deferred field is looked up by its declared type; any failure is rethrown
				// with its Class.field name.
				dependency.field.set(dependency.bean, DependencyInjector.context.getBean(dependency.field.getType()));
			} catch (BeansException | IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException("Could not post-inject dependency: " + dependencyName, e);
			}
		}
		log();
	}

	/**
	 * Grabs all declared fields of the <code>instance</code> class and tries to inject them.
	 */
	private static synchronized List<InjectionPointABS> injectDependencies(final Object instance, final ApplicationContext context) {
		/* First, extract all suitable dependencies */
		List<Field> fields = new ArrayList<>();
		// Walks up the superclass chain, stopping before Object, so inherited fields are injected
		// too.
		for (Class<?> clazz = instance.getClass(); !clazz.equals(Object.class); clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				Class<?> dependencyType = field.getType();
				// Fields with "$" in their name are skipped even when their type qualifies.
				if (IABSInjectable.class.isAssignableFrom(dependencyType) && !field.getName().contains("$")) {
					fields.add(field);
					log();
				}
			}
		}

		List<InjectionPointABS> list = new ArrayList<>();
		/* If there are any, inject them by setting their values per reflection */
		if (!fields.isEmpty()) {
			log();

			for (Field field : fields) {
				// Lets private and protected fields be written.
				field.setAccessible(true);

				// The type must already be on the stack and also have the "abs" prefix; a repeated
				// type without the prefix is looked up again normally.
				if (DependencyInjector.currentInjections.contains(field.getType()) &&
						field.getType().getCanonicalName().startsWith("abs")) {
					log();

					/* Cyclic dependencies are injected in the post-processing step when everything else is done */
					list.add(new InjectionPointABS(field, instance));
					continue;
				}

				// Pushed before getBean, so fields of the dependency processed during that call
				// see this type as in progress.
				DependencyInjector.currentInjections.push(field.getType());
				log();
				Object dependency = context.getBean(field.getType());

				if (dependency == null) {
					throw new NoSuchBeanDefinitionException(field.getType(), "Dependency required by " + instance.getClass());
				}

				try {
					log();

					field.set(instance, dependency);
					// The pop runs only after a successful set.
					DependencyInjector.currentInjections.pop();
				} catch (IllegalArgumentException | IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}

		return list;
	}

	private static List<String> toSimpleClassNames(final Collection<Class<?>> classes) {
		List<String> list = new ArrayList<>();

		for (Class<?> c : classes) {
			list.add(c.getSimpleName());
		}

		return list;
	}

	private static List<String> getFieldsNames(final List<Field> fields) {
		List<String> list = new ArrayList<>();

		for (Field field : fields) {
			list.add(field.getName());
		}

		return list;
	}

	private static void log() {
	}

	/**
	 * Prints the bean definition count, then each bean name with its instance class; getBean is
	 * called for every name.
	 */
	public static void printInjectedBeans() {
		System.out.println("Spring beans: " + DependencyInjector.context.getBeanDefinitionCount());

		String[] beanNames = DependencyInjector.context.getBeanDefinitionNames();
		for (String beanName : beanNames) {
			System.out.println(beanName + " : " + DependencyInjector.context.getBean(beanName).getClass().toString());
		}
	}
}
