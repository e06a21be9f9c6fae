package net.norriria.host;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A phone starts each run of the app in a new process; Robolectric keeps one class loader for all
 * tests, so the app's process-wide static fields carry over. This puts them back to the values their
 * class gives them, by loading a second copy of each class and copying its initial values.
 */
public class Statics {
	static final String[] CLASSES = { "global.Session", "net.norriria.base.BaseActivity",
			"net.norriria.activity.home.MainActivity", "net.norriria.common.MyApplication",
			"net.norriria.download.ImageMemoryCache" };

	public static void reset() throws Exception {
		for (String name : CLASSES) {
			Class<?> live = Class.forName(name);
			Class<?> pristine = new Copy(live.getClassLoader()).copy(name);
			for (Field f : live.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
					continue;
				}
				f.setAccessible(true);
				Field p = pristine.getDeclaredField(f.getName());
				p.setAccessible(true);
				Object v = p.get(null);
				boolean plain = v == null || v instanceof String || v instanceof Number || v instanceof Boolean;
				f.set(null, plain ? v : null);
			}
		}
	}

	/** Defines one class again from its bytes; everything else comes from the app's loader. */
	static class Copy extends ClassLoader {
		Copy(ClassLoader parent) {
			super(parent);
		}

		Class<?> copy(String name) throws Exception {
			try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
				byte[] b = in.readAllBytes();
				Class<?> c = defineClass(name, b, 0, b.length);
				Class.forName(name, true, this);
				return c;
			}
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			Class<?> c = findLoadedClass(name);
			return c != null ? c : super.loadClass(name, resolve);
		}
	}
}
