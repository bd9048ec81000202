/*
 * Robolectric tests that drive the company side of the app: the main screen's tabs and back key,
 * the job form's login and profile gates, posting a job, the paged job-management list with edit,
 * refresh, delete and add, and the four promotions. Each test builds its data either through the
 * app's screens or directly in the server's store (server.insert, call), then checks both the
 * views and the stored rows. The static helpers at the bottom are also imported by
 * CompanyResumesTest. company() sets the static user and uid that profile() and job() read, so it
 * has to run before them in each test.
 */
package com.wellatra;

import static backend.BackEnd.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellatra.fragment.company.JianliFragment2;
import com.wellatra.fragment.company.wode.QiyeziliaoActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The company main screen, posting a job, 职位管理 and 职位推广 (helpers shared with CompanyResumesTest). */
public class CompanyJobsTest extends AppTest {

	/**
	 * Password of every account these tests register; profile() and the resume tests send it again
	 * with each API call.
	 */
	static final String PWD = "pw1234";
	/**
	 * Set by company() and read by profile(), job() and CompanyResumesTest; being static they hold
	 * the last company registered, so a test that calls company() twice works with the second one
	 * afterwards.
	 */
	static String user, uid;

	@Test
	public void theMainScreenStartsOnTheNamedTabSwitchesTabsAndQuitsOnTheSecondBack() throws Exception {
		// The startFragment extra names JianliFragment2, so the first check expects
		// rbCompanyJianli to be the highlighted tab with its title shown.
		CompanyMainActivity main = start(CompanyMainActivity.class, new Intent(app(), CompanyMainActivity.class).putExtra("startFragment", JianliFragment2.class.getName()));
		shows(main, R.id.rbCompanyJianli, main.getString(R.string.jianli));
		click(main, R.id.rbCompanyFaxian);
		shows(main, R.id.rbCompanyFaxian, main.getString(R.string.faxian));
		click(main, R.id.rbCompanyWode);
		shows(main, R.id.rbCompanyWode, "我的");
		click(main, R.id.rbCompanyZhiwei);
		shows(main, R.id.rbCompanyZhiwei, main.getString(R.string.zhiweiCompanyTitle));
		// The first back press only shows the toast and starts nothing; the second starts an
		// intent with the HOME category.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitToast("再按一次退出程序");
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theJobFormSendsAGuestToLoginAndACompanyToItsProfileUntilItIsSaved() throws Exception {
		// Built with no account logged in and kept as a controller, so that pause().resume() later
		// can bring the same screen back after a company has logged in and saved its profile.
		ActivityController<CompanyMainActivity> g = Robolectric.buildActivity(CompanyMainActivity.class, null).setup();
		final CompanyMainActivity guest = g.get();
		click(guest, R.id.wage_tr);
		answer("您还没登录，确定要登录吗?");
		assertStarted(guest, LoginActivity.class);
		// The login screen is expected to be told through this static flag to log in a company
		// account.
		assertEquals("company", LoginActivity.longinFlag);
		click(guest, R.id.remenzhiwei);
		assertStarted(guest, LoginActivity.class);
		// company(false) registers and logs in without a profile, so the post button asks for the
		// profile instead of posting.
		final CompanyMainActivity main = company(false);
		click(main, R.id.fabu_btn);
		answer("您还没填写企业资料，确定要填写吗?");
		assertStarted(main, QiyeziliaoActivity.class);
		profile();
		// After profile() saved the company data on the server, resuming the guest screen is
		// expected to fill the contact field from it.
		g.pause().resume();
		await(() -> "王经理".equals(text(guest, R.id.contact_et)));
		// before is captured so the wait below only passes for a newly shown dialog, and the
		// ProgressDialog check skips past a progress dialog to the choice dialog itself.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(guest, R.id.wage_tr);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		// Cancelling the choice dialog must leave the wage row enabled, so a dismissal does not
		// lock the row.
		assertTrue(guest.findViewById(R.id.wage_tr).isEnabled());
		// With the server unreachable inside offline(...), the tap must still end with the row
		// enabled again, so a failed request does not leave it disabled.
		offline(() -> {
			click(guest, R.id.wage_tr);
			await(() -> guest.findViewById(R.id.wage_tr).isEnabled());
			return true;
		});
		// Once online again the picker works and writes the chosen wage text into wage_cn.
		pick(guest, R.id.wage_tr, "请选择薪资", "5000-8000");
		assertEquals("5000-8000", text(guest, R.id.wage_cn));
	}

	@Test
	public void postingAJobChecksItsFieldsInOrderThenTheJobIsListedAndFound() throws Exception {
		final CompanyMainActivity main = company(true);
		await(() -> "王经理".equals(text(main, R.id.contact_et)));
		String name = "安卓工程师" + user;
		// With the post button given, fill taps it before each required field and checks the toast
		// naming that field, in the form's order.
		fill(main, R.id.fabu_btn, name);
		click(main, R.id.fabu_btn);
		awaitToast("职位发布成功");
		// The form is expected to be cleared after a successful post.
		assertEquals("", text(main, R.id.jobs_name));
		Map<String, String> j = server.find("jobs", "jobs_name", name);
		// The stored row must carry what fill chose: category 1.101.10101 and area 3.301.30101
		// from the two CategoryActivity walks, then nature, sex, age, 30 days, wage code 4 (the
		// code job() also stores for 5000-8000) and the contact typed last.
		assertEquals("1.101.10101 3.301.30101 兼职 女 31-35 30 4 李主管", j.get("topclass") + "." + j.get("category") + "." + j.get("subclass") + " "
				+ j.get("district") + "." + j.get("sdistrict") + "." + j.get("mdistrict") + " " + j.get("nature_cn") + " " + j.get("sex_cn") + " "
				+ j.get("age") + " " + j.get("deadline_days") + " " + j.get("wage") + " " + j.get("contact"));
		// Searching the public jobs API by the same category, city and name must return the new
		// job.
		assertTrue(call("jobs.php", "jobcategory", "1.101.10101", "citycategory", "3.301", "key", name).contains(name));
		click(main, R.id.remenzhiwei);
		final Activity list = next(main);
		// Exactly one row is expected because the new company owns only this job.
		await(() -> rows(list, R.id.parentLL).getChildCount() == 1);
		assertEquals(name, text(list, R.id.jobs_name));
	}

	@Test
	public void jobManagementPagesEditsRefreshesDeletesAndAddsJobs() throws Exception {
		CompanyMainActivity main = company(true);
		// 26 jobs in all: 25 fillers and one with the newest refreshtime, so the list needs two
		// pages of 20 and the newest job is expected first.
		for (int i = 0; i < 25; i++) job("旧职位" + i, "1400000000");
		Map<String, String> j = job("Java工程师", "1500000000");
		click(main, R.id.remenzhiwei);
		Activity list = next(main);
		failPage(list, R.id.zhiweiguanliscrollview, rows(list, R.id.parentLL), 20);
		// page() must end with all 26 rows, 20 from the first page and 6 from the second.
		assertEquals(26, page(list, R.id.zhiweiguanliscrollview, R.id.parentLL, 26));
		rows(list, R.id.parentLL).getChildAt(0).performClick();
		final Activity edit = next(list);
		// Opening a job to edit finishes the list, which is why a fresh list is taken from
		// next(edit) after saving.
		assertTrue(list.isFinishing());
		await(() -> "合肥市蜀山区长江西路1号".equals(text(edit, R.id.address_et)));
		assertEquals("Java工程师 5000-8000 hr@xinghai.example 30 0551-6511234", text(edit, R.id.jobs_name) + " " + text(edit, R.id.wage_cn) + " "
				+ text(edit, R.id.mail_et) + " " + text(edit, R.id.youxiaoDays_cn) + " " + text(edit, R.id.telephone_et));
		click(edit, R.id.refresh);
		awaitToast("刷新成功");
		// j is read again after the refresh, relying on it reflecting the stored row; the refresh
		// must move refreshtime past the inserted 1500000000.
		assertTrue(Long.parseLong(j.get("refreshtime")) > 1500000000L);
		type(edit, R.id.jobs_name, "高级Java工程师");
		type(edit, R.id.mail_et, "hr+java@xinghai.example");
		click(edit, R.id.save_btn);
		awaitToast("职位修改成功");
		// The edit must change the name and email but keep the category codes the job was inserted
		// with.
		assertEquals("高级Java工程师 1.101.10101 hr+java@xinghai.example", j.get("jobs_name") + " " + j.get("topclass") + "." + j.get("category") + "."
				+ j.get("subclass") + " " + j.get("email"));
		list = next(edit);
		final ViewGroup rows = rows(list, R.id.parentLL);
		// After saving, the list shows only its first page of 20, with the edited job on top.
		await(() -> rows.getChildCount() == 20);
		assertEquals("高级Java工程师", text(list, R.id.jobs_name));
		rows.getChildAt(0).performLongClick();
		answer("您确认要删除该条记录吗？");
		awaitToast("删除成功");
		// The deleted row leaves the view at once and its id no longer finds a stored row.
		assertEquals(19, rows.getChildCount());
		assertEquals(null, server.find("jobs", "id", j.get("id")));
		click(list, R.id.add_tv);
		final Activity add = next(list);
		await(() -> "王经理".equals(text(add, R.id.contact_et)));
		// btn 0 makes fill skip every check and only fill the fields; this screen saves with
		// save_btn, tapped next.
		fill(add, 0, "测试工程师");
		click(add, R.id.save_btn);
		awaitToast("职位发布成功");
		final Activity back = next(add);
		// The list again holds 20 rows on its first page, with the new job first.
		await(() -> rows(back, R.id.parentLL).getChildCount() == 20);
		assertEquals("测试工程师", text(back, R.id.jobs_name));
	}

	@Test
	public void aJobGetsEachOfTheFourPromotionsOnce() throws Exception {
		CompanyMainActivity main = company(true);
		// The promoted job gets the newest refreshtime and 20 older jobs follow, so 21 rows take
		// two pages and this job is the first row.
		final Map<String, String> j = job("销售经理", "1500000000");
		for (int i = 0; i < 20; i++) job("旧职位" + i, "1400000000");
		click(main, R.id.zhaolinghuo);
		final Activity list = next(main);
		assertEquals("职位推广", text(list, R.id.zhiweiListTitle));
		failPage(list, R.id.tuiguangscrollview, rows(list, R.id.parentLL), 20);
		assertEquals(21, page(list, R.id.tuiguangscrollview, R.id.parentLL, 21));
		rows(list, R.id.parentLL).getChildAt(0).performClick();
		Activity view = next(list);
		// The promotion view shows the job but hides save_btn; the expected text joins the name
		// with the View.GONE constant.
		assertEquals("销售经理 " + View.GONE, text(view, R.id.jobs_name) + " " + view.findViewById(R.id.save_btn).getVisibility());
		// Parallel arrays: button i opens a dialog whose type text must be types[i], and
		// confirming it must set flags[i] to 1 on the stored job.
		int[] buttons = {R.id.settop_btn, R.id.zhaopin_btn, R.id.tuijian_btn, R.id.changecolor_btn};
		String[] types = {"职位置顶", "紧急招聘", "推荐职位", "职位变色"}, flags = {"stick", "emergency", "recommend", "highlight"};
		for (int i = 0; i < 4; i++) {
			click(view, buttons[i]);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(types[i], ((TextView) d.findViewById(R.id.tv_zhiweitype)).getText().toString());
			// Only the colour promotion has a spinner; position 2 is what leads to the
			// highlight_color checked after the loop.
			if (i == 3) ((Spinner) d.findViewById(R.id.s_selectcolor)).setSelection(2);
			// Lets the spinner selection take effect before the positive button is pressed.
			shadowOf(Looper.getMainLooper()).idle();
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final String f = flags[i];
			await(() -> "1".equals(j.get(f)));
		}
		awaitToast("推广成功");
		assertEquals("#FF12BC86", j.get("highlight_color"));
		click(view, R.id.settop_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Promoting an already stuck job a second time is refused with a toast.
		awaitToast("该职位已在推广中");
		// The emergency and recommend flags set above make the job appear in the public search
		// filtered by both.
		assertTrue(call("jobs.php", "emergency", "1", "recommend", "1", "key", "销售经理").contains("\"id\":\"" + j.get("id") + "\""));
	}

	/** Walks the job form: before each required value, 发布 (btn, 0 for none) names it; then the other pickers. */
	private static void fill(Activity a, int btn, String name) throws Exception {
		// ids, toasts and values line up by index: each toast names its contact field, and the
		// value is typed into that field right after the toast is seen.
		int[] ids = {R.id.contact_et, R.id.telephone_et, R.id.mail_et, R.id.address_et};
		String[] toasts = {"请填写联系人！", "请填写联系电话！", "请填写联系邮箱！", "请填写联系地址！"};
		String[] values = {"李主管", "0551-6517788", "jobs@xinghai.example", "合肥市包河区"};
		// Only when a button is given are the contact fields emptied, so their checks can fire on
		// a form already filled from the profile.
		for (int id : ids) if (btn != 0) type(a, id, "");
		// The checks run in this order: wage, job info, amount, area, education, experience, then
		// the four contact fields; each tap happens while that field and all later ones are still
		// missing.
		check(a, btn, "请选择薪资！");
		pick(a, R.id.wage_tr, "请选择薪资", "5000-8000");
		check(a, btn, "请填写职位信息！");
		type(a, R.id.jobs_name, name);
		check(a, btn, "请填写招聘人数！");
		type(a, R.id.amount, "3");
		check(a, btn, "请选择工作地区！");
		category(a, R.id.diqu_tr, "安徽", "合肥", "蜀山区");
		check(a, btn, "请选择学历要求！");
		pick(a, R.id.education_tr, "请选择学历", "本科");
		check(a, btn, "请选择工作经验！");
		pick(a, R.id.experience_tr, "请选择工作经验", "1-3年");
		for (int i = 0; i < 4; i++) {
			check(a, btn, toasts[i]);
			type(a, ids[i], values[i]);
		}
		// These pickers have no check of their own; they set the values the posting test reads
		// back from the stored row.
		pick(a, R.id.zhiweixingzhi_tr, "请选择职业性质", "兼职");
		category(a, R.id.zhiweileibie_tr, "计算机/互联网", "软件工程师", "Java开发");
		pick(a, R.id.youxiaoDays_tr, "请选择有效天数", "30天");
		pick(a, R.id.sex_tr, "请选择性别", "女");
		pick(a, R.id.age_tr, "请选择年龄", "31-35");
		type(a, R.id.feedcontent, "负责安卓应用开发");
	}

	private static void check(Activity a, int btn, String toast) throws Exception {
		// btn 0 turns each check into a no-op, so fill can serve a form whose save button is
		// tapped separately.
		if (btn == 0) return;
		click(a, btn);
		awaitToast(toast);
	}

	/**
	 * Asserts the title and that, of the four tabs, exactly the given one has the blue text
	 * colour.
	 */
	private static void shows(CompanyMainActivity main, int tab, String title) {
		assertEquals(title, text(main, R.id.mainTitle));
		for (int id : new int[] {R.id.rbCompanyZhiwei, R.id.rbCompanyJianli, R.id.rbCompanyFaxian, R.id.rbCompanyWode})
			assertEquals(id == tab, ((TextView) main.findViewById(id)).getCurrentTextColor() == main.getResources().getColor(R.color.blue));
	}

	// ---- shared with CompanyResumesTest ----

	/** A new company (its profile saved through the server if asked) logged in through the login screen: its main screen. */
	static CompanyMainActivity company(boolean withProfile) throws Exception {
		// "135" plus a number in 10000000..99999999 gives an 11-digit user name that differs
		// between tests, e.g. 135 + 10000000 gives 13510000000.
		user = "135" + (10000000 + new Random().nextInt(90000000));
		register(user, PWD, "1");
		// uid is the stored member id, which job() and the resume tests use as the owning
		// company's uid.
		uid = server.find("members", "username", user).get("id");
		if (withProfile) profile();
		LoginActivity.isback = 0;
		login(user, PWD);
		// Login starts the main screen; that started intent is read from the application's shadow
		// and started here so the test holds the activity.
		return start(CompanyMainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	static void profile() throws Exception {
		// Saves the company profile through the API as the current user; the contact and address
		// saved here are what the form and edit tests wait for.
		call("company/company_info_save.php", "username", user, "userpwd", PWD, "companyname", "星海科技", "contact", "王经理", "telephone", "0551-6511234",
				"email", "hr@xinghai.example", "address", "合肥市蜀山区长江西路1号");
	}

	/** A job of the company in the server's store, as posting leaves it. */
	static Map<String, String> job(String name, String refreshtime) {
		// Inserts straight into the store without the app: audited, owned by uid, with the
		// category and area codes the pickers produce and every promotion flag 0. refreshtime
		// orders the rows, so callers pass 1500000000 for the job expected first and 1400000000
		// for fillers.
		return server.insert("jobs", row("uid", uid, "company_id", uid, "companyname", "星海科技", "jobs_name", name, "audits", "1", "refreshtime", refreshtime,
				"nature", "62", "nature_cn", "全职", "topclass", "1", "category", "101", "subclass", "10101", "category_cn", "Java开发", "district", "3",
				"sdistrict", "301", "mdistrict", "30101", "district_cn", "合肥/蜀山区", "education", "3", "education_cn", "本科", "wage", "4",
				"wage_cn", "5000-8000", "experience", "3", "experience_cn", "1-3年", "amount", "2", "sex", "0", "sex_cn", "不限", "age", "25-30",
				"contents", "岗位职责", "deadline_days", "30", "contact", "王经理", "tpl", "0551-6511234", "telephone", "0551-6511234",
				"email", "hr@xinghai.example", "address", "合肥市蜀山区长江西路1号", "stick", "0", "emergency", "0", "recommend", "0", "highlight", "0"));
	}

	/** A call to the server's HTTP API (as another user's app makes it). */
	static String call(String path, String... kv) throws Exception {
		StringBuilder u = new StringBuilder(path + "?");
		// Builds path?k1=v1&k2=v2& with values URL-encoded as UTF-8 and keys as they are; kv must
		// hold whole key-value pairs, since an odd count reads past the array's end.
		for (int i = 0; i < kv.length; i += 2) u.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		return get(u.toString());
	}

	/** Taps the row, waits for its choice dialog (titled so) and chooses the item. */
	static void pick(Activity a, int row, String title, String item) throws Exception {
		// before lets the wait ignore the dialog that was already latest, and progress dialogs are
		// skipped.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, row);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		// The item is clicked by the index of its text, so item must be one of the dialog's
		// entries.
		shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(item));
		idle();
	}

	/** Taps the row, goes through CategoryActivity by the names and hands its result back. */
	static void category(Activity host, int row, String... names) throws Exception {
		click(host, row);
		// The row starts CategoryActivity; the test starts that intent itself, clicks each name
		// level once it appears and waits for the activity to finish.
		Intent i = shadowOf(host).getNextStartedActivity();
		final CategoryActivity c = start(CategoryActivity.class, i);
		for (final String n : names) {
			await(() -> byText(root(c), n) != null);
			byText(root(c), n).performClick();
		}
		await(() -> c.isFinishing());
		// The finished activity's code and data are handed back to the host as the result of that
		// same intent.
		shadowOf(host).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		idle();
	}

	/** Checks the message of the dialog just shown and taps its positive button. */
	static void answer(String message) {
		// Uses the latest dialog, so it has to be called right after the action that shows the
		// dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static ViewGroup rows(Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	/** Waits for the first page, then scrolls the list to its bottom (as the user pages) until n rows are in; one more page adds none. */
	static int page(Activity a, int scroll, int list, int n) throws Exception {
		final ViewGroup l = rows(a, list);
		// The first page is awaited at min(n, 20) rows, e.g. 20 for n = 26 and 1 for n = 1.
		await(() -> l.getChildCount() == Math.min(n, 20));
		// Scrolls n / 20 + 1 times; for n = 26 that is twice, once loading rows 21 to 26 and once
		// that must add none, each waiting until the 正在加载... row is gone.
		for (int p = 0; p <= n / 20; p++) {
			idle();
			// 1 << 20 (1048576 px) is far past any list height, so each scroll reaches the bottom.
			a.findViewById(scroll).scrollTo(0, 1 << 20);
			await(() -> byText(l, "正在加载...") == null);
		}
		return l.getChildCount();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertStarted(Activity from, Class<?> type) {
		// Takes the next started intent off the shadow, so each call consumes one start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(type.getName(), i.getComponent().getClassName());
	}
}
