/*
 * Exercises the company main screen's Faxian and Wode tabs, and the screens they open, against the
 * shared in-process back end. Tests that add rows or JSON entries remove them in finally, because
 * later tests reuse the same static server. Screens are reached through tab and open. The started
 * activity is built from the Robolectric queue each time. Long lists go through pages, which first
 * fails one page offline and then scrolls until an empty page comes back. Area pickers run
 * CategoryActivity by hand, and screen flattens all visible texts into one '|' separated string
 * for contains checks.
 */
package com.wellatra;

import static backend.BackEnd.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wellatra.framework.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The company main screen's 发现 and 我的 tabs and the screens they open. */
public class CompanyDiscoverTest extends AppTest {

	/**
	 * Each of the four sections folds on a tap of its header, hiding its body and showing the
	 * zhedie image, and unfolds on a second tap. After that come a talent-bank post with an area,
	 * its listing, and a post without an area.
	 */
	@Test
	public void discoverFoldsItsSectionsAndPostsToTheTalentBank() throws Exception {
		Activity main = tab(R.id.rbCompanyFaxian);
		int[][] sections = { { R.id.renLiYinHang_ll, R.id.renLiYinHang_ll2, R.id.renLiYinHang_foldImage },
				{ R.id.zhaoPinHui_ll, R.id.zhaoPinHui_ll2, R.id.zhaoPinHui_foldImage }, { R.id.lingHuo_ll, R.id.lingHuo_ll2, R.id.lingHuo_foldImage },
				{ R.id.ziXun_ll, R.id.ziXun_ll2, R.id.ziXun_foldImage } };
		for (int[] f : sections) {
			click(main, f[0]);
			assertEquals(View.GONE, main.findViewById(f[1]).getVisibility());
			// getCreatedFromResId checks which drawable resource the fold image was created from.
			assertEquals(R.drawable.zhedie, shadowOf(((ImageView) main.findViewById(f[2])).getDrawable()).getCreatedFromResId());
			click(main, f[0]);
			assertEquals(View.VISIBLE, main.findViewById(f[1]).getVisibility());
		}

		Activity fabu = open(main, R.id.fabu);
		pickArea(fabu, R.id.diZhi_tr, "北京", "朝阳区");
		assertEquals("北京/朝阳区", text(fabu, R.id.diZhi_tv));
		type(fabu, R.id.contact, "赵经理");
		type(fabu, R.id.telephone, "13900001111");
		type(fabu, R.id.content, "招聘会计两名");
		click(fabu, R.id.save);
		awaitToast("发布成功");
		Map<String, String> post = server.find("talent_posts", "telephone", "13900001111");
		// The area picked as 北京/朝阳区 is stored in district as "1.101".
		assertEquals("1.101", post.get("district"));

		final Activity bank = open(main, R.id.chakan);
		assertEquals("查看人力银行", text(bank, R.id.zhiweiListTitle));
		// The bank list loads from a background reply, so the test waits until the new post's
		// contact appears.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen(bank).contains("人力银行信息：赵经理");
			}
		});
		// No area is picked here. The test only waits for the row to exist, showing that the back
		// end accepts the post.
		Activity noArea = open(main, R.id.fabu);
		type(noArea, R.id.telephone, "13900001112");
		type(noArea, R.id.content, "招聘出纳一名");
		click(noArea, R.id.save);
		await(() -> server.find("talent_posts", "telephone", "13900001112") != null);
	}

	@Test
	public void articleListsPageAndOpenTheArticle() throws Exception {
		List<Map<String, String>> added = new ArrayList<Map<String, String>>();
		// Twenty rows of type_id 6 are added, so the list needs more than one page. With the two
		// existing rows the total comes to 22.
		for (int i = 0; i < 20; i++)
			added.add(server.insert("news", row("type_id", "6", "title", "劳动法问答" + i, "click", "0", "content", "问答内容")));
		try {
			Activity list = open(tab(R.id.rbCompanyFaxian), R.id.laodongfayuan);
			assertEquals("劳动法苑", text(list, R.id.zhiweiListTitle));
			// The first page must hold 20 rows before paging goes on to the end.
			assertEquals(22, pages(list, R.id.zixuscrollview, R.id.dataContainer_ll, 20));
			assertTrue(screen(list).contains("试用期的法律规定"));
			((ViewGroup) list.findViewById(R.id.dataContainer_ll)).getChildAt(0).performClick();
			Activity article = next(list);
			assertTrue(article instanceof YouxiActivity);
			assertEquals("http://www.jobportal.example/android/news-show2.php?id=" + added.get(19).get("id"),
					shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
		} finally {
			// The added rows are removed even when an assertion fails, because the server is
			// shared.
			server.table("news").removeAll(added);
		}
		Activity personal = start(PersonalMainActivity.class, null);
		click(personal, R.id.rbPersonalFaxian);
		Activity canon = open(personal, R.id.mianshiCanon);
		// The personal-side lists each show exactly the two stored articles.
		awaitRows(canon, R.id.dataContainer_ll, 2);
		assertTrue(screen(canon).contains("面试自我介绍怎么说"));
		Activity gossip = open(personal, R.id.zhichangGossip);
		awaitRows(gossip, R.id.dataContainer_ll, 2);
		assertTrue(screen(gossip).contains("新人入职第一周"));
	}

	@Test
	public void boothsAreBookedFromTheListAndTheFairAndListedInTheRecords() throws Exception {
		// Logs the company in without going through the screens, because booking requires a login.
		logIn(company());
		List<Map<String, String>> added = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 20; i++) added.add(server.insert("jobfairs", row("title", "专场" + i)));
		try {
			Activity main = tab(R.id.rbCompanyFaxian);
			Activity fairs = open(main, R.id.zhanweiyuding);
			assertEquals(22, pages(fairs, R.id.yudingscrollview, R.id.parentLL, 20));
			ViewGroup rows = (ViewGroup) fairs.findViewById(R.id.parentLL);
			// The booking button inside the first row is found and tapped through the View
			// overload of click.
			click(rows.getChildAt(0), R.id.tv_yuding);
			awaitToast("预订成功！");
			click(rows.getChildAt(0), R.id.tv_yuding);
			// Booking the same fair twice is refused by the back end.
			awaitToast("您已经预订过该招聘会的展位，请勿重复预订");
			rows.getChildAt(1).performClick();
			final Activity fair = next(fairs);
			// The fair detail fills from a reply, so the test waits for its title before reading
			// the price.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return text(fair, R.id.title).equals("IT互联网专场招聘会");
				}
			});
			assertEquals("1200元/个", text(fair, R.id.price));
			click(fair, R.id.yudingBtn);
			awaitToast("预订成功！");

			// The records screen is opened once offline first. Its failed load has to take the
			// progress bar away before the online open.
			openOffline(main, R.id.zhanweijilu);
			Activity records = open(main, R.id.zhanweijilu);
			assertEquals("展位记录", text(records, R.id.zhiweiListTitle));
			// The two rows are the two fairs booked above.
			awaitRows(records, R.id.parentLL, 2);
			String s = screen(records);
			assertTrue(s.contains("IT互联网专场招聘会") && s.contains("2015年夏季大型人才招聘会") && s.contains("在线预订"));
			((ViewGroup) records.findViewById(R.id.parentLL)).getChildAt(0).performClick();
			Activity info = next(records);
			// A fair opened from the records hides its booking button.
			assertEquals(View.GONE, info.findViewById(R.id.yudingBtn).getVisibility());
		} finally {
			server.table("jobfairs").removeAll(added);
		}
	}

	@Test
	public void casualJobIsPostedListedSearchedResubmittedAndDeleted() throws Exception {
		Activity main = tab(R.id.rbCompanyFaxian);
		Activity post = open(main, R.id.fabulinghuo);
		// Publishing without an area stops at a toast before any request is made.
		byText(root(post), "发布").performClick();
		awaitToast("请选择联系地址！");
		click(post, R.id.validity_tv);
		Dialog validity = ShadowDialog.getLatestDialog();
		((NumberPicker) validity.findViewById(R.id.validityPicker)).setValue(30);
		validity.findViewById(R.id.validityConfirm).performClick();
		assertEquals("30", text(post, R.id.validity_tv));
		pickArea(post, R.id.diZhi_tr, "安徽", "合肥", "蜀山区");
		// nanoTime makes the job name unique on the shared server, so find and rows match only
		// this job.
		String name = "搬家小工" + System.nanoTime();
		type(post, R.id.jobname_et, name);
		type(post, R.id.contact_et, "周师傅");
		// The plus sign in the phone and the ampersand in the detail and password check that these
		// values reach the back end intact.
		type(post, R.id.tel_et, "+8613500003333");
		type(post, R.id.detailed_et, "周六搬家&打包");
		type(post, R.id.password_et, "se&cret");
		byText(root(post), "发布").performClick();
		awaitDialog("发布成功");
		Map<String, String> job = server.find("simple", "jobname", name);
		// The stored mdistrict comes from the picked 安徽/合肥/蜀山区, and the phone keeps its plus sign.
		assertEquals("30101|+8613500003333", job.get("mdistrict") + "|" + job.get("tel"));

		List<Map<String, String>> added = new ArrayList<Map<String, String>>();
		// Twenty-five extra rows make the list span several pages.
		for (int i = 0; i < 25; i++) added.add(server.insert("simple", row("jobname", "零活" + i, "deadline", "1970-01-01")));
		try {
			final Activity list = open(main, R.id.chakanlinghuo);
			assertTrue(pages(list, R.id.linghuoscrollview, R.id.parentLL, 20) > 25);
			TextView search = (TextView) list.findViewById(R.id.search_et);
			search.setText(name);
			// The search is run through the IME search action. The test then waits until the list
			// shrinks to the one matching row.
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			final ViewGroup rows = (ViewGroup) list.findViewById(R.id.parentLL);
			await(() -> {
				StringBuilder found = new StringBuilder();
				texts(rows, found);
				return rows.getChildCount() == 1 && found.indexOf(name) >= 0;
			});
			String s = screen(list);
			assertTrue(s.contains(name) && s.contains("安徽/合肥/蜀山区") && s.contains("有效期：剩余30天"));

			rows.getChildAt(0).performClick();
			Activity view = next(list);
			assertEquals("查看零活", text(view, R.id.zhiweiListTitle));
			assertEquals("30", text(view, R.id.validity_tv));
			byText(root(view), "提交").performClick();
			awaitDialog("发布成功");
			// The resubmitted form is stored as a second row with the same name, so the second
			// match is read.
			Map<String, String> again = server.rows("simple", x -> name.equals(x.get("jobname"))).get(1);
			assertEquals("周六搬家&打包|+8613500003333", again.get("detailed") + "|" + again.get("tel"));

			// A long press asks for the password. The wrong one is refused with a toast; the right
			// one deletes the job, empties the list and removes the original row.
			for (String pwd : new String[] { "wrong", "se&cret" }) {
				rows.getChildAt(0).performLongClick();
				AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
				((TextView) ask.findViewById(R.id.password_et)).setText(pwd);
				ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				awaitToast(pwd.equals("wrong") ? "密码错误，删除失败" : "删除成功");
			}
			assertEquals(0, rows.getChildCount());
			assertEquals(null, server.find("simple", "id", job.get("id")));
		} finally {
			server.table("simple").removeAll(added);
		}
	}

	@Test
	public void hrToolsPageAndDownload() throws Exception {
		JSONArray tools = server.data.getJSONArray("hrtools");
		// Twenty entries are appended to server.data's hrtools array, so the tool list pages. The
		// finally block removes the last twenty, which are exactly these entries.
		for (int i = 0; i < 20; i++) tools.put(new JSONObject().put("h_typeid", "1").put("h_filename", "表格" + i).put("h_fileurl", "data/hrtools/t.doc"));
		try {
			Activity list = open(tab(R.id.rbCompanyFaxian), R.id.hrtools);
			assertEquals("HR工具", text(list, R.id.hrListTitle));
			assertEquals(22, pages(list, R.id.hrtoolsscrollview, R.id.parentLL, 20));
			click(((ViewGroup) list.findViewById(R.id.parentLL)).getChildAt(0), R.id.ll_download);
			// The toast is read at once without waiting, because click has already idled the main
			// looper.
			assertEquals("文件开始下载，保存到Download文件夹下", ShadowToast.getTextOfLatestToast());
			DownloadManager dm = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
			// The app keeps the download id in the default preferences under hrtoolsdownloadId,
			// and that id finds the request in the shadow DownloadManager.
			long id = PreferenceManager.getDefaultSharedPreferences(list).getLong("hrtoolsdownloadId", -1);
			ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(dm).getRequest(id));
			// The first row is a stored tool, not one of the added entries. Its title becomes the
			// saved file name with the .doc extension.
			assertEquals("http://www.recruit.example/data/hrtools/hr_interview_form.doc", r.getUri().toString());
			assertEquals("面试评价表", r.getTitle());
			assertTrue(r.getDestination().getPath().endsWith("/面试评价表.doc"));
		} finally {
			for (int i = 0; i < 20; i++) tools.remove(tools.length() - 1);
		}
	}

	@Test
	public void profileIsLoadedPickedSavedAndUnlocksTheJobForm() throws Exception {
		Map<String, String> m = company();
		logIn(m);
		Activity main = start(CompanyMainActivity.class, null);
		click(main, R.id.zhiweixingzhi_tr);
		// Without a company profile, the job-type row only shows a confirm prompt.
		assertEquals("您还没填写企业资料，确定要填写吗?", message());

		click(main, R.id.rbCompanyWode);
		Activity profile = open(main, R.id.qiyeziliao);
		assertEquals("企业资料", text(profile, R.id.zhiweiListTitle));
		// The profile screen finds no company row for this member and says so.
		awaitToast("未获取企业信息，请完善！");
		type(profile, R.id.qiyemingcheng_et, "合肥新科技有限公司");
		type(profile, R.id.contact, "钱女士");
		// Each choose opens a titled list dialog and taps the item at the given index.
		choose(profile, R.id.xingzhi_tr, "请选择性质", 1);
		choose(profile, R.id.hangye_tr, "请选择行业", 0);
		choose(profile, R.id.guimo_tr, "请选择规模", 2);
		pickArea(profile, R.id.diqu_tr, "安徽", "合肥", "包河区");
		// An offline save fails with a toast and leaves the save button enabled, so the next click
		// can retry.
		offline(() -> {
			click(profile, R.id.saveButton);
			awaitToast("后台异常，保存失败！");
			return null;
		});
		assertTrue(profile.findViewById(R.id.saveButton).isEnabled());
		click(profile, R.id.saveButton);
		awaitToast("保存成功");
		Map<String, String> c = server.find("companies", "uid", m.get("id"));
		// The stored nature, trade, scale, the three district levels and the district name are
		// checked in one joined string.
		assertEquals("民营|计算机软件|100-499人|3.301.30102|安徽/合肥/包河区", c.get("nature_cn") + "|" + c.get("trade_cn") + "|"
				+ c.get("scale_cn") + "|" + c.get("district") + "." + c.get("sdistrict") + "." + c.get("mdistrict") + "|" + c.get("district_cn"));

		// Reopening the profile loads the saved name from the back end.
		final Activity again = open(main, R.id.qiyeziliao);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.qiyemingcheng_et).equals("合肥新科技有限公司");
			}
		});
		assertEquals("民营", text(again, R.id.xingzhi_tv));

		final Activity form = main;
		// The job tab fills its contact field from the saved profile.
		click(main, R.id.rbCompanyZhiwei);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(form, R.id.contact_et).equals("钱女士");
			}
		});
		click(main, R.id.zhiweixingzhi_tr);
		// With a profile saved, the same row now opens the job-type picker instead of the prompt.
		assertEquals("请选择职业性质", title());
	}

	@Test
	public void favouriteResumesOpenTheResumeDetail() throws Exception {
		Map<String, String> m = company();
		logIn(m);
		Map<String, String> resume = server.insert("resumes", row("uid", "0", "fullname", "孙悦", "sex", "2", "sex_cn", "女",
				"education_cn", "本科", "experience_cn", "3-5年", "intention_jobs", "会计"));
		// The favourite is added through the HTTP API with the member's name and password, as
		// another client would add it.
		assertTrue(get("plus/user_shoucang_resume.php?act=favorites&username=" + m.get("username") + "&userpwd="
				+ m.get("password") + "&id=" + resume.get("id")).contains("收藏简历成功"));
		Activity wode = tab(R.id.rbCompanyWode);
		// The list is opened offline first, so its failed load is covered before the real one.
		openOffline(wode, R.id.jianlishoucang);
		Activity list = open(wode, R.id.jianlishoucang);
		assertEquals("简历收藏", text(list, R.id.zhiweiListTitle));
		await(() -> screen(list).contains("孙悦"));
		String s = screen(list);
		// screen joins each TextView's text with '|', so this order reflects the separate fields
		// of the row.
		assertTrue(s.contains("孙悦|（女）|本科|3-5年|会计"));
		((ViewGroup) list.findViewById(R.id.parentLL)).getChildAt(0).performClick();
		final Activity detail = next(list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.name).equals("孙悦");
			}
		});
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Activity more = open(tab(R.id.rbCompanyWode), R.id.gengduo);
		Activity feedback = open(more, R.id.yijianfankui);
		assertEquals("意见反馈", text(feedback, R.id.zhiweiListTitle));
		type(feedback, R.id.feedphone, "13700002222");
		type(feedback, R.id.feedcontent, "希望增加夜班岗位");
		click(feedback, R.id.fabu_btn);
		awaitToast("提交成功，感谢您的反馈！");
		Map<String, String> f = server.find("feedback", "tel", "13700002222");
		assertEquals("希望增加夜班岗位", f.get("feedback"));
	}

	@Test
	public void meShowsTheCompanyAfterLoginOpensItsEntriesAndLogsOut() throws Exception {
		Map<String, String> m = company();
		server.insert("companies", row("uid", m.get("id"), "companyname", "蜀山人力资源公司"));
		server.insert("resume_favorites", row("company_uid", m.get("id"), "resume_id", "0"));
		Activity main = tab(R.id.rbCompanyFaxian);
		// Booking without a login shows a toast and opens the login screen. Logging in there
		// finishes that screen and returns to the main one.
		click(main, R.id.zhanweiyuding);
		awaitToast("请您登录后再展位预订");
		final Activity login = next(main);
		type(login, R.id.username, m.get("username"));
		type(login, R.id.password, m.get("password"));
		byText(root(login), "登录").performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});

		click(main, R.id.rbCompanyWode);
		assertEquals(View.VISIBLE, main.findViewById(R.id.companyWodeXinxi).getVisibility());
		assertEquals("蜀山人力资源公司", text(main, R.id.companyName));
		// The counts show no jobs and the one favourite inserted above.
		assertTrue(text(main, R.id.companyCounts).contains("招聘职位:0") && text(main, R.id.companyCounts).contains("收藏简历:1"));
		int[] entries = { R.id.qiyeziliao, R.id.jianlishoucang, R.id.zaixianchongzhi, R.id.gengduo, R.id.mimaxiugai };
		String[] titles = { "企业资料", "简历收藏", "在线充值", "更多", "密码修改" };
		Activity entry = null;
		// Each Wode entry opens a screen with the matching title. The last one is the password
		// screen, whose yanzhengButton opens the second step.
		for (int i = 0; i < entries.length; i++) {
			entry = open(main, entries[i]);
			assertEquals(titles[i], text(entry, R.id.zhiweiListTitle));
		}
		Activity step2 = open(entry, R.id.yanzhengButton);
		assertEquals("密码修改", text(step2, R.id.zhiweiListTitle));

		// Logging out through the confirm dialog shows companyNotLogin and clears the
		// application's user.
		click(main, R.id.companyExitLogin);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.companyNotLogin).getVisibility());
		assertEquals(null, ((MyApplication) main.getApplication()).getUserInfo());
	}

	private static Map<String, String> company() {
		// The nanoTime name serves as both username and mobile, so each call makes a new company
		// member of utype "1".
		String name = "co" + System.nanoTime();
		return server.insert("members", row("username", name, "mobile", name, "password", "pw123", "email", "", "utype", "1"));
	}

	/**
	 * Finds the view inside the given parent, such as a list row, taps it, and runs the posted
	 * work.
	 */
	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls once with the back end out of reach (the footer and progress bar go, the rows stay), then to the list's end
	 * until a page comes back empty; returns the rows then shown. */
	private static int pages(final Activity a, int scroll, final int list, int first) throws Exception {
		final ViewGroup rows = (ViewGroup) a.findViewById(list);
		// failPage first waits until the list holds exactly first rows, so paging starts from a
		// full first page.
		failPage(a, scroll, rows, first);
		return pageToEnd(a, scroll, rows);
	}

	/** Opens the screen with the back end out of reach: its failed first load takes the progress bar away. */
	private static void openOffline(Activity from, int id) throws Exception {
		offline(() -> {
			final Activity a = open(from, id);
			// The screen's failed first load must hide its progress bar before the back end is
			// reachable again.
			await(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
			return null;
		});
	}

	private static void choose(Activity a, int row, final String title, int item) throws Exception {
		click(a, row);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The list dialog may come from a background reply, so the test waits until its
				// title matches before clicking the item.
				return title.equals(title());
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String title() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed latest dialog yields null, so a stale dialog never matches a title.
		return d == null || !d.isShowing() ? null : shadowOf(d).getTitle().toString();
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed latest dialog yields null, so a stale dialog never matches a message.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private static void awaitDialog(final String msg) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return msg.equals(message());
			}
		});
		// Dismissing the dialog keeps it from matching later title or message checks.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private static Activity tab(int id) {
		Activity main = start(CompanyMainActivity.class, null);
		click(main, id);
		return main;
	}

	private static Activity open(Activity from, int id) throws Exception {
		click(from, id);
		return next(from);
	}

	/** Taps the row that opens CategoryActivity, picks the names level by level and hands the result back. */
	private static void pickArea(Activity from, int row, String... names) throws Exception {
		click(from, row);
		// The row starts CategoryActivity for a result. The test builds that activity itself from
		// the recorded intent.
		ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
		final Activity category = start(CategoryActivity.class, i.intent);
		// Each level loads before its name can be found, so every name is awaited before the tap.
		for (String name : names) {
			final String n = name;
			await(new Callable<Boolean>() {
				public Boolean call() {
					return byText(root(category), n) != null;
				}
			});
			byText(root(category), n).performClick();
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return category.isFinishing();
			}
		});
		// The result is handed back by hand through receiveResult, with CategoryActivity's result
		// code and intent.
		shadowOf(from).receiveResult(i.intent, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
	}

	static String screen(Activity a) {
		StringBuilder s = new StringBuilder();
		// Texts are collected depth first across the whole window, including the title bar.
		texts(a.getWindow().getDecorView(), s);
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		// Every TextView adds its text followed by '|', so views reading 孙悦 and （女） give
		// "孙悦|（女）|".
		if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}

	private static void awaitRows(final Activity a, final int id, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact row count, not for a minimum.
				return ((ViewGroup) a.findViewById(id)).getChildCount() == n;
			}
		});
	}
}
