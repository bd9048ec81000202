package com.wellatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.BackEnd;

/** Base of the app's tests: the back-end replacement runs in-process and the app reaches it as its proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static BackEnd server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) server = BackEnd.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Runs the main looper until the condition holds (background replies arrive), at most 30 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The next activity that the given one started, created and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		Class<T> type = (Class<T>) Class.forName(i.getComponent().getClassName());
		return start(type, i);
	}

	static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Taps the first shown view whose text contains the given text (views with only an android:onClick). */
	static void clickText(Activity a, String text) {
		ArrayList<View> v = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(v, text, View.FIND_VIEWS_WITH_TEXT);
		for (View x : v)
			if (x.isShown()) {
				x.performClick();
				break;
			}
		assertTrue("no view " + text, !v.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates a member as reg.php does, with the code yanzhen.php issued (not through the app's screens). */
	static void register(String mobile, String password, String memberType) throws Exception {
		get("yanzhen.php?act=fs_sms&mobile=" + mobile);
		String reply = get("reg.php?mobile=" + mobile + "&password=" + URLEncoder.encode(password, "UTF-8") + "&member_type=" + memberType + "&yanzhenma=" + Account.smsCode(mobile));
		assertTrue(reply, reply.contains("\"result\":\"1\""));
	}

	/** A call of the back end's HTTP API (path after /android/), as another member's app makes it; the reply body. */
	static String get(String call) throws Exception {
		InputStream in = new URL("http://www.recruit.example/android/" + call).openStream();
		String s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	/** Logs in through LoginActivity (type, tap 登录) and waits until it opens the main screen (then next() gives it) or closes. */
	static void login(String username, String password) throws Exception {
		final LoginActivity a = start(LoginActivity.class, null);
		shadowOf(a).clearNextStartedActivities();
		type(a, R.id.username, username);
		type(a, R.id.password, password);
		clickText(a, "登录");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null || a.isFinishing();
			}
		});
	}

	/** Scrolls the list to its bottom page after page until a page comes back empty; the rows it then holds. */
	static int pageToEnd(Activity a, int scrollView, final ViewGroup rows) throws Exception {
		for (int n = -1; n != rows.getChildCount();) {
			n = rows.getChildCount();
			scroll(a, scrollView);
			assertNotNull("no next page asked for", byText(rows, "正在加载..."));
			await(() -> byText(rows, "正在加载...") == null);
		}
		scroll(a, scrollView);
		assertNull("paging goes on after the empty page", byText(rows, "正在加载..."));
		return rows.getChildCount();
	}

	/** Waits for the list's first rows, then scrolls for the next page with the back end out of reach: the failed page takes
	 * its loading row and the screen's progress bar away and leaves the rows as they were (the next scroll asks for it again). */
	static void failPage(final Activity a, final int scrollView, final ViewGroup rows, final int first) throws Exception {
		await(() -> rows.getChildCount() == first);
		offline(() -> {
			scroll(a, scrollView);
			assertNotNull("no next page asked for", byText(rows, "正在加载..."));
			await(() -> byText(rows, "正在加载...") == null);
			return null;
		});
		assertEquals(first, rows.getChildCount());
		View p = a.findViewById(R.id.progressBar);
		assertTrue(p == null || p.getVisibility() != View.VISIBLE);
	}

	/** Runs the step with the back end out of reach: the app's requests fail as with no connection. */
	static void offline(Callable<?> step) throws Exception {
		System.setProperty("http.proxyPort", "1");
		try {
			step.call();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/** Lays the screen out as a phone would and scrolls the list up, then down to its end. */
	static void scroll(Activity a, int id) {
		View root = root(a);
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		ScrollView s = (ScrollView) a.findViewById(id);
		s.scrollTo(0, 0);
		s.scrollTo(0, s.getChildAt(0).getHeight());
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The first view, depth first, whose text is exactly the given one; null if none. */
	static TextView byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = byText(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** The member logged in as the app keeps a login (without its screens). */
	static void logIn(Map<String, String> member) {
		UserInfo u = new UserInfo();
		u.setUserId(member.get("id"));
		u.setUserName(member.get("username"));
		u.setPassword(member.get("password"));
		u.setuType(member.get("utype"));
		((MyApplication) app()).setUserInfo(u);
	}

	static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
