/*
 * Drives the job seeker's screens under Robolectric against the test server's store. Each test
 * seeds members, companies, jobs or resumes through add and its wrappers, starts
 * PersonalMainActivity, acts through clicks, typing and pickers, then checks titles, rows, toasts
 * or stored rows. Every row add inserts has its id recorded in mine. cleanUp runs after each test:
 * it deletes those rows from the tables it lists, clears the baidu.location system properties, and
 * resets LoginActivity.isback and Constant.ZHI_WEI. The helpers pick, tap, tapRow and awaitText
 * idle the main looper or wait, so the screen's reaction is visible before the next assertion.
 */
package com.wellatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.wellatra.fragment.personal.FaxianFragment;
import com.wellatra.fragment.personal.ShoucangActivity;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** The job seeker's tabs, city, job search and lists, job detail, applying, favourites, map, nearby jobs, shake. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalSearchTest extends AppTest {

	/**
	 * Ids of the rows add inserted, shared by all tests. cleanUp removes rows with these ids from
	 * the tables it lists and then empties the set, so the next test starts without them.
	 */
	static final Set<String> mine = new HashSet<String>();
	/**
	 * Seconds since the epoch, fixed when the class loads. Job refreshtime and deadline derive
	 * from it; for example, NOW + 30 * 86400 is a deadline thirty days ahead.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;

	/**
	 * Runs after every test, whether it passes or fails, so the seeded rows and location
	 * properties never reach the next test.
	 */
	@After
	public void clean() {
		cleanUp();
	}

	@Test
	public void theBottomTabsSwitchScreensAndHighlightTheChosenTab() throws Exception {
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		// tabs and titles are parallel arrays: clicking tabs[i] must show titles[i] in mainTitle.
		int[] tabs = { R.id.rbPersonalBaoming, R.id.rbPersonalFaxian, R.id.rbPersonalWode, R.id.rbPersonalZhiwei };
		String[] titles = { "我要报名", main.getString(R.string.faxian), main.getString(R.string.wode), main.getString(R.string.zhiweiPersonalTitle) };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(titles[i], text(main, R.id.mainTitle));
			// Only the clicked tab may be blue; every other tab must show a different text colour.
			for (int t : tabs)
				assertEquals(t == tabs[i], ((TextView) main.findViewById(t)).getCurrentTextColor() == main.getResources().getColor(R.color.blue));
		}
	}

	@Test
	public void theLocatedCityIsShownAndSavedAndACityPickedFromTheListReplacesIt() throws Exception {
		// A located 拉萨市 shows 总站∨. A located 上海市 shows 上海∨ and stores city id 2, so the trailing 市
		// is dropped from the title.
		System.setProperty("baidu.location.city", "拉萨市");
		awaitText(start(PersonalMainActivity.class, null), "总站∨");
		System.setProperty("baidu.location.city", "上海市");
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		awaitText(main, "上海∨");
		assertEquals("2", ((MyApplication) app()).getCity().getsId());
		click(main, R.id.mainLeft);
		// The city list started by mainLeft is answered with 北京, and both the title and the stored
		// id 1 must follow.
		pick(main, "北京");
		assertEquals("北京∨", text(main, R.id.mainLeft));
		assertEquals("1", ((MyApplication) app()).getCity().getsId());
	}

	@Test
	public void theSearchSendsEachPickedCriterionAndListsOnlyTheMatchingJobs() throws Exception {
		Map<String, String> soft = company("PS软件公司", "1", "", ""), bank = company("PS银行", "3", "", "");
		// Each job after PSJ甲 breaks at most one criterion. PSJ乙 was refreshed 20 days ago, which
		// is still inside 30 days. PSJ丙 is in another sdistrict, PSJ丁 another subclass and PSJ戊
		// has wage 3. 职位己 lacks the keyword PSJ, and PSJ庚 belongs to a company with trade 3.
		job(soft, "PSJ甲");
		job(soft, "PSJ乙", "refreshtime", String.valueOf(NOW - 20 * 86400));
		job(soft, "PSJ丙", "sdistrict", "302", "mdistrict", "");
		job(soft, "PSJ丁", "subclass", "10102");
		job(soft, "PSJ戊", "wage", "3");
		job(soft, "职位己");
		job(bank, "PSJ庚");
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		type(main, R.id.personalZhiweiSearch, "PSJ");
		click(main, R.id.personalZhiweiExceptWorkArea);
		pick(main, "安徽", "合肥", "蜀山区");
		click(main, R.id.personalZhiweiJobCategory);
		pick(main, "计算机/互联网", "软件工程师", "Java开发");
		click(main, R.id.personalZhiweiHangyeCategory);
		pick(main, "计算机软件");
		click(main, R.id.personalZhiweiWage);
		pick(main, "5000-8000");
		click(main, R.id.personalZhiweisettr);
		// Item 3 of the refresh-time dialog is the one the summary below expects to read 30天.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// Each picked criterion is echoed in its own content view; joining them with spaces checks
		// all five in one assertion.
		assertEquals("安徽/合肥/蜀山区 计算机/互联网/软件工程师/Java开发 计算机软件 5000-8000 30天", text(main, R.id.personalZhiweiExceptWorkAreaContent) + " "
				+ text(main, R.id.personalZhiweiJobCategoryContent) + " " + text(main, R.id.personalZhiweiHangyeCategoryContent) + " "
				+ text(main, R.id.personalZhiweiWageContent) + " " + text(main, R.id.personalZhiweisettrContent));
		click(main, R.id.zhiweiSearchBtn);
		final ViewGroup rows = (ViewGroup) main.findViewById(R.id.zhiweiRootContainer);
		// Wait for the first rows, then require exactly two: PSJ甲 and PSJ乙.
		await(() -> rows.getChildCount() > 0);
		assertEquals(2, rows.getChildCount());
		assertNotNull(byText(rows, "PSJ甲"));
		assertNotNull(byText(rows, "PSJ乙"));
	}

	@Test
	public void theRecommendedAndUrgentTilesListTheirJobs() throws Exception {
		// One job has recommend set, one has emergency set and one has neither; each tile must
		// list only the job with its own flag.
		Map<String, String> co = company("PS推荐公司", "1", "", "");
		job(co, "PSR推荐职位", "recommend", "1");
		job(co, "PSR急招职位", "emergency", "1");
		job(co, "PSR普通职位");
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.zhiweituijian);
		assertEquals("职位列表", text(main, R.id.mainTitle));
		awaitText(main, "PSR推荐职位");
		assertNull(byText(root(main), "PSR急招职位"));
		assertNull(byText(root(main), "PSR普通职位"));
		// mainLeft leaves the list so the 急招 tile can be tapped next.
		click(main, R.id.mainLeft);
		click(main, R.id.jinjizhaopin);
		awaitText(main, "PSR急招职位");
		assertNull(byText(root(main), "PSR推荐职位"));
		assertNull(byText(root(main), "PSR普通职位"));
	}

	@Test
	public void aHotWordListsTheJobsMatchingIt() throws Exception {
		Map<String, String> co = company("PS热门公司", "1", "", "");
		job(co, "PSH会计主管");
		job(co, "PSH出纳");
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.remenzhiwei);
		assertEquals("热门职位", text(main, R.id.mainTitle));
		// The hot-word screen is ready once 设计 shows. Tapping 会计 must list PSH会计主管 but not PSH出纳.
		awaitText(main, "设计");
		tap(byText(root(main), "会计"));
		awaitText(main, "PSH会计主管");
		assertNull(byText(root(main), "PSH出纳"));
	}

	@Test
	public void theResultsPageAndARowOpensTheJobWithItsCompanyAndItsOtherJobs() throws Exception {
		Map<String, String> co = company("PS大公司", "1", "", "");
		// 21 jobs is one more than a page of 20, so the results need a second page.
		for (int i = 1; i <= 21; i++) job(co, "PSO职位" + i);
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		type(main, R.id.personalZhiweiSearch, "PSO");
		click(main, R.id.zhiweiSearchBtn);
		final ViewGroup rows = (ViewGroup) main.findViewById(R.id.zhiweiRootContainer);
		// After failPage with page size 20, pageToEnd must still reach all 21 rows.
		failPage(main, R.id.zhiwei_scrollview, rows, 20);
		assertEquals(21, pageToEnd(main, R.id.zhiwei_scrollview, rows));
		tapRow(main, "PSO职位21");
		await(() -> "PSO职位21".equals(text(main, R.id.jobName)));
		// The wage shown comes from job's default wage_cn.
		assertEquals("5000-8000", text(main, R.id.wage));
		click(main, R.id.showCompanyDetailBtn);
		await(() -> "PS大公司".equals(text(main, R.id.companyname)));
		assertEquals("PS大公司简介", text(main, R.id.contents));
		// The company's other-jobs list pages through the same 21 jobs, and a row there opens that
		// job in turn.
		click(main, R.id.qitazhiweiActionBarItem);
		final ViewGroup other = (ViewGroup) main.findViewById(R.id.zhiweiOtherContainer);
		failPage(main, R.id.zhiweiOtherScrollView, other, 20);
		assertEquals(21, pageToEnd(main, R.id.zhiweiOtherScrollView, other));
		tapRow(main, "PSO职位1");
		await(() -> "PSO职位1".equals(text(main, R.id.jobName)));
	}

	@Test
	public void applyingAsksToLogInFirstThenSendsThePickedResumeOnce() throws Exception {
		Map<String, String> co = company("PS申请公司", "1", "", "");
		final Map<String, String> j = job(co, "PSA职位");
		// Before any login, applying must show a toast and start LoginActivity.
		PersonalMainActivity main = openJob("PSA职位");
		click(main, R.id.sendValidateCodeBtn);
		awaitToast("请您登录后再申请职位");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The seeker is created only after the prompt. It has one resume, so the dialog's list has
		// one row.
		final Map<String, String> me = seeker();
		login("psseeker", "pw");
		// After logging in, no further screen may be waiting to start.
		assertNull(shadowOf(main).peekNextStartedActivity());
		// The same resume is sent twice. The first send toasts success and the second reports it
		// was already applied, and afterwards only one applies row may exist.
		for (String toast : new String[] { "申请 [PSA职位] 职位成功!", "您已申请过该职位" }) {
			click(main, R.id.sendValidateCodeBtn);
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("申请职位--PSA职位", shadowOf(d).getTitle().toString());
			// The resume ListView is the first child of the dialog's view; clicking its only row
			// sends the application.
			ListView resumes = (ListView) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
			assertEquals(1, resumes.getAdapter().getCount());
			resumes.performItemClick(resumes.getAdapter().getView(0, null, resumes), 0, 0);
			awaitToast(toast);
		}
		// The applies row is matched on job, seeker and company ids together.
		assertEquals(1, server.rows("applies", a -> j.get("id").equals(a.get("jobs_id")) && me.get("id").equals(a.get("personal_uid"))
				&& co.get("id").equals(a.get("company_uid"))).size());
	}

	@Test
	public void aFavouriteNeedsALoginAndIsThenListedUnderMyFavourites() throws Exception {
		job(company("PS收藏公司", "1", "", ""), "PSF职位");
		PersonalMainActivity main = openJob("PSF职位");
		// Without a login, the favourite button starts LoginActivity.
		click(main, R.id.shoucang);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		seeker();
		login("psseeker", "pw");
		assertNull(shadowOf(main).peekNextStartedActivity());
		click(main, R.id.shoucang);
		awaitToast("收藏职位成功！");
		// Back on the list the job was opened from, it is still shown. A second mainLeft leaves
		// that list, and the 我的 tab leads to the favourites.
		click(main, R.id.mainLeft);
		awaitText(main, "PSF职位");
		click(main, R.id.mainLeft);
		click(main, R.id.rbPersonalWode);
		click(main, R.id.showMyshoucang);
		tapRow(main, "PSF职位");
		await(() -> "PSF职位".equals(text(main, R.id.jobName)));
		// Opened from the favourites, the job hides its own favourite button.
		assertEquals(View.GONE, main.findViewById(R.id.shoucang).getVisibility());
	}

	@Test
	public void resumeFavouritesLoadAgainAfterAFailedPage() throws Exception {
		Map<String, String> co = company("PS收藏简历公司", "1", "", "");
		// One resume with uid 0, favourited 21 times by the company: one more than a page of 20.
		Map<String, String> r = add("resumes", "uid", "0", "fullname", "PSV张三", "sex_cn", "男", "education_cn", "本科", "experience_cn", "1-3年", "intention_jobs", "会计");
		for (int i = 0; i < 21; i++) add("resume_favorites", "company_uid", co.get("id"), "resume_id", r.get("id"));
		logIn(co);
		Activity a = start(ShoucangActivity.class, new Intent(app(), ShoucangActivity.class));
		final ViewGroup rows = (ViewGroup) a.findViewById(R.id.parentLL);
		failPage(a, R.id.shouchangscrollview, rows, 20);
		// After the failed page the progress bar must be hidden, and paging on must still reach
		// all 21 rows.
		assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
		assertEquals(21, pageToEnd(a, R.id.shouchangscrollview, rows));
	}

	@Test
	public void leavingTheJobTabBeforeTheLocationArrivesStoresNoCity() throws Exception {
		// the 职位 tab starts locating; its fix is still queued when the user moves on to 报名
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent(app(), PersonalMainActivity.class).putExtra("startFragment", FaxianFragment.class.getName()));
		// performClick plus executePendingTransactions switch fragments without idling the main
		// looper, so whatever the 职位 tab posted runs only after 报名 is showing.
		for (int tab : new int[] { R.id.rbPersonalZhiwei, R.id.rbPersonalBaoming }) {
			main.findViewById(tab).performClick();
			main.getFragmentManager().executePendingTransactions();
		}
		final ListView list = (ListView) main.findViewById(R.id.recommendList);
		// Waiting for recommendList's adapter lets the queued work run; the stored city must still
		// have no name.
		await(() -> list.getAdapter() != null);
		assertEquals("", ((MyApplication) app()).getCity().getName());
	}

	@Test
	public void theMapMarksTheJobsNearbyOpensOneAndMovesToASearchedAddress() throws Exception {
		jobsAroundWuhu();
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalFaxian);
		click(main, R.id.personalZhinazhaona);
		final BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		// Two overlays must appear among the four seeded jobs before one marker is clicked.
		await(() -> map.getOverlays().size() == 2);
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		TypedValue noTitle = new TypedValue();
		// The marker's dialog must use a theme whose windowNoTitle attribute resolves to a
		// non-zero value.
		assertTrue(d.getContext().getTheme().resolveAttribute(android.R.attr.windowNoTitle, noTitle, true) && noTitle.data != 0);
		assertEquals("PS芜湖公司", ((TextView) d.findViewById(R.id.title_txt)).getText().toString());
		// job_txt puts three characters before the job name; substring(3) strips them.
		final String job = ((TextView) d.findViewById(R.id.job_txt)).getText().toString().substring(3);
		assertTrue(job.startsWith("PSM职位"));
		tap(d.findViewById(R.id.details_btn));
		await(() -> job.equals(text(main, R.id.jobName)));
		click(main, R.id.mainLeft);
		assertEquals("指哪找哪", text(main, R.id.mainTitle));
		assertTrue(main.findViewById(R.id.bmapView).isShown());
		click(main, R.id.search_img);
		// An empty city and address only toast. A found address moves the map centre to latitude
		// 31.8140, and an unknown one toasts again.
		awaitToast("请输入城市和地址");
		type(main, R.id.search_city_edt, "合肥");
		type(main, R.id.search_edt, "天鹅湖");
		click(main, R.id.search_img);
		await(() -> map.getMapStatus().target.latitude == 31.8140);
		type(main, R.id.search_edt, "火星");
		click(main, R.id.search_img);
		awaitToast("抱歉，未能找到结果");
	}

	@Test
	public void nearbyJobsListTheJobsWithinFiveKilometres() throws Exception {
		jobsAroundWuhu();
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalFaxian);
		click(main, R.id.personalFujinzhiwei);
		assertEquals("附近职位", text(main, R.id.mainTitle));
		awaitText(main, "PSM远处职位");
		// Three rows are expected: the two jobs 100 m away and the one 4 km away. The 9 km job
		// lies beyond five kilometres.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.zhiweiRootContainer)).getChildCount());
	}

	@Test
	public void aShakeOpensTheRecommendedJobs() throws Exception {
		job(company("PS摇一摇公司", "1", "", ""), "PSS推荐职位", "recommend", "1");
		PersonalMainActivity main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalFaxian);
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered with the shadow SensorManager before personalYaozhiwei
		// opens the shake screen.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(acc);
		click(main, R.id.personalYaozhiwei);
		assertEquals("摇一摇", text(main, R.id.mainTitle));
		// An x reading of 25 with gravity on z must count as a shake and replace the screen with
		// the job list.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 25, 0, 9.8f }).build());
		awaitText(main, "PSS推荐职位");
		assertEquals("职位列表", text(main, R.id.mainTitle));
	}

	// ---- preconditions in the server's store (removed after each test) ----

	static Map<String, String> add(String table, String... kv) {
		// kv alternates key and value. An odd length throws ArrayIndexOutOfBoundsException on the
		// last key. LinkedHashMap keeps the column order given.
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		// The row the server returns, which carries the id, replaces m, and that id is kept for
		// cleanUp.
		m = server.insert(table, m);
		mine.add(m.get("id"));
		return m;
	}

	/** A company member and its profile as company_info_save.php keeps it. */
	static Map<String, String> company(String name, String trade, String x, String y) {
		// The member row is returned, so its id serves as the company's uid. Companies use utype
		// 1, while seeker uses 2.
		Map<String, String> m = add("members", "username", name, "password", "pw", "utype", "1");
		// x and y are stored as map_x and map_y, which job copies into every job of this company.
		add("companies", "uid", m.get("id"), "companyname", name, "trade", trade, "nature_cn", "民营", "scale_cn", "20-99人",
				"address", name + "路1号", "contents", name + "简介", "map_x", x, "map_y", y);
		return m;
	}

	/** A job as company_jobs_add.php stores it (area 安徽/合肥/蜀山区, category Java开发, wage 5000-8000), kv overriding. */
	static Map<String, String> job(Map<String, String> co, String name, String... kv) {
		// The company row is found by the member id to copy its name and coordinates into the job.
		Map<String, String> c = server.find("companies", "uid", co.get("id"));
		List<String> l = new ArrayList<String>(Arrays.asList("uid", co.get("id"), "company_id", co.get("id"), "companyname",
				c.get("companyname"), "map_x", c.get("map_x"), "map_y", c.get("map_y"), "jobs_name", name, "district", "3", "sdistrict", "301",
				"mdistrict", "30101", "district_cn", "安徽/合肥/蜀山区", "topclass", "1", "category", "101", "subclass", "10101", "category_cn",
				"Java开发", "wage", "4", "wage_cn", "5000-8000", "contents", name + "职责", "refreshtime", "" + NOW, "deadline",
				"" + (NOW + 30 * 86400), "audits", "1", "recommend", "0", "emergency", "0"));
		// kv pairs go after the defaults. add puts them into the map in order, so a repeated key's
		// later value wins; for example, wage 3 replaces 4.
		l.addAll(Arrays.asList(kv));
		return add("jobs", l.toArray(new String[0]));
	}

	/** Two jobs 100 m from the located place, one 4 km away, one 9 km away. */
	static void jobsAroundWuhu() {
		// The located position goes through these properties, which cleanUp clears.
		System.setProperty("baidu.location.lat", "31.3525");
		System.setProperty("baidu.location.lng", "118.4330");
		Map<String, String> co = company("PS芜湖公司", "1", "118.4340", "31.3530");
		job(co, "PSM职位一");
		job(co, "PSM职位二");
		// Only latitude (map_y) differs for the far jobs. 31.3900 − 31.3525 = 0.0375° is about 4.2
		// km, and 31.4350 − 31.3525 = 0.0825° is about 9.2 km, at roughly 111 km per degree.
		job(company("PS远处公司", "1", "118.4330", "31.3900"), "PSM远处职位");
		job(company("PS更远公司", "1", "118.4330", "31.4350"), "PSM更远职位");
	}

	/** A job seeker with one resume. */
	static Map<String, String> seeker() {
		// The username and password are the ones the tests pass to login.
		Map<String, String> m = add("members", "username", "psseeker", "password", "pw", "utype", "2");
		add("resumes", "uid", m.get("id"), "title", "我的简历", "fullname", "张三");
		return m;
	}

	static void cleanUp() {
		// Only rows whose ids add recorded are removed, and only from these tables.
		for (String t : new String[] { "members", "companies", "jobs", "resumes", "news", "jobfair_bookings", "simple", "resume_favorites" })
			server.table(t).removeIf(r -> mine.contains(r.get("id")));
		mine.clear();
		for (String p : new String[] { "city", "lat", "lng" }) System.clearProperty("baidu.location." + p);
		// Static state shared across tests is put back to 0 and false before the next test.
		LoginActivity.isback = 0;
		Constant.ZHI_WEI = false;
	}

	// ---- the user's steps ----

	static PersonalMainActivity openJob(final String name) throws Exception {
		// Searches the exact name, opens the row showing it, and returns once jobName displays
		// that name.
		final PersonalMainActivity main = start(PersonalMainActivity.class, null);
		type(main, R.id.personalZhiweiSearch, name);
		click(main, R.id.zhiweiSearchBtn);
		tapRow(main, name);
		await(() -> name.equals(text(main, R.id.jobName)));
		return main;
	}

	/** Runs the picker the screen started for a result, taps the rows as the user would and hands its answer back. */
	static void pick(Activity host, String... rows) throws Exception {
		// The request intent is taken first so receiveResult can hand the answer back to that
		// request.
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity picker = next(host);
		for (String r : rows) tap(awaitText(picker, r));
		// Each tapped row moves the picker on; after the last one it must have finished itself.
		assertTrue(picker.isFinishing());
		// Delivers the picker's result code and intent to the host, then idles so the host updates
		// its views before returning.
		shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tapRow(Activity a, String text) throws Exception {
		// The row is tapped through the parent view of the matching text.
		tap((View) awaitText(a, text).getParent());
	}

	static void tap(View v) {
		v.performClick();
		// Idling runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TextView awaitText(Activity a, final String text) throws Exception {
		final View root = root(a);
		// The search starts from the activity's root view on each poll, and the match found is
		// returned.
		await(() -> byText(root, text) != null);
		return byText(root, text);
	}
}
