/*
 * createClassLoaderConfig takes Robolectric's default configuration for each test method and
 * returns a copy whose only change is shouldAcquire. The copy is made by reading the library's
 * private fields through reflection and passing them to the constructor in order.
 */
package com.belteria.android;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that javax.microedition.* is loaded inside the sandbox too.
 * Robolectric leaves every javax.* class to the host class loader, where the project's MIDP layer
 * (which uses android.*) would meet the host's android classes instead of the sandbox's. Every
 * Robolectric test that reaches javax.microedition must run with @RunWith(MidpRunner.class).
 */
public class MidpRunner extends RobolectricTestRunner {
	public MidpRunner(Class c) throws InitializationError {
		super(c);
	}

	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
		return new Config(super.createClassLoaderConfig(m));
	}

	static class Config extends InstrumentationConfiguration {
		Config(InstrumentationConfiguration c) {
			// The field names must match InstrumentationConfiguration's private fields; a missing
			// one fails here as a RuntimeException around NoSuchFieldException.
			super((Map) get(c, "classNameTranslations"), (Collection) get(c, "interceptedMethods"),
					(Collection) get(c, "instrumentedPackages"), (Collection) get(c, "instrumentedClasses"),
					(Collection) get(c, "classesToNotAcquire"), (Collection) get(c, "packagesToNotAcquire"),
					(Collection) get(c, "classesToNotInstrument"), (Collection) get(c, "packagesToNotInstrument"),
					(String) get(c, "classesToNotInstrumentRegex"));
		}

		public boolean shouldAcquire(String name) {
			// The prefix check comes before the default decision, so every other class is decided
			// as before.
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}
	}

	private static Object get(InstrumentationConfiguration c, String name) {
		try {
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(c);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
