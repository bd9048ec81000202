/*
 * Drives the account flows end to end against the in-process back end that AppTest starts. Tests
 * seed members through register or server rows, or change server.data. They then type into views,
 * tap them and wait with await or awaitToast, because replies arrive from background threads.
 * Started activities are read from the Robolectric queue with next or opened and then built with
 * the intent they received. The flows checked are login by member type, SMS registration,
 * forgotten and changed passwords, log out, double back to quit, the version check, and the web
 * pages behind banners, games and articles.
 */
package com.wellatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.baidu.location.LocationClient;
import com.wellatra.domain.Image;
import com.wellatra.fragment.company.faxian.ZhiyezhidaoListActivity;
import com.wellatra.fragment.personal.WodeFragment;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.DataUtil;
import com.wellatra.util.QiyeInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import backend.Account;

/** Login, registration, forgotten and changed passwords, log out and quit, the update check, web pages. */
public class AccountTest extends AppTest {

	@Test
	public void membersLogInToTheirMainScreenAndAWrongPasswordShowsTheServersMessage() throws Exception {
		register("13988010001", "pw1", "2");
		register("13988010002", "pw2", "1");
		Map<String, String> company = new HashMap<String, String>();
		// The companies row is tied to the member through uid, which is the member row's id.
		company.put("uid", server.find("members", "mobile", "13988010002").get("id"));
		company.put("companyname", "合肥科技");
		server.insert("companies", company);
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.username, "13988010001");
		type(login, R.id.password, "wrong");
		clickText(login, "登录");
		awaitToast("用户名或密码错误");
		// A rejected login keeps the application's user null.
		assertNull(user());
		login("13988010001", "pw1");
		// next(login) reads the intent that the helper's own LoginActivity fired, so the
		// started-activity queue it reads also holds that activity's intents.
		assertEquals(PersonalMainActivity.class, next(login).getClass());
		assertEquals("2", user().getuType());
		login("13988010002", "pw2");
		Activity main = next(login);
		assertEquals(CompanyMainActivity.class, main.getClass());
		assertEquals("13988010002", QiyeInfo.username);
		assertEquals("合肥科技", QiyeInfo.company_name);
		assertEquals(main.getString(R.string.zhiweiCompanyTitle), text(main, R.id.mainTitle));
		// With isback set to 1, a successful login starts no activity. The login after it opens
		// PersonalMainActivity again, so the flag affects a single login.
		LoginActivity.isback = 1;
		login("13988010001", "pw1");
		// The login helper clears the queue before typing, so null here means this login started
		// nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		login("13988010001", "pw1");
		assertEquals(PersonalMainActivity.class, next(login).getClass());
	}

	@Test
	public void registeringWithTheSmsCodeLogsTheNewMemberIn() throws Exception {
		RegistActivity regist = start(RegistActivity.class, null);
		// With an empty mobile field, asking for the code only shows a prompt toast.
		click(regist, R.id.getCaptchas);
		awaitToast("请输入手机号");
		assertEquals(regist(regist, "13988010011", R.id.personal), PersonalMainActivity.class);
		assertEquals("2", user().getuType());
		assertEquals(regist(start(RegistActivity.class, null), "13988010012", R.id.company), CompanyMainActivity.class);
		assertEquals("1", user().getuType());
		assertEquals("13988010012", QiyeInfo.username);
		// The new company has no companies row yet, so the company name is empty.
		assertEquals("", QiyeInfo.company_name);
	}

	/**
	 * Registers through the screen and returns the class of the activity it opens. It requests the
	 * code, checks the countdown text, and then enters a wrong code and after it the real one from
	 * Account.smsCode. The code goes into the field with id confirmPassword, as the wrong-code
	 * toast shows.
	 */
	private Class<?> regist(RegistActivity regist, String mobile, int type) throws Exception {
		type(regist, R.id.username, mobile);
		click(regist, R.id.getCaptchas);
		awaitToast("短信已发送，请注意查收！");
		assertTrue(text(regist, R.id.getCaptchas).endsWith("秒"));
		type(regist, R.id.password, "Sea+Salt9");
		type(regist, R.id.confirmPassword, "000000");
		click(regist, R.id.loginBtn);
		awaitToast("验证码输入不正确");
		type(regist, R.id.confirmPassword, Account.smsCode(mobile));
		// A CheckBox click toggles it, so the type box is clicked only when it is unchecked. A
		// click on a checked box would untick it.
		if (!((CheckBox) regist.findViewById(type)).isChecked()) click(regist, type);
		click(regist, R.id.loginBtn);
		final Activity a = regist;
		// Registration finishes on a background reply, so the test waits until an activity has
		// been started.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		assertEquals(mobile, user().getUserName());
		return next(regist).getClass();
	}

	@Test
	public void aForgottenPasswordIsSentFromTheLoginAndFromTheMobileScreen() throws Exception {
		register("13988010021", "pw", "2");
		// The email is set on the stored member row, so the reset must match both the user name
		// and this address.
		server.find("members", "mobile", "13988010021").put("email", "a+jobs@mail.example");
		LoginActivity login = start(LoginActivity.class, null);
		clickText(login, "忘记密码");
		Activity reset = next(login);
		type(reset, R.id.userName, "13988010021");
		type(reset, R.id.email, "b@mail.example");
		click(reset, R.id.findPassword);
		awaitToast("用户名或邮箱不正确");
		type(reset, R.id.email, "a+jobs@mail.example");
		click(reset, R.id.findPassword);
		awaitToast("密码找回邮件已发送到您的邮箱，请查收！");
		// After a successful send the button is enabled again, so the form can be submitted once
		// more.
		assertTrue(reset.findViewById(R.id.findPassword).isEnabled());
		// The startFragment extra makes PersonalMainActivity open directly on WodeFragment.
		Activity wode = start(PersonalMainActivity.class, new Intent().putExtra("startFragment", WodeFragment.class.getName()));
		clickText(wode, "验证手机");
		Activity mobile = next(wode);
		click(mobile, R.id.sendValidateCodeBtn);
		assertEquals(ResetPasswordActivity.class, next(mobile).getClass());
	}

	@Test
	public void aChangedPasswordReplacesTheOldOneAtTheNextLogin() throws Exception {
		register("13988010031", "old", "2");
		login("13988010031", "old");
		// The main screen was started by the LoginActivity that login() built, so it is taken from
		// the application-level queue.
		Activity main = opened();
		click(main, R.id.rbPersonalWode);
		clickText(main, "修改密码");
		Activity modify = next(main);
		type(modify, R.id.username, "13988010031");
		type(modify, R.id.oldPassword, "old");
		type(modify, R.id.newPassword, "new+1");
		type(modify, R.id.confirmNewPassword, "new2");
		click(modify, R.id.modifyPasswordBtn);
		awaitToast("确认密码与新密码不一致");
		type(modify, R.id.confirmNewPassword, "new+1");
		click(modify, R.id.modifyPasswordBtn);
		awaitToast("密码修改成功，请重新登录");
		// A successful change finishes the screen and clears the login, which forces a new login
		// with the new password.
		assertTrue(modify.isFinishing());
		assertNull(user());
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.username, "13988010031");
		type(login, R.id.password, "old");
		clickText(login, "登录");
		awaitToast("用户名或密码错误");
		login("13988010031", "new+1");
		assertEquals("13988010031", user().getUserName());
	}

	@Test
	public void logOutAndBackTwiceOnATabRootQuits() throws Exception {
		register("13988010041", "pw", "2");
		login("13988010041", "pw");
		Activity main = opened();
		click(main, R.id.rbPersonalWode);
		assertEquals(View.VISIBLE, main.findViewById(R.id.wodeXinxi).getVisibility());
		// On the Wode tab, the view with id sendValidateCodeBtn opens a dialog. Its positive
		// button logs out, which swaps the info panel for notLogin.
		click(main, R.id.sendValidateCodeBtn);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ((MyApplication) main.getApplication()).isLogin());
		assertEquals(View.VISIBLE, main.findViewById(R.id.notLogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.wodeXinxi).getVisibility());
		// The same key event goes out twice. The first one only shows a toast and leaves the
		// process alive. The second kills the process and starts a home-category intent.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		awaitToast("再按一次退出程序");
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		main.dispatchKeyEvent(back);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theUpdateDialogShowsOnlyForANewerVersion() throws Exception {
		startPersonalAndAwaitBanner();
		// With the stored versionCode of 1, the check finds nothing newer, so no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The stored version is raised so that it is newer than the app's current 1.0. The finally
		// block restores it because server is static and shared by later tests.
		server.data.getJSONObject("version").put("versionCode", 2).put("versionName", "2.0");
		try {
			start(PersonalMainActivity.class, null);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
		} finally {
			server.data.getJSONObject("version").put("versionCode", 1).put("versionName", "1.0");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle());
		// The message begins with the latest and the current version names, one per line.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("最新版本：2.0\n当前版本：1.0"));
		// Pressing the positive button dismisses the dialog.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aBannerAdWithALinkAndTheGamesAndArticlesOpenTheirPages() throws Exception {
		Activity main = startPersonalAndAwaitBanner();
		ViewPager pager = (ViewPager) main.findViewById(R.id.personalZixunViewPager);
		int linked = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View ad = pager.getChildAt(i);
			ad.performClick();
			// An ad whose Image tag has an empty imgUrl starts nothing. Any other ad opens the web
			// screen with its page.
			if ("".equals(((Image) ad.getTag()).getImgUrl())) assertNull(shadowOf(main).getNextStartedActivity());
			else {
				Activity web = next(main);
				assertEquals("名企招聘", text(web, R.id.zhiweiListTitle));
				assertEquals("http://www.jobsite.example/ad.html", loaded(web));
				linked++;
			}
		}
		// Exactly one of the pager's children is linked.
		assertEquals(1, linked);
		click(main, R.id.rbPersonalFaxian);
		// The entries come in pairs: a view id name, then the path segment of the page it loads.
		// For that reason the loop steps by 2.
		String[] games = { "kaixinxiaoxiaole", "bdsjm", "fantizi", "ftz", "football", "freekick" };
		for (int i = 0; i < games.length; i += 2) {
			// getIdentifier resolves the view id from its resource name in the app package.
			click(main, main.getResources().getIdentifier(games[i], "id", main.getPackageName()));
			Activity game = next(main);
			assertEquals("http://www.recruit.example/game/" + games[i + 1] + "/", loaded(game));
			// Game pages hide mainHeader, while the article page below keeps it visible.
			assertEquals(View.GONE, game.findViewById(R.id.mainHeader).getVisibility());
		}
		final Activity list = start(ZhiyezhidaoListActivity.class, new Intent().putExtra("title", "职业指导"));
		final ViewGroup items = (ViewGroup) list.findViewById(R.id.dataContainer_ll);
		// The article list fills from a background reply, so the test waits for its first row.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return items.getChildCount() > 0;
			}
		});
		items.getChildAt(0).performClick();
		Activity article = next(list);
		assertTrue(loaded(article).startsWith("http://www.jobportal.example/android/news-show2.php?id="));
		assertEquals(View.VISIBLE, article.findViewById(R.id.mainHeader).getVisibility());
		// mainLeft finishes the article screen.
		click(article, R.id.mainLeft);
		assertTrue(article.isFinishing());
	}

	@Test
	public void withTwoBannerAdsEachPageNextToTheShownOneHoldsItsAd() throws Exception {
		Activity main = startPersonalAndAwaitBanner();
		ViewPager pager = (ViewPager) main.findViewById(R.id.personalZixunViewPager);
		// The pager jumps to item 1 without animation, and the screen is then laid out at 480 by
		// 800, so the children get real positions.
		pager.setCurrentItem(1, false);
		root(main).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root(main).layout(0, 0, 480, 800);
		String[] pages = new String[3];
		for (int i = 0; i < pager.getChildCount(); i++)
			pages[pager.getChildAt(i).getLeft() / pager.getWidth()] = ((Image) pager.getChildAt(i).getTag()).getTitle();
		assertArrayEquals(new String[] { "名企招聘", "招聘会", "名企招聘" }, pages);
	}

	@Test
	public void closingTheJobSeekersMainScreenStopsItsLocationClient() {
		// setup runs the activity through its start, which starts the client that is checked next.
		ActivityController<PersonalMainActivity> c = Robolectric.buildActivity(PersonalMainActivity.class).setup();
		LocationClient client = c.get().mLocationClient;
		assertTrue(client.isStarted());
		// Running pause, stop and destroy lets the activity stop its LocationClient.
		c.pause().stop().destroy();
		assertFalse(client.isStarted());
	}

	@Test
	public void aDateIsFormattedWithTheCallersPattern() {
		// The caller's year-month pattern is applied to the epoch milliseconds.
		assertEquals("2015-05", DataUtil.getFormatedDateTime("yyyy-MM", 1432540877232L));
	}

	/**
	 * The banner adapter is set only when the banner reply arrives, so the test waits for it
	 * before the pager is used.
	 */
	private static Activity startPersonalAndAwaitBanner() throws Exception {
		final Activity main = start(PersonalMainActivity.class, null);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) main.findViewById(R.id.personalZixunViewPager)).getAdapter() != null;
			}
		});
		return main;
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// The looper is idled so that work the button posts to the main thread runs before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static Activity opened() throws Exception {
		// Reads the application-level queue, because the intent was fired by the LoginActivity
		// inside login(), not by an activity the caller holds.
		Intent i = shadowOf((Application) app()).getNextStartedActivity();
		return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	private static String loaded(Activity a) {
		// Returns the last URL loaded into the screen's WebView with id webView.
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private static com.wellatra.domain.UserInfo user() {
		// Null when no member is logged in.
		return ((MyApplication) app()).getUserInfo();
	}
}
