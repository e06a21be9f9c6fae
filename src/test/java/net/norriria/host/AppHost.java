package net.norriria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The host that runs the app in Robolectric as a phone would: it starts activities from the intents
 * the app records, delivers results to startActivityForResult callers, goes back on finish() and on
 * the back key, waits for the app's worker threads and the main looper, and prints and photographs
 * each screen. The start command (StartApp) and the job tests drive the app through it.
 */
public class AppHost {

	/** One activity on the back stack, with the intent that made it and who asked for its result. */
	static class Entry {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Intent intent;
		int requestCode = -1;
		Activity caller;
		/** The windows open when it was made: later ones (dialogs, popups) are its own. */
		java.util.Set<View> wmBefore;
	}

	public final List<Entry> stack = new ArrayList<Entry>();
	/** Intents the app sent out of itself (settings, SMS, dialer, browser ...), newest last. */
	public final List<Intent> external = new ArrayList<Intent>();
	private final java.util.Set<Thread> baseline = new java.util.HashSet<Thread>();
	/** Every thread alive when the host started (the JVM's own, the servers', the runner's). */
	private final java.util.Set<Thread> before = new java.util.HashSet<Thread>();
	private final Map<Thread, Long> starting = new java.util.HashMap<Thread, Long>();
	/** The page each WebView finished loading. */
	private final Map<WebView, String> pages = new java.util.WeakHashMap<WebView, String>();
	private int shot = 0;
	private int toastsSeen = 0;
	/** Any activity made so far: its shadow reads the run's one list of started activities. */
	private Activity any;
	public boolean print = false;
	/** The app sent the user to the phone's home screen (CATEGORY_HOME): its activities wait in the background. */
	public boolean atHome = false;
	private Class<? extends Activity> launched;
	public File shotDir = null;

	public AppHost() {
		// threads left in the app's code by an earlier run, until they leave it; idle pool threads stay watched
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (inApp(t.getValue())) {
				baseline.add(t.getKey());
			}
		}
		// a phone's app never runs as pid 0, which the payment service reads as "no caller"
		org.robolectric.shadows.ShadowProcess.setPid(4242);
		bindServices();
	}

	/** The services the manifest declares answer bindService with their real binder, as on a phone. */
	private void bindServices() {
		try {
			android.content.pm.PackageInfo pi = app().getPackageManager().getPackageInfo(app().getPackageName(),
					android.content.pm.PackageManager.GET_SERVICES);
			for (android.content.pm.ServiceInfo si : pi.services == null ? new android.content.pm.ServiceInfo[0] : pi.services) {
				Class<? extends android.app.Service> cls = Class.forName(si.name).asSubclass(android.app.Service.class);
				Intent i = new Intent(app(), cls);
				android.app.Service service = Robolectric.buildService(cls, i).create().get();
				shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(i, new ComponentName(app(), cls), service.onBind(i));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Services the app started: made and given the start command, as on a phone. */
	private boolean runStartedServices() {
		Intent i;
		boolean any = false;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends android.app.Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Service.class);
				Robolectric.buildService(cls, i).create().startCommand(0, 1);
				any = true;
			} catch (ClassNotFoundException | NullPointerException e) {
				external.add(i);
			}
		}
		return any;
	}

	/** Starts an activity the way a launcher does (MAIN/LAUNCHER) and settles. */
	public AppHost launch(Class<? extends Activity> cls) {
		if (atHome && !stack.isEmpty() && cls == launched) {
			// the launcher brings the waiting task back to the front
			atHome = false;
			controllerOf(top()).restart().resume();
			return settle();
		}
		launched = cls;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(app(), cls.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		push(intent, -1, null);
		settle();
		return this;
	}

	/** Starts a declared activity by intent, as `am start` would. */
	public AppHost start(Intent intent) {
		push(intent, -1, null);
		settle();
		return this;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	/** The activity the user sees: for a tab host, the current tab's activity. */
	public Activity current() {
		Activity a = top();
		if (a instanceof ActivityGroup) {
			Activity c = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
			if (c != null) {
				return c;
			}
		}
		return a;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T find(Class<T> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).activity;
			if (cls.isInstance(a)) {
				return (T) a;
			}
			if (a instanceof ActivityGroup) {
				Activity c = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
				if (cls.isInstance(c)) {
					return (T) c;
				}
			}
		}
		return null;
	}

	private void push(Intent intent, int requestCode, Activity caller) {
		ComponentName cn = intent.getComponent();
		// an intent with neither a component nor an action resolves to nothing, as on a phone
		if (cn == null && intent.getAction() != null) {
			ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo != null && app().getPackageName().equals(ri.activityInfo.packageName)) {
				cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				intent = new Intent(intent).setComponent(cn);
			}
		}
		Class<? extends Activity> cls = null;
		if (cn != null) {
			try {
				cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
			} catch (Exception e) {
				cls = null;
			}
		}
		if (cls == null) {
			external.add(intent);
			if (intent.hasCategory(Intent.CATEGORY_HOME) && !atHome && top() != null) {
				atHome = true;
				if (!top().isFinishing()) {
					controllerOf(top()).pause().stop();
				}
			}
			if (print) {
				System.out.println("  >> intent out of the app: " + intent);
			}
			answerExternal(intent, requestCode, caller);
			return;
		}
		atHome = false;
		Activity below = top();
		if (below != null && !below.isFinishing()) {
			controllerOf(below).pause();
		}
		// FLAG_ACTIVITY_CLEAR_TOP: the one of this class on the stack and all above it close, and a new one takes its place
		List<Entry> cleared = new ArrayList<Entry>();
		for (int i = stack.size() - 1; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i >= 0; i--) {
			if (stack.get(i).activity.getClass() == cls) {
				cleared.addAll(stack.subList(i, stack.size()));
				stack.subList(i, stack.size()).clear();
				break;
			}
		}
		Entry e = new Entry();
		e.intent = intent;
		e.requestCode = requestCode;
		e.caller = caller;
		e.controller = Robolectric.buildActivity(cls, intent);
		stack.add(e);
		e.activity = e.controller.get();
		e.wmBefore = new java.util.HashSet<View>(windowViews());
		any = e.activity;
		e.controller.setup();
		if (below != null && !below.isFinishing() && stack.contains(entryOf(below))) {
			controllerOf(below).stop();
		}
		for (int i = cleared.size() - 1; i >= 0; i--) {
			Entry old = cleared.get(i);
			old.activity.finish();
			try {
				if (old.activity == below) {
					old.controller.stop();
				}
				old.controller.destroy();
			} catch (RuntimeException ex) {
				// already taken down
			}
		}
	}

	/**
	 * The phone's own apps: the camera gives a picture for ACTION_IMAGE_CAPTURE (a file it writes goes
	 * into the media store), the gallery the newest picture for ACTION_PICK; everything else (settings,
	 * SMS, dialer, browser) is only recorded.
	 */
	private void answerExternal(Intent intent, int requestCode, Activity caller) {
		if (caller == null || requestCode < 0) {
			return;
		}
		if (Intent.ACTION_PICK.equals(intent.getAction()) && Pictures.newest() != null) {
			shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Pictures.newest()));
		}
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
			Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Intent data = new Intent();
			try {
				Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
				b.eraseColor(Color.rgb(90, 140, 200));
				if (out != null && "file".equals(out.getScheme())) {
					File f = new File(out.getPath());
					Pictures.add(Pictures.write(f, b));
				} else if (out != null) {
					OutputStream os = app().getContentResolver().openOutputStream(out);
					b.compress(Bitmap.CompressFormat.JPEG, 90, os);
					os.close();
				} else {
					data.putExtra("data", b);
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, data);
		}
	}

	private Entry entryOf(Activity a) {
		for (Entry e : stack) {
			if (e.activity == a) {
				return e;
			}
		}
		return null;
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		return entryOf(a).controller;
	}

	/** Follows what the app did: new activities it started, activities that finished. */
	private boolean follow() {
		boolean changed = false;
		ShadowActivity.IntentForResult next;
		// Robolectric records every start (from an activity or the application) in this one list.
		while (any != null && (next = shadowOf(any).getNextStartedActivityForResult()) != null) {
			// a tab's activity asks for its own result, as the tab host hands it on
			push(next.intent, next.requestCode, next.requestCode >= 0 ? current() : null);
			changed = true;
		}
		shadowOf(app()).clearNextStartedActivities();
		changed |= runStartedServices();
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (e.activity.isFinishing() || e.activity.isDestroyed()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (!e.activity.isDestroyed()) {
					try {
						e.controller.pause().stop().destroy();
					} catch (RuntimeException ex) {
						// an activity finished during its own onCreate has no window to take down
					}
				}
				if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
					ShadowActivity s = shadowOf(e.activity);
					shadowOf(e.caller).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
				}
				if (wasTop && top() != null && !atHome) {
					controllerOf(top()).restart().resume();
				}
				changed = true;
			}
		}
		return changed;
	}

	/** Runs the main looper and waits for the app's worker threads until the app is quiet. */
	public AppHost settle() {
		long deadline = System.currentTimeMillis() + Long.getLong("host.settleMs", 20000);
		int quiet = 0;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			boolean changed = follow();
			for (View w : windows()) {
				changed |= loadPages(w);
			}
			if (!changed && !busy() && shadowOf(Looper.getMainLooper()).isIdle()) {
				if (++quiet >= 6) {
					break;
				}
			} else {
				quiet = 0;
			}
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				break;
			}
		}
		return this;
	}

	/** A page the app loads into a WebView finishes loading, as on a phone: its client's onPageFinished runs (once a page). */
	private boolean loadPages(View v) {
		boolean any = false;
		if (v instanceof WebView) {
			WebView w = (WebView) v;
			String url = shadowOf(w).getLastLoadedUrl();
			if (url != null && !url.startsWith("javascript:") && shadowOf(w).getWebViewClient() != null && !url.equals(pages.put(w, url))) {
				shadowOf(w).getWebViewClient().onPageFinished(w, url);
				any = true;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			any |= loadPages(((ViewGroup) v).getChildAt(i));
		}
		return any;
	}

	/**
	 * Presses the page's button that calls window.NAME.METHOD(): the page is fetched from where the
	 * WebView loaded it, and the bridge method runs on a thread of its own, as a WebView runs it,
	 * only if the app exposes it to pages (@JavascriptInterface).
	 */
	public AppHost js(String webView, String name, String method) throws Exception {
		WebView w = (WebView) view(webView);
		String page;
		try (java.io.InputStream in = new java.net.URL(shadowOf(w).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		if (!page.contains("window." + name + "." + method + "(")) {
			throw new AssertionError("the page has no button for " + method);
		}
		final Object bridge = shadowOf(w).getJavascriptInterface(name);
		java.lang.reflect.Method m = null;
		for (java.lang.reflect.Method each : bridge.getClass().getMethods()) {
			if (each.getName().equals(method)) {
				m = each;
			}
		}
		if (m == null || m.getAnnotation(android.webkit.JavascriptInterface.class) == null) {
			throw new AssertionError(method + " is not exposed to the page");
		}
		final java.lang.reflect.Method call = m;
		call.setAccessible(true);
		Thread t = new Thread() {
			public void run() {
				try {
					call.invoke(bridge, new Object[call.getParameterTypes().length]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		t.join();
		return settle();
	}

	/**
	 * The phone reclaims the app's process: its activities and queued work go without a word, the next
	 * launch starts it fresh (its statics as its classes give them); its saved settings and files stay.
	 */
	public AppHost kill() throws Exception {
		stack.clear();
		atHome = false;
		launched = null;
		shadowOf(Looper.getMainLooper().getQueue()).reset();
		Statics.reset();
		return this;
	}

	/** True while a thread the app started is doing work (not merely sleeping). */
	private boolean busy() {
		try {
			// AsyncTask.execute(): its serial executor holds the task from execute() until the work is done
			java.lang.reflect.Field active = Class.forName("android.os.AsyncTask$SerialExecutor").getDeclaredField("mActive");
			active.setAccessible(true);
			if (active.get(android.os.AsyncTask.SERIAL_EXECUTOR) != null) {
				return true;
			}
		} catch (ReflectiveOperationException e) {
			// another AsyncTask: the threads below tell
		}
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			Thread th = t.getKey();
			StackTraceElement[] st = t.getValue();
			if (st.length == 0 && th.isAlive() && !before.contains(th) && th.getState() == Thread.State.RUNNABLE) {
				// started a moment ago, its first frame not on the stack yet (a native thread stays so: not for long)
				Long seen = starting.putIfAbsent(th, System.currentTimeMillis());
				if (seen == null || System.currentTimeMillis() - seen < 500) {
					return true;
				}
			}
			if (th == Thread.currentThread() || !th.isAlive() || !inApp(st)) {
				// a pool thread done with an earlier run's work is watched from now on
				baseline.remove(th);
				continue;
			}
			if (baseline.contains(th)) {
				continue;
			}
			boolean sleeping = st.length > 0 && "sleep".equals(st[0].getMethodName())
					|| st.length > 1 && "sleep".equals(st[1].getMethodName())
					|| st.length > 2 && "sleep".equals(st[2].getMethodName());
			if (!sleeping || polling(st)) {
				return true;
			}
		}
		return false;
	}

	/** The payment service's poll (PayBinder.pay, sleeping between looks) that has a result to return: work to wait for. */
	private static boolean polling(StackTraceElement[] st) {
		for (StackTraceElement el : st) {
			if (el.getClassName().endsWith(".tc58.service.PayBinder")) {
				try {
					java.lang.reflect.Field f = Class.forName("com.zenbevio.secure.customize.tc58.service.PayService").getDeclaredField("results");
					f.setAccessible(true);
					return !((Map<?, ?>) f.get(null)).isEmpty();
				} catch (ReflectiveOperationException e) {
					return false;
				}
			}
		}
		return false;
	}

	/** True when the innermost frame of the app's packages is the app's own code (not this host's). */
	private static boolean inApp(StackTraceElement[] st) {
		for (StackTraceElement el : st) {
			String c = el.getClassName();
			if (c.startsWith("net.norriria.") || c.startsWith("com.zenbevio.") || c.startsWith("global.")
					|| c.startsWith("com.norriria.")) {
				return !c.startsWith("net.norriria.host.");
			}
		}
		return false;
	}

	/** Advances the app's clock (delayed posts, countdowns) and lets real time pass for threads. */
	public AppHost waitMs(long ms) {
		long step = 100;
		for (long done = 0; done < ms; done += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
			for (View w : windows()) {
				frame(w);
			}
			follow();
		}
		return settle();
	}

	/** What a phone's frame does for scrolling views (pagers, banners): moves their scroll on with the clock. */
	private void frame(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		v.computeScroll();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				frame(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	// ---------------------------------------------------------------- finding views

	/** The root views the user sees, bottom first: the top activity's window and any dialog or popup above it. */
	public List<View> windows() {
		List<View> out = new ArrayList<View>();
		Activity a = top();
		if (a == null || atHome) {
			return out;
		}
		View decor = a.getWindow().getDecorView();
		out.add(decor);
		java.util.Set<View> decors = new java.util.HashSet<View>();
		for (Entry e : stack) {
			decors.add(e.activity.getWindow().getDecorView());
		}
		List<View> all = windowViews();
		java.util.Set<View> before = stack.get(stack.size() - 1).wmBefore;
		for (View v : all) {
			Activity owner = ownerOf(v.getContext());
			// a dialog or popup shows over the activity it belongs to (a tab's belongs to its tab host)
			if (!decors.contains(v) && v.getVisibility() == View.VISIBLE && (owner == a || owner == null && !before.contains(v))) {
				out.add(v);
			}
		}
		return out;
	}

	/** The activity on the stack that a window's context belongs to: a tab's activity stands for its tab host. */
	private Activity ownerOf(android.content.Context c) {
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		if (!(c instanceof Activity)) {
			return null;
		}
		Activity a = (Activity) c;
		// Robolectric's getParent() answers null: the framework's own field holds a tab's host
		for (Activity p; (p = org.robolectric.util.ReflectionHelpers.getField(a, "mParent")) != null;) {
			a = p;
		}
		return a;
	}

	private List<View> windowViews() {
		WindowManager wm = (WindowManager) app().getSystemService(Activity.WINDOW_SERVICE);
		ShadowWindowManagerImpl swm = Shadow.extract(wm);
		return swm.getViews();
	}

	public int idOf(String name) {
		int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
		if (id == 0) {
			id = app().getResources().getIdentifier(name, "id", "android");
		}
		return id;
	}

	/** A view by its id name or by its text, searched from the topmost window down. */
	public View view(String key) {
		int id = idOf(key);
		List<View> ws = windows();
		for (int i = ws.size() - 1; i >= 0; i--) {
			View found = id != 0 ? onScreen(ws.get(i), id) : null;
			if (found == null) {
				found = findByText(ws.get(i), key);
			}
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view '" + key + "' on " + describeTop());
	}

	public boolean has(String key) {
		try {
			view(key);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** The view with this id that is on the screen (e.g. the banner page shown now), else any shown one. */
	private View onScreen(View root, int id) {
		List<View> all = new ArrayList<View>();
		findShown(root, id, all);
		for (View v : all) {
			if (v.getGlobalVisibleRect(new android.graphics.Rect())) {
				return v;
			}
		}
		return all.isEmpty() ? null : all.get(0);
	}

	/** A page scrolled off to the side (a pager's or a banner's other pages): the user neither sees nor touches it. */
	private static boolean aside(View v) {
		if (!(v.getParent() instanceof ViewGroup)) {
			return false;
		}
		ViewGroup p = (ViewGroup) v.getParent();
		return p.getWidth() > 0 && v.getWidth() > 0 && (v.getRight() - p.getScrollX() <= 0 || v.getLeft() - p.getScrollX() >= p.getWidth());
	}

	private void findShown(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE || aside(v)) {
			return;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				findShown(g.getChildAt(i), id, out);
			}
		}
	}

	private View findByText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE || aside(v)) {
			return null;
		}
		if (v instanceof TextView && !(v instanceof EditText) && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findByText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public String text(String key) {
		return String.valueOf(((TextView) view(key)).getText());
	}

	// ---------------------------------------------------------------- user actions

	/** Taps a view (or the nearest clickable view around it) with a finger: a touch down and up. */
	public AppHost tap(String key) {
		View v = view(key);
		View target = v;
		while (!target.isClickable() && target.getParent() instanceof View && !hasClickListener(target)) {
			target = (View) target.getParent();
		}
		if (!target.isClickable() && !hasClickListener(target)) {
			target = v;
		}
		// a disabled view takes the touch and does nothing
		if (target.isEnabled() && !touch(target)) {
			target.performClick();
		}
		return settle();
	}

	private boolean touch(View v) {
		if (!v.isEnabled() || v.getWidth() == 0 || !v.isAttachedToWindow()) {
			return false;
		}
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
		android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
		boolean used = v.dispatchTouchEvent(down);
		used |= v.dispatchTouchEvent(up);
		if (!used) {
			used = toWindow(v, down, up);
		}
		down.recycle();
		up.recycle();
		return used;
	}

	/** Drags a finger across a view: "left" shows the next page of a pager, "right" the one before, "down" pulls to refresh. */
	public AppHost swipe(String key, String direction) {
		View v = view(key);
		float w = v.getWidth(), h = v.getHeight();
		float x0 = w / 2, y0 = h / 2, x1 = x0, y1 = y0;
		if ("left".equals(direction)) {
			x0 = w * 0.9f;
			x1 = w * 0.1f;
		} else if ("right".equals(direction)) {
			x0 = w * 0.1f;
			x1 = w * 0.9f;
		} else if ("down".equals(direction)) {
			y0 = h * 0.1f;
			y1 = h * 0.9f;
		} else {
			y0 = h * 0.9f;
			y1 = h * 0.1f;
		}
		long t = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0);
		List<android.view.MotionEvent> rest = new ArrayList<android.view.MotionEvent>();
		for (int i = 1; i <= 10; i++) {
			rest.add(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		rest.add(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
		if (v.dispatchTouchEvent(down)) {
			for (android.view.MotionEvent e : rest) {
				v.dispatchTouchEvent(e);
			}
		} else {
			rest.add(0, down);
			toWindow(v, rest.toArray(new android.view.MotionEvent[0]));
		}
		return waitMs(1500);
	}

	/** A touch no view took goes on through its window, as on a phone: the window's activity (onTouchEvent) sees it. */
	private boolean toWindow(View v, android.view.MotionEvent... events) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		boolean used = false;
		for (android.view.MotionEvent e : events) {
			e.offsetLocation(at[0], at[1]);
			used |= v.getRootView().dispatchTouchEvent(e);
		}
		return used;
	}

	private boolean hasClickListener(View v) {
		return v.hasOnClickListeners();
	}

	public AppHost longTap(String key) {
		view(key).performLongClick();
		return settle();
	}

	/** Types into a field: replaces its text, as a user clearing it and typing would (the field's keys only: digits in a number field). */
	public AppHost type(String key, String value) {
		EditText e = (EditText) view(key);
		e.requestFocus();
		e.getText().replace(0, e.length(), value);
		if (e.getText() != null) {
			e.setSelection(e.getText().length());
		}
		return settle();
	}

	/** Picks row n (0-based) of a list, grid, spinner or gallery. */
	public AppHost pick(String key, int n) {
		AdapterView<?> list = (AdapterView<?>) view(key);
		View row = rowView(list, n);
		if (list instanceof android.widget.Spinner || list instanceof android.widget.Gallery) {
			list.setSelection(n);
			if (list.getOnItemClickListener() != null) {
				list.performItemClick(row, n, list.getItemIdAtPosition(n));
			}
		} else {
			list.performItemClick(row, n, list.getItemIdAtPosition(n));
		}
		return settle();
	}

	/** Long-presses row n of a list. */
	public AppHost longPick(String key, int n) {
		AdapterView<?> list = (AdapterView<?>) view(key);
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		if (l == null) {
			throw new AssertionError(key + " has no long-press action");
		}
		l.onItemLongClick(list, rowView(list, n), n, list.getItemIdAtPosition(n));
		return settle();
	}

	/** Picks child c of group g of an expandable list. */
	public AppHost pickChild(String key, int g, int c) {
		ExpandableListView list = (ExpandableListView) view(key);
		list.expandGroup(g);
		settle();
		View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
		return settle();
	}

	private View rowView(AdapterView<?> list, int n) {
		int first = list.getFirstVisiblePosition();
		View row = list.getChildAt(n - first);
		if (row == null && list.getAdapter() != null && n < list.getAdapter().getCount()) {
			row = ((android.widget.Adapter) list.getAdapter()).getView(n, null, list);
		}
		if (row == null) {
			throw new AssertionError("no row " + n + " in list of " + (list.getAdapter() == null ? 0 : list.getAdapter().getCount()));
		}
		return row;
	}

	/** The back key: to an open dialog first, else the visible activity, else its tab host. */
	public AppHost back() {
		if (atHome || top() == null) {
			return settle(); // the phone's home screen: the app does not hear it
		}
		List<View> ws = windows();
		Dialog d = shownDialog();
		if (d != null) {
			d.onBackPressed();
			return settle();
		}
		if (ws.size() > 1) {
			View w = ws.get(ws.size() - 1);
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return settle();
		}
		Activity a = top();
		Activity c = current();
		boolean handled = false;
		if (c != a) {
			handled = c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
					| c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		if (!handled) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		return settle();
	}

	public Dialog shownDialog() {
		List<Dialog> ds = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = ds.size() - 1; i >= 0; i--) {
			Activity owner = ownerOf(ds.get(i).getContext());
			if (ds.get(i).isShowing() && (owner == null || owner == top())) {
				return ds.get(i);
			}
		}
		return null;
	}

	public String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String s = ShadowToast.getTextOfLatestToast();
		if ((s == null || s.isEmpty()) && t.getView() != null) {
			StringBuilder sb = new StringBuilder();
			collectTexts(t.getView(), sb);
			s = sb.toString().trim();
		}
		return s;
	}

	private void collectTexts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** All visible texts of the screen, in order, one string. */
	public String screenText() {
		StringBuilder sb = new StringBuilder();
		for (View w : windows()) {
			dump(w, sb, false);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- printing

	public String describeTop() {
		Activity a = top();
		if (a == null) {
			return "(no activity: the app has closed)";
		}
		if (atHome) {
			return "(the phone's home screen: the app waits in the background)";
		}
		String s = a.getClass().getSimpleName();
		if (current() != a) {
			s += " > " + current().getClass().getSimpleName();
		}
		return s;
	}

	/** Prints the screen (activity, texts with their id names, dialog, last toast) and saves a PNG. */
	public String screen(String label) {
		StringBuilder sb = new StringBuilder();
		sb.append("== ").append(label).append(" | ").append(describeTop()).append(" ==\n");
		List<View> ws = windows();
		for (int i = 0; i < ws.size(); i++) {
			if (i > 0) {
				sb.append("  -- dialog/popup --\n");
			}
			dump(ws.get(i), sb, true);
		}
		// a toast shows for a moment: the one shown since the last screen
		String toast = ShadowToast.shownToastCount() > toastsSeen ? lastToast() : null;
		toastsSeen = ShadowToast.shownToastCount();
		if (toast != null) {
			sb.append("  toast: ").append(toast).append('\n');
		}
		if (shotDir != null && !ws.isEmpty()) {
			sb.append("  screenshot: ").append(photo(label)).append('\n');
		}
		return sb.toString();
	}

	private void dump(View v, StringBuilder sb, boolean withIds) {
		if (v.getVisibility() != View.VISIBLE || aside(v)) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if ((t != null && t.length() > 0) || (v instanceof EditText && hint != null)) {
				if (withIds) {
					sb.append("  ").append(idName(v)).append(v instanceof EditText ? " [input]" : v.isClickable() ? " [tap]" : "");
					if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
						sb.append(" [checked]");
					}
					sb.append(": ");
				}
				sb.append(t != null && t.length() > 0 ? t : "(" + hint + ")").append(withIds ? "\n" : " | ");
			}
		}
		if (v instanceof android.support.v4.view.ViewPager && withIds) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
			sb.append("  ").append(idName(v)).append(" [page ").append(pager.getCurrentItem() + 1).append(" of ")
					.append(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()).append("]\n");
		}
		if (v instanceof AdapterView && withIds) {
			android.widget.Adapter adapter = ((AdapterView<?>) v).getAdapter();
			sb.append("  ").append(idName(v)).append(" [list of ").append(adapter == null ? 0 : adapter.getCount()).append(" rows]\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb, withIds);
			}
		}
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "#" + v.getId();
		}
	}

	/** Draws the visible windows into a PNG under shotDir and returns its path. */
	public String photo(String label) {
		List<View> ws = windows();
		View base = ws.get(0);
		int w = Math.max(base.getWidth(), 1);
		int h = Math.max(base.getHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		Canvas c = new Canvas(b);
		for (View v : ws) {
			int save = c.save();
			if (v != base && v.getLayoutParams() instanceof WindowManager.LayoutParams) {
				// where the window manager puts it: dialogs centred over a dimmed screen, popups at their gravity
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					c.drawColor(0x66000000);
				}
				int g = Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR);
				float x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? lp.x
						: (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? w - v.getWidth() - lp.x : (w - v.getWidth()) / 2f;
				float y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? lp.y
						: (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - v.getHeight() - lp.y : (h - v.getHeight()) / 2f;
				c.translate(Math.max(0, x), Math.max(0, y));
			}
			v.draw(c);
			c.restoreToCount(save);
		}
		shotDir.mkdirs();
		String name = String.format("%02d-%s.png", ++shot, label.replaceAll("[^A-Za-z0-9_.-]+", "_"));
		File f = new File(shotDir, name);
		try {
			FileOutputStream os = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return f.getPath();
	}
}
