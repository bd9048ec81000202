/*
 * Robolectric tests that drive the job seeker's main screen through the 我要报名 tab and its form, and
 * through the 发现 tab's news, job fair and casual job screens. They run against the in-process
 * `server` the base class provides. Each test follows the same order: seed rows through helpers
 * statically imported from PersonalSearchTest, start PersonalMainActivity, click through the
 * screens, then assert on the views shown and on what the server tables hold. Screens are reached
 * by waiting with await rather than by idling once, because results arrive asynchronously.
 */
package com.wellatra;

import static com.wellatra.PersonalSearchTest.add;
import static com.wellatra.PersonalSearchTest.awaitText;
import static com.wellatra.PersonalSearchTest.company;
import static com.wellatra.PersonalSearchTest.pick;
import static com.wellatra.PersonalSearchTest.tap;
import static com.wellatra.PersonalSearchTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatra.fragment.personal.LinghuoXiangXiActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 我要报名 and its form, 发现 with news, job fairs and casual jobs (零活), from the job seeker's main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalDiscoverTest extends AppTest {

	/**
	 * Runs after each test and hands teardown to PersonalSearchTest.cleanUp, the class whose
	 * seeding helpers these tests also use.
	 */
	@After
	public void clean() {
		PersonalSearchTest.cleanUp();
	}

	/**
	 * The seeded job is only reachable through an ad's image, so opening it proves the link. The
	 * later refresh loop checks two things: each refresh replaces the adapter, and a third refresh
	 * in a row shows the 已是最新 dialog instead.
	 */
	@Test
	public void theBaomingTabShowsTheBannerAndCompanyImagesThatOpenTheirJobAndRefreshes() throws Exception {
		Map<String, String> j = PersonalSearchTest.job(company("PS报名公司", "1", "", ""), "PSB职位");
		// Takes the sixth seeded ad (index 5). Setting its img_uid to the new job's id is what the
		// later tap on the list image must follow to reach PSB职位.
		JSONObject ad = server.data.getJSONArray("ads").getJSONObject(5);
		ad.put("img_uid", j.get("id"));
		final PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalBaoming);
		final ListView list = (ListView) main.findViewById(R.id.recommendList);
		await(() -> list.getAdapter() != null);
		// Cleared again once the list has an adapter, so the shared ad row no longer names this
		// job. The assertions below rely on the already loaded adapters keeping the link.
		ad.put("img_uid", "");
		final ViewPager banner = (ViewPager) main.findViewById(R.id.recommendViewPager);
		await(() -> banner.getAdapter() != null);
		assertEquals(1, banner.getAdapter().getCount());
		assertEquals(2, list.getAdapter().getCount());
		View row0 = list.getAdapter().getView(0, null, list);
		Bitmap shown = ((BitmapDrawable) ((ImageView) row0.findViewById(R.id.fpreli_button1)).getDrawable()).getBitmap();
		// Passes row0 back as the convertView, so the adapter must put the second image into a
		// recycled row. The assertNotSame below fails if the first row's bitmap is left in place.
		ImageView third = (ImageView) list.getAdapter().getView(1, row0, list).findViewById(R.id.fpreli_button1);
		assertNotNull(((BitmapDrawable) third.getDrawable()).getBitmap());
		assertNotSame(shown, ((BitmapDrawable) third.getDrawable()).getBitmap());
		tap(third);
		await(() -> "PSB职位".equals(text(main, R.id.jobName)));
		// The back button must return from the job detail to the 报名 list, with its title restored.
		click(main, R.id.mainLeft);
		assertEquals("我要报名", text(main, R.id.mainTitle));
		final ListView again = (ListView) main.findViewById(R.id.recommendList);
		await(() -> again.getAdapter() != null);
		// Two refreshes in turn must each install a new adapter and close the progress dialog
		// before the next click. Comparing with the adapter captured before each click is what
		// proves the reload.
		for (int i = 0; i < 2; i++) {
			final Adapter before = again.getAdapter();
			click(main, R.id.imagerefresh);
			await(() -> again.getAdapter() != before && !ShadowDialog.getLatestDialog().isShowing());
		}
		// A third refresh straight after the two above must answer with the 已是最新，请稍后再试 dialog
		// rather than reload.
		click(main, R.id.imagerefresh);
		assertNotNull(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已是最新，请稍后再试"));
	}

	/**
	 * Fills every text field, picks sex, residence and education through their dialogs and
	 * pickers, submits, then reads the stored 报名 row back field by field.
	 */
	@Test
	public void theBaomingFormSendsTheFilledInAndPickedValues() throws Exception {
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalBaoming);
		tap(byText(main.findViewById(R.id.personalFragmentRoot), "我要报名"));
		type(main, R.id.username, "PS李四");
		type(main, R.id.idNumber, "340104199001011234");
		type(main, R.id.mobile, "13912345678");
		type(main, R.id.intentionAreaText, "合肥");
		type(main, R.id.jobCategoryText, "会计");
		type(main, R.id.idRecommended, "88");
		click(main, R.id.sexText);
		// Item 1 of the sex dialog is stored as sex_cn 女 with code 2, as the expected string below
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(main, R.id.residenceText);
		pick(main, "安徽", "合肥", "蜀山区");
		click(main, R.id.xueliText);
		pick(main, "本科");
		tap(byText(main.findViewById(R.id.personalFragmentRoot), "提交报名"));
		awaitToast("报名成功");
		Map<String, String> b = server.find("baoming", "fullname", "PS李四");
		// The key order matches the expected string. Each value is followed by one space, which
		// gives the trailing space in the expected text.
		String[] keys = { "sex_cn", "sex", "fullsfz", "telephone", "yxdd", "intention_jobs", "district", "sdistrict", "mdistrict", "district_cn", "education_cn", "education", "tjid" };
		StringBuilder s = new StringBuilder();
		for (String k : keys) s.append(b.get(k)).append(' ');
		// The residence pick 安徽/合肥/蜀山区 yields district 3, sdistrict 301 and mdistrict 30101. 本科
		// yields education 3.
		assertEquals("女 2 340104199001011234 13912345678 合肥 会计 3 301 30101 安徽/合肥/蜀山区 本科 3 88 ", s.toString());
		// Removes the row so a later find by this fullname does not meet a stale entry.
		server.table("baoming").remove(b);
	}

	/**
	 * Checks the fold toggle of the 求职 section first, then opens 面试宝典 and pages through its
	 * articles until every article of that type is listed.
	 */
	@Test
	public void discoverSectionsFoldAndTheNewsCategoriesListArticlesPageByPageThatOpen() throws Exception {
		// 21 articles of type 4, one more than the page size of 20 used below, so reaching the end
		// needs a second page.
		for (int i = 1; i <= 21; i++)
			add("news", "type_id", "4", "title", "PS面试技巧" + i, "addtime", "2015-06-01", "click", "0", "content", "面试技巧第" + i + "条");
		// Counts all type 4 rows, including any the shared data already held, so the expected
		// total does not assume exactly 21.
		int articles = server.rows("news", n -> "4".equals(n.get("type_id"))).size();
		final PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalFaxian);
		// The section header and its body are found by tag. The first tap folds the body and
		// switches the fold icon to zhedie; the second tap unfolds it.
		View head = main.getWindow().getDecorView().findViewWithTag("qiuzhi"), body = main.getWindow().getDecorView().findViewWithTag("qiuzhiContent");
		tap(head);
		assertEquals(View.GONE, body.getVisibility());
		assertEquals(R.drawable.zhedie, shadowOf(((ImageView) head.findViewById(R.id.foldImage)).getDrawable()).getCreatedFromResId());
		tap(head);
		assertEquals(View.VISIBLE, body.getVisibility());
		click(main, R.id.personalZixunxinxi);
		assertEquals("资讯信息", text(main, R.id.mainTitle));
		tap(byText(main.findViewById(R.id.personalFragmentRoot), "面试宝典"));
		assertEquals("面试宝典", text(main, R.id.mainTitle));
		final ViewGroup rows = (ViewGroup) main.findViewById(R.id.dataContainer_ll);
		// Called with the page size 20 before paging on, and with the same list container that
		// pageToEnd counts afterwards.
		failPage(main, R.id.zixuscrollview, rows, 20);
		assertEquals(articles, pageToEnd(main, R.id.zixuscrollview, rows));
		// Article 21 only comes in on the second page, so opening it shows that the later page's
		// rows are tappable too.
		tapRow(main, "PS面试技巧21");
		await(() -> "面试技巧第21条".equals(text(main, R.id.content_tv)));
		assertEquals("PS面试技巧21", text(main, R.id.title_tv));
	}

	/**
	 * Seeds bookings on the first fair: one audited booking by the new company, one unaudited
	 * booking, and 20 audited bookings with company_uid 0. Only audited bookings are expected to
	 * be listed.
	 */
	@Test
	public void jobFairsListTheirAuditedCompaniesPageByPageAndOpenOne() throws Exception {
		Map<String, String> co = company("PS参展公司", "1", "", ""), fair = server.table("jobfairs").get(0);
		final String id = fair.get("id");
		add("jobfair_bookings", "jobfair_id", id, "company_uid", co.get("id"), "audit", "1");
		add("jobfair_bookings", "jobfair_id", id, "company_uid", "0", "audit", "0");
		for (int i = 0; i < 20; i++) add("jobfair_bookings", "jobfair_id", id, "company_uid", "0", "audit", "1");
		// The expected row count takes audited bookings only. With the seed above that is at least
		// 21, which spans two pages of 20.
		int shown = server.rows("jobfair_bookings", x -> id.equals(x.get("jobfair_id")) && "1".equals(x.get("audit"))).size();
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalFaxian);
		click(main, R.id.zhopinlook_tvp);
		Activity fairs = next(main);
		assertEquals("查看招聘会", text(fairs, R.id.zhiweiListTitle));
		tapRow(fairs, fair.get("title"));
		Activity companies = next(fairs);
		final ViewGroup rows = (ViewGroup) companies.findViewById(R.id.parentLL);
		failPage(companies, R.id.zhanweiscrollview, rows, 20);
		assertEquals(shown, pageToEnd(companies, R.id.zhanweiscrollview, rows));
		tapRow(companies, "PS参展公司");
		final Activity info = next(companies);
		// The company detail loads its text asynchronously. The wait uses the 简介 text that
		// company() gave this company.
		await(() -> "PS参展公司简介".equals(text(info, R.id.contents)));
		assertEquals("PS参展公司", text(info, R.id.companyname));
	}

	/**
	 * Seeds 21 casual jobs. It pages them once as first loaded and again after a keyword search,
	 * then checks the area and validity text, the call confirmation and tel: intent, the detail
	 * screen and the publish screen.
	 */
	@Test
	public void casualJobsListSearchPageAndOpenWithACallDialog() throws Exception {
		// Phone numbers are 139000010 followed by 10+i, so job 21 has 13900001031. The 1970-01-01
		// deadline is shown as 永不过期.
		for (int i = 1; i <= 21; i++)
			add("simple", "jobname", "PSL保洁" + i, "comname", "", "district", "3", "sdistrict", "301", "mdistrict", "", "district_cn", "安徽",
					"sdistrict_cn", "合肥", "mdistrict_cn", "", "deadline", "1970-01-01", "tel", "139000010" + (10 + i), "contact", "王师傅",
					"detailed", "打扫房间", "pwd", "1");
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalFaxian);
		click(main, R.id.zhaoLingHuo_tvp);
		Activity list = next(main);
		final ViewGroup rows = (ViewGroup) list.findViewById(R.id.parentLL);
		// Waits for the first page of 20, scrolls once to load more, waits until the 正在加载... row
		// is gone, then returns to the top so the search starts from an unscrolled list.
		await(() -> rows.getChildCount() >= 20);
		scroll(list, R.id.linghuoscrollview);
		await(() -> byText(rows, "正在加载...") == null);
		list.findViewById(R.id.linghuoscrollview).scrollTo(0, 0);
		TextView search = (TextView) list.findViewById(R.id.search_et);
		search.setText("PSL保洁");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search restarts the list, so it must drop back to exactly one page of 20 rows before
		// paging resumes.
		await(() -> rows.getChildCount() == 20);
		assertEquals(21, pageToEnd(list, R.id.linghuoscrollview, rows));
		assertEquals("安徽/合肥", ((TextView) rows.getChildAt(0).findViewById(R.id.area)).getText().toString());
		assertEquals("有效期：永不过期", ((TextView) rows.getChildAt(0).findViewById(R.id.riQi)).getText().toString());
		// Tapping the phone number first shows a confirmation dialog. Only its positive button
		// starts the dial intent carrying tel: and that number.
		tap(byText(rows, "13900001031"));
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要拨打电话:13900001031", shadowOf(call).getMessage().toString());
		tap(call.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("tel:13900001031", shadowOf(list).getNextStartedActivity().getDataString());
		tapRow(list, "PSL保洁21");
		Activity detail = next(list);
		assertEquals("PSL保洁21 王师傅 13900001031 安徽/合肥 永不过期 打扫房间", text(detail, R.id.jobname_et) + " " + text(detail, R.id.contact_et) + " "
				+ text(detail, R.id.tel_et) + " " + text(detail, R.id.diZhi_tv) + " " + text(detail, R.id.validity_tv) + " " + text(detail, R.id.detailed_et));
		// The main activity is still usable after the child screens were opened, so its publish
		// button is clicked directly.
		click(main, R.id.faBuLingHuo_tvp);
		assertEquals("发布零活", text(next(main), R.id.zhiweiListTitle));
	}

	/**
	 * Two jobs with empty fields are enough to show that a keyboard search leaves only the
	 * matching row.
	 */
	@Test
	public void theSeekersCasualJobsSearchFromTheKeyboardAndADetailOutlivesARotation() throws Exception {
		add("simple", "jobname", "PSK保洁", "comname", "", "district_cn", "", "sdistrict_cn", "", "mdistrict_cn", "", "deadline", "1970-01-01", "tel", "", "contact", "", "detailed", "");
		add("simple", "jobname", "PSK搬家", "comname", "", "district_cn", "", "sdistrict_cn", "", "mdistrict_cn", "", "deadline", "1970-01-01", "tel", "", "contact", "", "detailed", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		// Calls the activity's public zhaoLingHuo handler directly, with a null view, instead of
		// going through the 发现 tab.
		main.zhaoLingHuo(null);
		Activity list = next(main);
		assertEquals("零活列表", text(list, R.id.zhiweiListTitle));
		final ViewGroup rows = (ViewGroup) list.findViewById(R.id.parentLL);
		awaitText(list, "PSK保洁");
		TextView search = (TextView) list.findViewById(R.id.search_et);
		search.setText("PSK搬家");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> rows.getChildCount() == 1 && byText(rows, "PSK搬家") != null);
		tap(rows.getChildAt(0));
		// Builds the detail activity from the intent the list started, then recreates it. The job
		// name must survive the recreation, which stands in for a rotation.
		ActivityController<LinghuoXiangXiActivity> detail = Robolectric.buildActivity(LinghuoXiangXiActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		assertEquals("PSK搬家", text(detail.recreate().get(), R.id.jobname_et));
	}

	/**
	 * Recreates the main activity while a news list is open, and again while the map entry is
	 * open. After each recreation the title returns to zhiweiPersonalTitle.
	 */
	@Test
	public void theMainScreenIsRecreatedWhileANewsListOrTheMapIsShown() throws Exception {
		ActivityController<PersonalMainActivity> c = Robolectric.buildActivity(PersonalMainActivity.class).setup();
		click(c.get(), R.id.rbPersonalFaxian);
		click(c.get(), R.id.personalZixunxinxi);
		tap(byText(c.get().findViewById(R.id.personalFragmentRoot), "面试宝典"));
		c.recreate();
		// Idles the main looper so tasks posted during recreation run before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(c.get().getString(R.string.zhiweiPersonalTitle), text(c.get(), R.id.mainTitle));
		click(c.get(), R.id.rbPersonalFaxian);
		click(c.get(), R.id.personalZhinazhaona);
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(c.get().getString(R.string.zhiweiPersonalTitle), text(c.get(), R.id.mainTitle));
	}
}
