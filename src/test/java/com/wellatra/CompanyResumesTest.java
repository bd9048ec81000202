/*
 * Robolectric tests for the company's resume side: the resume tab's paged list with call and open,
 * the filter and search forms, the resume detail with save, download and interview invitation, and
 * the lists of received, invited and downloaded resumes. Resumes are made either directly in the
 * store by resumes() or through the personal API by resume(). Companies come from
 * CompanyJobsTest's company(), whose static user, uid, PWD and helpers are imported here. Several
 * assertions read stored rows after the app acted, such as the interview row checked after
 * inviting.
 */
package com.wellatra;

import static backend.BackEnd.row;
import static com.wellatra.CompanyJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatra.fragment.company.JianLiXiangxiActivity;
import com.wellatra.fragment.company.JianliFragment;
import com.wellatra.fragment.company.JianliFragment2;
import com.wellatra.fragment.company.SouSuoJianLiListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 简历 tab, 筛选简历, the resume detail and the received / invited / downloaded resumes, as a company. */
public class CompanyResumesTest extends AppTest {

	/**
	 * Username of the last job seeker made by resume(); the apply call in the received-resumes
	 * test logs in with it.
	 */
	static String seeker;

	@Test
	public void theResumeTabPagesThroughAllResumesCallsAndOpensOneForACompanyOnly() throws Exception {
		// 21 displayed resumes, so a guest's first page holds a full 20 rows.
		resumes(21, "求职者", "2");
		CompanyMainActivity guest = start(CompanyMainActivity.class, new Intent(app(), CompanyMainActivity.class).putExtra("startFragment", JianliFragment2.class.getName()));
		final ViewGroup first = rows(guest, R.id.parentLL);
		await(() -> first.getChildCount() == 20);
		first.getChildAt(0).performClick();
		// A guest tapping a resume, or the filter, is sent to login with the company flag.
		assertStarted(guest, LoginActivity.class);
		assertEquals("company", LoginActivity.longinFlag);
		click(guest, R.id.shaiXuanJianLi);
		assertStarted(guest, LoginActivity.class);
		CompanyMainActivity main = company(false);
		click(main, R.id.rbCompanyJianli);
		// The expected total counts every stored resume not hidden by display 0, including those
		// other tests left, so paging is checked against the store rather than a fixed number.
		int all = server.rows("resumes", r -> !"0".equals(r.get("display"))).size();
		failPage(main, R.id.sv_parent, rows(main, R.id.parentLL), 20);
		assertEquals(all, page(main, R.id.sv_parent, R.id.parentLL, all));
		assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
		View row = rows(main, R.id.parentLL).getChildAt(0);
		String phone = ((TextView) row.findViewById(R.id.lianXiFangShi_tv)).getText().toString();
		row.findViewById(R.id.tel_tv).performClick();
		// The call dialog's message ends with the row's phone, and confirming starts an intent
		// with the tel: URI of that number.
		answer("您确定要拨打电话:" + phone);
		assertEquals("tel:" + phone, shadowOf(main).getNextStartedActivity().getData().toString());
		String name = ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
		row.performClick();
		final Activity detail = next(main);
		await(() -> name.equals(text(detail, R.id.name)));
	}

	@Test
	public void theFilterListsTheMatchingResumesWithPagingOrSaysNothingMatched() throws Exception {
		// nanoTime makes the key unique, so only this test's resumes match it.
		String key = "C++" + System.nanoTime();
		// 22 resumes with sex 2 and 3 with sex 1 share the key; filtering for 女 must list the 22
		// and none of the 3.
		resumes(22, key + "女", "2");
		resumes(3, key + "男", "1");
		CompanyMainActivity main = company(false);
		click(main, R.id.rbCompanyJianli);
		click(main, R.id.shaiXuanJianLi);
		Activity filter = next(main);
		type(filter, R.id.et_key, key);
		pick(filter, R.id.sex_tr, "请选择性别", "女");
		pick(filter, R.id.experience_tr, "请选择工作经验", "1-3年");
		pick(filter, R.id.education_tr, "请选择学历", "本科");
		click(filter, R.id.searchButton);
		Activity found = next(filter);
		failPage(found, R.id.jianli_scroll, rows(found, R.id.parentLL), 20);
		assertEquals(22, page(found, R.id.jianli_scroll, R.id.parentLL, 22));
		for (int i = 0; i < 22; i++)
			assertTrue(((TextView) rows(found, R.id.parentLL).getChildAt(i).findViewById(R.id.name_tv)).getText().toString().startsWith(key + "女"));
		// A key with no match must give the no-result dialog; before is captured so the wait needs
		// a new dialog.
		type(filter, R.id.et_key, key + "x");
		click(filter, R.id.searchButton);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		next(filter);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("没有查询到结果！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void theDetailIsSavedDownloadedThenShowsTheContactAndInvitesToAnInterview() throws Exception {
		// resume() goes through the API, so the detail has intention, work, education and training
		// data.
		String id = resume("张伟");
		company(true);
		Map<String, String> job = job("Java工程师", "1500000000");
		Activity d = detail(id, "张伟");
		// Before the download the telephone field is empty, so the joined text ends with a space.
		assertEquals("(男) Java开发 合肥软件公司 合肥工业大学 Android开发 ", text(d, R.id.sex) + " " + text(d, R.id.yiXiangZhiWei) + " " + text(d, R.id.gongSi) + " "
				+ text(d, R.id.school) + " " + text(d, R.id.course) + " " + text(d, R.id.telephone_tv));
		click(d, R.id.shoucang);
		awaitToast("收藏简历成功！");
		click(d, R.id.shoucang);
		awaitToast("您已经收藏过该简历");
		click(d, R.id.xiazai);
		awaitToast("下载简历成功！");
		// A freshly opened detail shows the telephone once the resume is downloaded.
		assertEquals("13912345678", text(detail(id, "张伟"), R.id.telephone_tv));
		click(d, R.id.mianshiyaoqingButton);
		Activity invite = next(d);
		click(invite, R.id.jiping_btn);
		awaitToast("请您先选择面试职位！");
		click(invite, R.id.zhiwei_tr);
		await(() -> "选择职位".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The job chooser's list is the first child of the dialog view and holds the one job of
		// this company.
		ListView jobs = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		assertEquals(1, jobs.getCount());
		shadowOf(jobs).performItemClick(0);
		assertEquals("Java工程师", text(invite, R.id.zhiwei_tv1));
		type(invite, R.id.feedcontent, "请周一上午来面试");
		click(invite, R.id.jiping_btn);
		awaitToast("面试邀请已发送");
		assertTrue(invite.isFinishing());
		Map<String, String> sent = server.find("interviews", "resume_id", id);
		// The stored interview links the chosen job and carries the typed note.
		assertEquals(job.get("id") + " 请周一上午来面试", sent.get("jobs_id") + " " + sent.get("notes"));
		// The id 0 matches no resume, so the detail shows the toast and finishes.
		Activity gone = start(JianLiXiangxiActivity.class, new Intent().putExtra("jianliid", "0"));
		awaitToast("简历不存在或已删除");
		assertTrue(gone.isFinishing());
	}

	@Test
	public void receivedInvitedAndDownloadedResumesArePagedAndOpenTheDetail() throws Exception {
		String id = resume("李娜");
		CompanyMainActivity main = company(true);
		Map<String, String> job = job("会计", "1500000000");
		// The seeker applies through the API with its own credentials, giving one received
		// application besides the 20 inserted below.
		assertTrue(call("plus/user_apply_jobs.php", "username", seeker, "userpwd", PWD, "jid", job.get("id"), "rid", id).contains("\"result\":\"1\""));
		server.insert("interviews", row("company_uid", uid, "resume_id", id, "jobs_id", job.get("id")));
		server.insert("resume_downloads", row("company_uid", uid, "resume_id", id));
		// 20 more applied and downloaded resumes make the received and downloaded lists 21 rows
		// over two pages; the invited list holds only the one row.
		for (String r : resumes(20, "应聘者", "2")) {
			server.insert("applies", row("company_uid", uid, "resume_id", r, "jobs_id", job.get("id")));
			server.insert("resume_downloads", row("company_uid", uid, "resume_id", r));
		}
		click(main, R.id.rbCompanyJianli);
		assertEquals("13912345678", text(open(main, R.id.shouDaoJianLi, R.id.jianli_scroll, R.id.parentLL, 21, "李娜"), R.id.telephone_tv));
		// Opened from the invited list the detail hides the invite button; from the downloaded
		// list it hides the download button.
		assertEquals(View.GONE, open(main, R.id.mianShiYaoQing, R.id.jianli_scroll, R.id.parentLL, 1, "李娜").findViewById(R.id.mianshiyaoqingButton).getVisibility());
		assertEquals(View.GONE, open(main, R.id.xiaZaiJianLi, R.id.jianlixiazaiscrollview, R.id.dataContainer, 21, "李娜").findViewById(R.id.xiazai).getVisibility());
	}

	@Test
	public void theSearchFormSendsItsAreaAndExperienceAndAGuestLogsInToOpenAResult() throws Exception {
		String id = resumes(1, "赵敏", "2").get(0);
		// The residence is set to the area path CategoryActivity yields for the chosen area, so
		// the search can match this resume.
		server.find("resumes", "id", id).put("residence", "3.301.30101");
		CompanyMainActivity main = start(CompanyMainActivity.class, new Intent(app(), CompanyMainActivity.class).putExtra("startFragment", JianliFragment.class.getName()));
		pick(main, R.id.experience_tr, "请选择工作经验", "1-3年");
		category(main, R.id.diZhi_tr, "安徽", "合肥", "蜀山区");
		click(main, R.id.searchButton);
		Intent i = shadowOf(main).getNextStartedActivity();
		// The intent must carry experience code 3, which resumes() pairs with 1-3年, and the full
		// area path.
		assertEquals("3 3.301.30101", i.getStringExtra("experience") + " " + i.getStringExtra("citycategory"));
		final Activity found = start(SouSuoJianLiListActivity.class, i);
		await(() -> rows(found, R.id.parentLL).getChildCount() > 0);
		rows(found, R.id.parentLL).getChildAt(0).performClick();
		assertStarted(found, LoginActivity.class);
		click(main, R.id.mianShiYaoQing);
		// As a guest the invited list is opened with isYaoqing 1; after company(false) logs in,
		// the received list gets 0.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("isYaoqing", 0));
		company(false);
		click(main, R.id.shouDaoJianLi);
		assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("isYaoqing", 1));
	}

	/** Opens a list from the 简历 tab, pages to its n rows and opens the row of the resume named: the detail. */
	private static Activity open(CompanyMainActivity main, int button, int scroll, int list, int n, String name) throws Exception {
		click(main, button);
		Activity l = next(main);
		// Only n above 20 means a second page, so only then is failPage run first; every row whose
		// views contain the name is clicked.
		if (n > 20) failPage(l, scroll, rows(l, list), 20);
		assertEquals(n, page(l, scroll, list, n));
		ViewGroup rows = rows(l, list);
		for (int i = 0; i < n; i++)
			if (byText(rows.getChildAt(i), name) != null) rows.getChildAt(i).performClick();
		Activity d = next(l);
		await(() -> name.equals(text(d, R.id.name)));
		return d;
	}

	private static Activity detail(String id, String name) throws Exception {
		// Starts the detail directly with the resume id in jianliid and waits until the name
		// shows.
		Activity d = start(JianLiXiangxiActivity.class, new Intent().putExtra("jianliid", id));
		await(() -> name.equals(text(d, R.id.name)));
		return d;
	}

	/** n resumes of job seekers in the server's store, named prefix + i; their ids. */
	static List<String> resumes(int n, String prefix, String sex) {
		List<String> ids = new ArrayList<String>();
		// Inserted with uid 0 and display 1 so they show in the lists; sex 1 gives 男, anything
		// else 女; telephones count up from 13900001000; refreshtime is now in seconds.
		for (int i = 0; i < n; i++)
			ids.add(server.insert("resumes", row("uid", "0", "display", "1", "fullname", prefix + i, "sex", sex, "sex_cn", "1".equals(sex) ? "男" : "女",
					"telephone", "1390000" + (1000 + i), "education", "3", "education_cn", "本科", "experience", "3", "experience_cn", "1-3年",
					"refreshtime", String.valueOf(System.currentTimeMillis() / 1000))).get("id"));
		return ids;
	}

	/** A job seeker who wrote a resume through the server's API (base, intention, work, education, training): its id. */
	static String resume(String name) throws Exception {
		seeker = "136" + (10000000 + new Random().nextInt(90000000));
		register(seeker, PWD, "2");
		// The base-info save returns JSON whose list.pid is the new resume id, and each later part
		// is saved against it.
		String pid = new JSONObject(call("personal/personal_resume_add_baseinfo.php", "username", seeker, "userpwd", PWD, "act", "save", "title", "我的简历",
				"fullname", name, "sex_cn", "男", "telephone", "13912345678", "email", "me@example.com", "experience", "3", "experience_cn", "1-3年",
				"education", "3", "education_cn", "本科", "residence_cn", "合肥")).getJSONObject("list").getString("pid");
		// Each part gives the API file suffix and two fields, e.g. the first saves
		// personal_resume_add_intension.php with intention_jobs and wage_cn.
		String[][] parts = {{"intension", "intention_jobs", "Java开发", "wage_cn", "5000-8000"}, {"work", "companyname", "合肥软件公司", "jobs", "程序员"},
				{"education", "school", "合肥工业大学", "education_cn", "本科"}, {"training", "agency", "合肥培训中心", "course", "Android开发"}};
		for (String[] p : parts)
			call("personal/personal_resume_add_" + p[0] + ".php", "username", seeker, "userpwd", PWD, "pid", pid, "act", "save", p[1], p[2], p[3], p[4]);
		return pid;
	}
}
