package net.norriria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start command: starts the replacement servers, then the app in Robolectric from the manifest's
 * launcher entry, as a phone's launcher would, and plays the user's actions from the file named by
 * -Dactions (one a line), printing each screen and saving a PNG of it under target/screens.
 *
 * Actions: tap KEY | longtap KEY | type KEY TEXT | pick KEY N | longpick KEY N | child KEY G C |
 * swipe KEY left|right|up|down | draw CELLS (the gesture lock, cells 1-9 from the top left) | back | wait MS |
 * start ACTIVITY [key=value|bundle/key=value ...] | launch [ACTIVITY] | kill (the phone reclaims the process) |
 * js WEBVIEW NAME METHOD (a page's button) | gateway LINE (the gateway's console) | notify TITLE TEXT (a push notification) |
 * offline | online | # comment.
 * TEXT "{sms:PHONE}" types the newest SMS code either server sent to PHONE, "{captcha}" the code the drawn captcha shows.
 * KEY is a view's id name or its visible text; N counts from 0; ACTIVITY is a class name the manifest
 * declares (the simple name is enough). -Dlauncher picks another launcher entry (e.g. YT_Main).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		Servers.startAll();
		// a phone's storage is there for the camera's pictures, two of them taken before
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		AppHost host = new AppHost();
		Pictures.cameraRoll(2);
		host.print = true;
		host.shotDir = new File("target/screens");
		File[] old = host.shotDir.listFiles();
		for (File f : old == null ? new File[0] : old) {
			f.delete();
		}
		String file = System.getProperty("actions", "");
		List<String> lines = new ArrayList<String>();
		if (!file.isEmpty()) {
			lines = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
		} else {
			lines.add("wait 2000");
		}
		host.launch(launcher(System.getProperty("launcher", "")));
		System.out.println(host.screen("start"));
		int n = 0;
		for (String raw : lines) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			n++;
			System.out.println("> " + line);
			try {
				act(host, line);
			} catch (AssertionError | RuntimeException e) {
				System.out.println("  !! " + e);
			}
			inbox();
			System.out.println(host.screen(String.valueOf(n)));
		}
		Servers.stopAll();
	}

	/** The manifest's launcher entries: the app's own, or the one whose name ends with the given name. */
	static Class<? extends Activity> launcher(String name) throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppHost.app().getPackageName());
		List<ResolveInfo> all = AppHost.app().getPackageManager().queryIntentActivities(main, 0);
		for (ResolveInfo ri : all) {
			if (name.isEmpty() ? ri.activityInfo.name.startsWith(AppHost.app().getPackageName() + ".") : ri.activityInfo.name.endsWith(name)) {
				return Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
			}
		}
		throw new IllegalArgumentException("no launcher entry " + name + " in the manifest");
	}

	static void act(AppHost host, String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1].trim() : "";
		switch (w[0]) {
		case "tap":
			host.tap(rest);
			break;
		case "longtap":
			host.longTap(rest);
			break;
		case "type": {
			String[] p = rest.split("\\s+", 2);
			String text = p.length > 1 ? p[1] : "";
			// what the user reads on the phone: the newest SMS code sent to a number (by either server), the drawn captcha
			if (text.startsWith("{sms:"))
				text = sms(text.substring(5, text.length() - 1));
			else if (text.equals("{captcha}"))
				text = net.norriria.utils.SecurityCodeUtil.getInstance().getCode();
			host.type(p[0], text);
			break;
		}
		case "draw":
			Users.draw(host, rest);
			break;
		case "pick": {
			String[] p = rest.split("\\s+");
			host.pick(p[0], Integer.parseInt(p[1]));
			break;
		}
		case "longpick": {
			String[] p = rest.split("\\s+");
			host.longPick(p[0], Integer.parseInt(p[1]));
			break;
		}
		case "child": {
			String[] p = rest.split("\\s+");
			host.pickChild(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			break;
		}
		case "swipe": {
			String[] p = rest.split("\\s+");
			host.swipe(p[0], p.length > 1 ? p[1] : "left");
			break;
		}
		case "back":
			host.back();
			break;
		case "wait": {
			// the wall clock (System.currentTimeMillis) moves on with the app's clock
			long end = System.currentTimeMillis() + Long.parseLong(rest);
			host.waitMs(Long.parseLong(rest));
			Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
			host.settle();
			break;
		}
		case "start": {
			String[] p = rest.split("\\s+");
			Intent intent = new Intent().setClassName(AppHost.app(), declared(p[0]));
			for (int i = 1; i < p.length; i++) {
				String[] kv = p[i].split("=", 2), key = kv[0].split("/", 2);
				String value = kv.length > 1 ? kv[1] : "";
				if (key.length > 1) {
					// NAME/KEY=VALUE goes into the Bundle extra NAME, as the app's screens pass their extras
					android.os.Bundle b = intent.hasExtra(key[0]) ? intent.getBundleExtra(key[0]) : new android.os.Bundle();
					b.putString(key[1], value);
					intent.putExtra(key[0], b);
				} else
					intent.putExtra(kv[0], value);
			}
			host.start(intent);
			break;
		}
		case "gateway":
			System.out.println("  gateway: " + Servers.gateway.console(rest));
			break;
		case "kill":
			host.kill();
			break;
		case "js": {
			String[] p = rest.split("\\s+");
			host.js(p[0], p[1], p[2]);
			break;
		}
		case "launch":
			host.launch(launcher(rest));
			break;
		case "notify": {
			String[] p = rest.split("\\s+", 2);
			cn.jpush.android.api.JPushInterface.openNotification(AppHost.app(), p[0], p.length > 1 ? p[1] : "");
			host.settle();
			break;
		}
		case "offline":
		case "online":
			setOnline("online".equals(w[0]));
			break;
		default:
			throw new IllegalArgumentException("unknown action: " + line);
		}
	}

	/** Which server sent each phone its newest text, and how many texts of each server were read. */
	static final java.util.Map<String, Object> sender = new java.util.HashMap<String, Object>();
	static int gatewaySeen, paySeen;

	/** The newest code sent to a phone by the gateway or the payment server, as the phone's inbox shows it. */
	static String sms(String phone) {
		inbox();
		return sender.get(phone) == Servers.pay ? Servers.pay.lastSmsCode(phone) : Servers.gateway.lastSmsCode(phone);
	}

	/** Reads the texts the servers sent since the last look (after each action). */
	static void inbox() {
		for (List<String> log = Servers.gateway.smsLog(); gatewaySeen < log.size(); gatewaySeen++)
			sender.put(log.get(gatewaySeen).split(" ")[0], Servers.gateway);
		for (List<String> log = Servers.pay.smsLog(); paySeen < log.size(); paySeen++)
			sender.put(log.get(paySeen).split(" ")[0], Servers.pay);
	}

	/** The full name of a declared activity given its simple or full name. */
	static String declared(String name) throws Exception {
		android.content.pm.PackageInfo pi = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(),
				android.content.pm.PackageManager.GET_ACTIVITIES);
		for (android.content.pm.ActivityInfo ai : pi.activities) {
			if (ai.name.equals(name) || ai.name.endsWith("." + name)) {
				return ai.name;
			}
		}
		throw new IllegalArgumentException("the manifest declares no activity " + name);
	}

	/** Turns the phone's Wi-Fi and mobile data on or off. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState st = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		NetworkInfo.State s = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// a null active network also forgets every network's info, so it goes first
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(st, ConnectivityManager.TYPE_WIFI, 0, online, s));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
						NetworkInfo.State.DISCONNECTED));
		if (online) {
			shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		}
	}
}
