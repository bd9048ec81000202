/*
 * Robolectric tests of the job seeker's 我的 tab: login state and counters, profile editing, resume
 * creation and each resume section, photo upload, applications, invitations and the side screens.
 * Most tests call seeker() to register and log in, then wode() to open the tab, and hub() to open
 * the single resume's section list. Input goes through private helpers, each mirroring one widget
 * kind: enter for text dialogs, choose for item dialogs, date for date pickers, and pick for
 * picker activities started for a result. Results are checked on screen with await-based helpers
 * and on the server through row maps. The tests read updates from those maps, such as res and me,
 * as the live server rows.
 */
package com.wellatra;

import static backend.BackEnd.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatra.fragment.personal.JianliAddFragment;
import com.wellatra.fragment.personal.JianliFragment;
import com.wellatra.fragment.personal.JianliGRJJFragment;
import com.wellatra.fragment.personal.JianliGZJYDetailFragment;
import com.wellatra.fragment.personal.JianliListFragment;
import com.wellatra.fragment.personal.JianliQZYXFragment;
import com.wellatra.fragment.personal.MiangerenshenqingFragment;
import com.wellatra.fragment.personal.MianshiyaoqingDetailFragment;
import com.wellatra.fragment.personal.MianshiyaoqingListFragment;
import com.wellatra.fragment.personal.PersionalServiceActivity;
import com.wellatra.fragment.personal.ZhiweiDetailFragment;
import com.wellatra.util.Constant;
import com.wellatra.util.SharedPreferencesHelper;
import com.wellatra.util.UrlString;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The job seeker's 我的 tab, profile, resumes and their sections, photos, applications and invitations. */
public class PersonalResumeTest extends AppTest {

	/**
	 * Set by wode(). All view lookups and clicks in the helpers go through this activity.
	 */
	private PersonalMainActivity main;
	/**
	 * The members row of the logged-in seeker, set by seeker(). It stays null in tests that never
	 * log in, which is the case wode() checks.
	 */
	private Map<String, String> me;

	/**
	 * Logged out, every button that needs an account, and the 我的简历 entry, must start
	 * LoginActivity. Logged in, the counts reflect one invitation, two applications and one
	 * download of the resume.
	 */
	@Test
	public void meShowsTheLoginButtonLoggedOutAndTheSeekersNameAndCountsLoggedIn() throws Exception {
		wode();
		assertEquals(View.VISIBLE, main.findViewById(R.id.notLogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.wodeXinxi).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sendValidateCodeBtn).getVisibility());
		// Each click is followed by asksLogin, which reads the next started activity. wode()
		// cleared that queue earlier, so each check only sees the activity this click started.
		for (int id : new int[] { R.id.refreshjianli, R.id.myApply, R.id.mianshiyaoqing, R.id.loginBtn }) {
			click(main, id);
			asksLogin();
		}
		assertEquals("personal", LoginActivity.longinFlag);
		clickText(main, "我的简历");
		asksLogin();
		seeker("13910000001");
		mine("interviews");
		mine("applies");
		mine("applies");
		// A download row for a newly inserted resume is what the 谁在关注我:1 count must reflect.
		server.insert("resume_downloads", row("resume_id", resume().get("id")));
		click(main, R.id.rbPersonalWode);
		// Clicking the tab again reloads the counts asynchronously, so this waits for the last one
		// before reading the others.
		awaitText(R.id.countDownResume, "谁在关注我:1");
		assertEquals("13910000001", text(main, R.id.trueName));
		assertEquals("面试邀请:1", text(main, R.id.countResume));
		assertEquals("已申请职位:2", text(main, R.id.countJobsApply));
		assertEquals(View.GONE, main.findViewById(R.id.notLogin).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.wodeXinxi).getVisibility());
	}

	@Test
	public void profileFieldsAreEditedSavedAndComeBackOnReload() throws Exception {
		seeker("13910000002");
		// Set on the live members row before the screen loads, so the profile must show 张三 first.
		me.put("realname", "张三");
		wode();
		clickText(main, "个人资料");
		awaitText(R.id.trueName, "张三");
		enter(R.id.trueNameContainer, "李四");
		// Item 1 of the sex dialog reads back as 女, and item 1 of the marriage dialog as 已婚, in
		// the expected values below.
		choose(R.id.sexContainer, 1);
		enter(R.id.birthdayContainer, "1990");
		pick(R.id.experienceContainer, "1-3年");
		enter(R.id.heightContainer, "180");
		choose(R.id.marriageContainer, 1);
		pick(R.id.educationContainer, "硕士");
		pick(R.id.nativePlaceContainer, "安徽", "合肥", "蜀山区");
		pick(R.id.currentPlaceContainer, "北京", "海淀区");
		enter(R.id.mobileContainer, "13911112222");
		enter(R.id.emailContainer, "li@example.cn");
		clickToast(R.id.updateUserInfoBtn, "保存成功");
		click(main, R.id.mainLeft);
		clickText(main, "个人资料");
		awaitText(R.id.trueName, "李四");
		int[] ids = { R.id.sex, R.id.birthday, R.id.experience, R.id.height, R.id.marriage, R.id.education, R.id.nativePlace, R.id.currentPlace, R.id.mobile, R.id.email };
		String[] values = { "女", "1990", "1-3年", "180", "已婚", "硕士", "安徽/合肥/蜀山区", "北京/海淀区", "13911112222", "li@example.cn" };
		for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(main, ids[i]));
		// The displayed text is 安徽/合肥/蜀山区, while the tag carries the dotted codes 3.301.30101 for
		// the same pick.
		assertEquals("3.301.30101", main.findViewById(R.id.nativePlace).getTag());
	}

	/**
	 * A fresh resume's base form is saved with nothing filled in. Each save must show the next
	 * check's toast in the order of checks, and fill(i) then satisfies exactly that check.
	 */
	@Test
	public void aNewResumePassesTheBaseFormChecksInOrderThenIsListedOpenedAndDeleted() throws Exception {
		seeker("13910000003");
		wode();
		clickText(main, "我的简历");
		awaitShown(JianliListFragment.class);
		click(main, R.id.jianliAddBtn);
		awaitShown(JianliAddFragment.class);
		String[] checks = { "请选择发布站点", "请输入姓名", "请选择性别", "请选择出生年份", "请选择最高学历", "请选择婚姻状态", "请选择工作经验", "请填写移动电话", "请填写电子邮件", "请选择籍贯", "请选择现居住地", "请填写身高" };
		// After the loop all 12 checks pass, so the next save must succeed.
		for (int i = 0; i < checks.length; i++) {
			clickToast(R.id.jianliAddBtn, checks[i]);
			fill(i);
		}
		clickToast(R.id.jianliAddBtn, "保存成功");
		awaitShown(JianliFragment.class);
		assertEquals("未命名简历", text(main, R.id.resumeTitleContent));
		// Right after saving the new resume the section list shows 5 items. The same resume opened
		// from the list shows 6, as asserted below.
		assertEquals(5, ((ListView) main.findViewById(R.id.jianliItemList)).getCount());
		Map<String, String> res = server.find("resumes", "uid", me.get("id"));
		// The stored values follow from fill(). Subsite item 1 gives subsite_id 1, sex item 0
		// gives sex 1, 北京/朝阳区 gives residence 1.101, the native place gives 3.301.30101, and the
		// height is 175.
		assertEquals("张三 1 1 1.101 3.301.30101 175", res.get("fullname") + " " + res.get("sex") + " " + res.get("subsite_id") + " " + res.get("residence") + " " + res.get("householdaddress") + " " + res.get("height"));
		click(main, R.id.mainLeft);
		View row = rows(R.id.parentLL, 1).getChildAt(0);
		assertEquals("未命名简历", text(row, R.id.tv_title));
		assertEquals("张三", text(row, R.id.tv_fullname));
		row.performClick();
		awaitShown(JianliFragment.class);
		assertEquals(6, ((ListView) main.findViewById(R.id.jianliItemList)).getCount());
		click(main, R.id.mainLeft);
		// A long click asks for confirmation. The positive button deletes the resume, shows 删除成功
		// and leaves the list empty.
		rows(R.id.parentLL, 1).getChildAt(0).performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(d).getMessage().toString());
		// The toast count taken before the click lets the wait detect a new toast even if its text
		// matches an earlier one.
		final int n = ShadowToast.shownToastCount();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > n;
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Waits for the list to hold zero rows before checking that the server row is gone too.
		rows(R.id.parentLL, 0);
		assertNull(server.find("resumes", "uid", me.get("id")));
	}

	/**
	 * Uses the seeded resume (fullname 李四, subsite 1 shown as 北京). Each of the three sections is
	 * saved and reopened, and the reopened form must show the saved values.
	 */
	@Test
	public void baseInfoIntentionAndIntroductionAreSavedAndComeBack() throws Exception {
		Map<String, String> res = hub("13910000004");
		section(0);
		awaitText(R.id.subsitename, "北京");
		assertEquals("李四", text(main, R.id.trueName));
		enter(R.id.trueNameContainer, "王五");
		clickToast(R.id.jianliAddBtn, "保存成功");
		click(main, R.id.mainLeft);
		section(0);
		awaitText(R.id.trueName, "王五");
		click(main, R.id.mainLeft);
		section(1);
		awaitShown(JianliQZYXFragment.class);
		pick(R.id.jianliYxhy, "互联网");
		pick(R.id.jianliYxzw, "计算机/互联网", "软件工程师", "Java开发");
		pick(R.id.jianliYxdq, "安徽", "合肥", "蜀山区");
		pick(R.id.jianliGzxz, "全职");
		pick(R.id.jianliXzyq, "5000-8000");
		clickToast(R.id.jianliQzyxSaveBtn, "保存成功");
		// The intention pick 安徽/合肥/蜀山区 is stored as district 3, sdistrict 301 and mdistrict 30101,
		// read here through the live resume row.
		assertEquals("3 301 30101", res.get("district") + " " + res.get("sdistrict") + " " + res.get("mdistrict"));
		section(1);
		awaitText(R.id.jianliYxdqContent, "安徽/合肥/蜀山区");
		// Although three levels were picked, the tag holds only the two-level code 3.301.
		assertEquals("3.301", main.findViewById(R.id.jianliYxdqContent).getTag());
		assertEquals("互联网", text(main, R.id.jianliYxhyContent));
		assertEquals("计算机/互联网/软件工程师/Java开发", text(main, R.id.jianliYxzwContent));
		assertEquals("全职", text(main, R.id.jianliGzxzContent));
		assertEquals("5000-8000", text(main, R.id.jianliXzyqContent));
		click(main, R.id.mainLeft);
		section(5);
		awaitShown(JianliGRJJFragment.class);
		// The ampersand checks that the text comes back unchanged through the save and the reload.
		type(main, R.id.grjjContent, "踏实 & 肯干");
		clickToast(R.id.jianliGrjjSaveBtn, "保存成功");
		section(5);
		awaitText(R.id.grjjContent, "踏实 & 肯干");
	}

	/**
	 * Adds one entry to each of the work, education and training sections. Each list must then
	 * show exactly that entry with its dates formatted.
	 */
	@Test
	public void workEducationAndTrainingEntriesAreAddedAndListed() throws Exception {
		hub("13910000005");
		section(2);
		click(main, R.id.jianliGzjyAddBtn);
		awaitShown(JianliGZJYDetailFragment.class);
		type(main, R.id.companyNameContent, "合肥科技");
		// The date helper takes months as 1-based, so 2015, 3 is shown as 2015-3.
		date(R.id.startDate, 2015, 3);
		date(R.id.endDate, 2018, 6);
		enter(R.id.jobs, "工程师");
		type(main, R.id.achievementsContent, "上线三个项目");
		clickToast(R.id.jianliGzjySaveBtn, "保存成功");
		View row = listRow(R.id.jianliGzjyItemList);
		assertEquals("合肥科技 工程师 2015-3 到 2018-6", text(row, R.id.companyName) + " " + text(row, R.id.jobName) + " " + text(row, R.id.workTime));
		((ListView) main.findViewById(R.id.jianliGzjyItemList)).performItemClick(row, 0, 0);
		awaitText(R.id.achievementsContent, "上线三个项目");
		// Two backs are needed: one from the reopened entry to its list, and one from the list to
		// the hub.
		click(main, R.id.mainLeft);
		click(main, R.id.mainLeft);
		section(3);
		click(main, R.id.jianliJyjlAddBtn);
		enter(R.id.school, "合肥工业大学");
		enter(R.id.speciality, "计算机");
		pick(R.id.education, "本科");
		date(R.id.startTime, 2011, 9);
		date(R.id.endTime, 2015, 7);
		clickToast(R.id.jianliJyjlSaveBtn, "保存成功");
		row = listRow(R.id.jianliJyjlItemList);
		assertEquals("本科 合肥工业大学 计算机 2011-9 至 2015-7", text(row, R.id.jyjlTitle) + " " + text(row, R.id.jyjlTime));
		click(main, R.id.mainLeft);
		section(4);
		click(main, R.id.jianliPxjlAddBtn);
		enter(R.id.agency, "培训中心");
		enter(R.id.course, "Android");
		date(R.id.startTime, 2016, 1);
		date(R.id.endTime, 2016, 4);
		type(main, R.id.descriptionContent, "三个月");
		clickToast(R.id.jianliPxjlSaveBtn, "保存成功");
		row = listRow(R.id.jianliPxjlItemList);
		assertEquals("培训中心 Android 2016-1 至 2016-4", text(row, R.id.pxjlTitle) + " " + text(row, R.id.pxjlTime));
		// The training description is not shown in the list row, so it is checked on the stored
		// row.
		assertEquals("三个月", server.find("resume_training", "course", "Android").get("description"));
	}

	/**
	 * Opening an existing entry and saving must update that row in place, with no new row. Add
	 * must then open a blank form.
	 */
	@Test
	public void anOpenedEntryIsSavedInPlaceAndAddThenOpensAnEmptyForm() throws Exception {
		Map<String, String> res = hub("13910000011");
		String[] tables = { "resume_work", "resume_education", "resume_training" }, keys = { "jobs", "school", "course" };
		// One row filled with the columns of all three tables is inserted into each of them, all
		// tied to this resume's pid.
		for (String t : tables) server.insert(t, row("pid", res.get("id"), "uid", me.get("id"), "companyname", "合肥科技", "jobs", "工程师", "achievements", "", "school", "合肥工业大学", "speciality", "计算机", "education", "3", "education_cn", "本科", "agency", "培训中心", "course", "Android", "description", "", "startyear", "2015", "startmonth", "3", "endyear", "2018", "endmonth", "6"));
		// Each inner array holds, in order: the hub position, the entry list, the field to change,
		// the save button, the add button, and the text view that must be empty on a new form.
		int[][] s = { { 2, R.id.jianliGzjyItemList, R.id.jobs, R.id.jianliGzjySaveBtn, R.id.jianliGzjyAddBtn, R.id.jobsContent }, { 3, R.id.jianliJyjlItemList, R.id.school, R.id.jianliJyjlSaveBtn, R.id.jianliJyjlAddBtn, R.id.schoolContent }, { 4, R.id.jianliPxjlItemList, R.id.course, R.id.jianliPxjlSaveBtn, R.id.jianliPxjlAddBtn, R.id.courseContent } };
		for (int i = 0; i < s.length; i++) {
			final String pid = res.get("id");
			section(s[i][0]);
			((ListView) main.findViewById(s[i][1])).performItemClick(listRow(s[i][1]), 0, 0);
			// Idles so the entry form opened by the item click is in place before its field is
			// edited.
			shadowOf(Looper.getMainLooper()).idle();
			enter(s[i][2], "新" + i);
			clickToast(s[i][3], "保存成功");
			// The count staying at one for this pid shows the save updated the opened row instead
			// of inserting another.
			assertEquals(1, server.rows(tables[i], x -> pid.equals(x.get("pid"))).size());
			assertEquals("新" + i, server.find(tables[i], "pid", pid).get(keys[i]));
			listRow(s[i][1]);
			click(main, s[i][4]);
			assertEquals("", text(main, s[i][5]));
			click(main, R.id.mainLeft);
			click(main, R.id.mainLeft);
		}
	}

	/**
	 * Deletes the resume through the API first, so every section save is refused with 简历不存在. The
	 * form fragment shown must be the same object after the refusal.
	 */
	@Test
	public void aSectionSaveThatTheServerRefusesKeepsTheFormOpen() throws Exception {
		Map<String, String> res = hub("13910000012");
		assertTrue(call("personal/personal_resume_del.php?username=13910000012&userpwd=pw&id=" + res.get("id")));
		// Each inner array holds the hub position, the add button (0 where the section opens its
		// form directly) and the save button.
		int[][] s = { { 1, 0, R.id.jianliQzyxSaveBtn }, { 2, R.id.jianliGzjyAddBtn, R.id.jianliGzjySaveBtn }, { 3, R.id.jianliJyjlAddBtn, R.id.jianliJyjlSaveBtn }, { 4, R.id.jianliPxjlAddBtn, R.id.jianliPxjlSaveBtn }, { 5, 0, R.id.jianliGrjjSaveBtn } };
		for (int[] x : s) {
			section(x[0]);
			if (x[1] != 0) click(main, x[1]);
			Fragment form = main.getFragmentManager().findFragmentById(R.id.personalFragmentRoot);
			clickToast(x[2], "简历不存在");
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(form, main.getFragmentManager().findFragmentById(R.id.personalFragmentRoot));
			click(main, R.id.mainLeft);
			// Sections entered through an add button need a second back to reach the hub.
			if (x[1] != 0) click(main, R.id.mainLeft);
		}
	}

	/**
	 * Uploads a photo for the resume and then for the avatar. After the screens reload, each image
	 * view must show a 300 px picture, and the avatar URL is kept in the LoginInfo preferences.
	 */
	@Test
	public void thePickedAndCroppedImageIsUploadedAndShownAsAvatarAndResumePhoto() throws Exception {
		// Mounts external storage and creates the parent folder of Constant.SDCardpath before any
		// photo is picked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.SDCardpath).getParentFile().mkdirs();
		Map<String, String> res = hub("13910000006");
		photo(R.id.jianlingTouxiang);
		assertTrue(res.get("photo_img").length() > 0);
		click(main, R.id.mainLeft);
		rows(R.id.parentLL, 1).getChildAt(0).performClick();
		awaitBitmap(R.id.jianlingTouxiang);
		click(main, R.id.rbPersonalWode);
		photo(R.id.wodeTouxiang);
		assertTrue(me.get("avatars").length() > 0);
		// The stored personalUrl is the avatar path on the server followed by the file name the
		// upload saved in avatars.
		assertEquals("http://www.jobsite.example/data/avatar/100/" + me.get("avatars"), new SharedPreferencesHelper(app(), "LoginInfo.conf").getValue("personalUrl"));
		click(main, R.id.rbPersonalWode);
		awaitBitmap(R.id.wodeTouxiang);
	}

	/**
	 * With no resume the refresh answers 您还没有简历. Once a resume exists with refreshtime 1, it
	 * answers 刷新成功 and raises refreshtime above 1.
	 */
	@Test
	public void refreshingTheResumeShowsTheServersMessage() throws Exception {
		seeker("13910000007");
		wode();
		clickToast(R.id.refreshjianli, "您还没有简历");
		Map<String, String> res = resume();
		res.put("refreshtime", "1");
		clickToast(R.id.refreshjianli, "刷新成功");
		assertTrue(Long.parseLong(res.get("refreshtime")) > 1);
	}

	/**
	 * Registers a company account (type 1) with a job. The seeker applies and the company invites,
	 * both through the HTTP API. Both list rows must open the job, and back must return through
	 * each list to the 我的 tab.
	 */
	@Test
	public void myApplicationAndACompanysInvitationOpenTheJobAndTheInvitationScreen() throws Exception {
		register("13910000018", "pw", "1");
		Map<String, String> co = server.find("members", "mobile", "13910000018");
		server.insert("companies", row("uid", co.get("id"), "companyname", "合肥科技", "district_cn", "合肥/蜀山区"));
		Map<String, String> job = server.insert("jobs", row("uid", co.get("id"), "company_id", co.get("id"), "companyname", "合肥科技", "jobs_name", "Java开发", "district_cn", "合肥/蜀山区"));
		seeker("13910000008");
		String rid = resume().get("id");
		assertTrue(call("plus/user_apply_jobs.php?username=13910000008&userpwd=pw&act=app_save&jid=" + job.get("id") + "&rid=" + rid));
		// The invitation note is URL-encoded because it is Chinese text placed in a query string.
		assertTrue(call("plus/user_msyq_resume.php?username=13910000018&userpwd=pw&act=msyq&id=" + rid + "&jobs_id=" + job.get("id") + "&notes=" + URLEncoder.encode("周一上午面试", "UTF-8")));
		wode();
		click(main, R.id.myApply);
		View row = rows(R.id.wodeContent, 1).getChildAt(0);
		assertEquals("合肥科技 简历名称:我的简历 职位名称：Java开发 是否查看：未查看", text(row, R.id.requestCompany) + " " + text(row, R.id.requestName) + " " + text(row, R.id.requestJobs) + " " + text(row, R.id.requestLook));
		row.performClick();
		awaitShown(ZhiweiDetailFragment.class);
		awaitText(R.id.jobName, "Java开发");
		click(main, R.id.mainLeft);
		awaitShown(MiangerenshenqingFragment.class);
		click(main, R.id.mainLeft);
		awaitText(R.id.trueName, "13910000008");
		click(main, R.id.mianshiyaoqing);
		row = rows(R.id.wodeContent, 1).getChildAt(0);
		assertEquals("合肥科技 合肥/蜀山区 邀请说明：周一上午面试", text(row, R.id.requestCompany) + " " + text(row, R.id.requestAddr) + " " + text(row, R.id.requestRemark));
		row.performClick();
		awaitShown(ZhiweiDetailFragment.class);
		awaitText(R.id.jobName, "Java开发");
		click(main, R.id.mainLeft);
		awaitShown(MianshiyaoqingListFragment.class);
		click(main, R.id.mainLeft);
		awaitText(R.id.trueName, "13910000008");
		// The 面试邀请 counter opens the invitation detail directly. Back from it lands on the
		// invitation list.
		click(main, R.id.countResume);
		awaitShown(MianshiyaoqingDetailFragment.class);
		assertEquals("面试邀请", text(main, R.id.mainTitle));
		click(main, R.id.mainLeft);
		awaitShown(MianshiyaoqingListFragment.class);
	}

	/**
	 * 21 rows each fill a first page of 20. One scroll adds the 21st row, and a further scroll
	 * finds an empty page and leaves 21.
	 */
	@Test
	public void invitationsAndApplicationsPageOnScrollUntilAnEmptyPage() throws Exception {
		seeker("13910000009");
		for (int i = 1; i <= 21; i++) {
			mine("interviews", "notes", "n" + i);
			// Only the first application has personal_look 1. It is shown as 未查看 in row index 20,
			// so the first inserted row is listed last.
			mine("applies", "personal_look", i == 1 ? "1" : "2");
		}
		wode();
		click(main, R.id.mianshiyaoqing);
		page(20);
		scroll();
		assertEquals("邀请说明：n1", text(page(21).getChildAt(20), R.id.requestRemark));
		scroll();
		page(21);
		click(main, R.id.mainLeft);
		click(main, R.id.myApply);
		page(20);
		scroll();
		assertEquals("是否查看：未查看", text(page(21).getChildAt(20), R.id.requestLook));
		scroll();
		page(21);
	}

	@Test
	public void shareServiceMoreFeedbackAndChangeOfPhoneOpenTheirScreens() throws Exception {
		seeker("13910000010");
		wode();
		click(main, R.id.tell);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(UrlString.DOMAIN));
		click(main, R.id.fuwushuoming);
		Activity service = next(main);
		assertTrue(service instanceof PersionalServiceActivity);
		assertEquals("服务说明", text(service, R.id.zhiweiListTitle));
		clickText(main, "更多");
		Activity more = next(main);
		assertEquals("更多", text(more, R.id.zhiweiListTitle));
		click(more, R.id.yijianfankui);
		Activity feedback = next(more);
		assertEquals("意见反馈", text(feedback, R.id.zhiweiListTitle));
		type(feedback, R.id.feedphone, "13910000010");
		type(feedback, R.id.feedcontent, "很好用");
		click(feedback, R.id.fabu_btn);
		awaitToast("提交成功，感谢您的反馈！");
		assertEquals("13910000010", server.find("feedback", "feedback", "很好用").get("tel"));
		clickText(main, "验证手机");
		assertTrue(next(main) instanceof MobileValidateActivity);
	}

	/** The step that satisfies check i of the 基本资料 form. */
	private void fill(int i) throws Exception {
		// Case i matches the i-th entry of the checks array. The default branch covers i = 11, the
		// height check.
		switch (i) {
		case 0: choose(R.id.subsiteContainer, 1); break;
		case 1: enter(R.id.trueNameContainer, "张三"); break;
		case 2: choose(R.id.sexContainer, 0); break;
		case 3: choose(R.id.birthdayContainer, 6); break;
		case 4: pick(R.id.educationContainer, "本科"); break;
		case 5: choose(R.id.marriageContainer, 0); break;
		case 6: pick(R.id.experienceContainer, "1-3年"); break;
		case 7: enter(R.id.mobileContainer, "13912345678"); break;
		case 8: enter(R.id.emailContainer, "zhang@example.cn"); break;
		case 9: pick(R.id.nativePlaceContainer, "安徽", "合肥", "蜀山区"); break;
		case 10: pick(R.id.currentPlaceContainer, "北京", "朝阳区"); break;
		default: enter(R.id.heightContainer, "175");
		}
	}

	/** A job seeker registered through the server and logged in as the app keeps it. */
	private void seeker(String mobile) throws Exception {
		// Type 2 registers a job seeker. The company account in the invitation test uses type 1.
		register(mobile, "pw", "2");
		me = server.find("members", "mobile", mobile);
		logIn(me);
	}

	private void asksLogin() {
		// Reads the next started activity, so it works only on a queue cleared by wode().
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The personal main screen on its 我的 tab. */
	private void wode() throws Exception {
		// Once logged in, waits for the seeker's username on the tab so the tab's asynchronous
		// load is done. Then clears the started activities so later checks only see new ones.
		main = start(PersonalMainActivity.class, null);
		click(main, R.id.rbPersonalWode);
		if (me != null) awaitText(R.id.trueName, me.get("username"));
		shadowOf(main).clearNextStartedActivities();
	}

	/** A complete resume of mine as the server stores it. */
	private Map<String, String> resume() {
		// Both address fields use the code 1.101 with the label 北京/朝阳区.
		return server.insert("resumes", row("uid", me.get("id"), "title", "我的简历", "fullname", "李四", "display", "1", "audit", "1", "photo_img", "", "sex_cn", "男", "sex", "1", "birthdate", "1990", "education", "3", "education_cn", "本科", "marriage_cn", "未婚", "marriage", "1", "experience", "3", "experience_cn", "1-3年", "telephone", "13900000000", "email", "li@example.cn", "householdaddress", "1.101", "householdaddress_cn", "北京/朝阳区", "residence", "1.101", "residence_cn", "北京/朝阳区", "height", "175", "subsite_id", "1"));
	}

	/** An application or invitation of mine as the server stores it (no company, job or resume behind it). */
	private void mine(String table, String... kv) {
		// Defaults point at no company, job or resume. The kv pairs are applied after them with
		// putAll, so they override a default of the same key.
		Map<String, String> m = row("personal_uid", me.get("id"), "company_uid", "0", "jobs_id", "0", "resume_id", "0");
		m.putAll(row(kv));
		server.insert(table, m);
	}

	/** 我的 → 我的简历 → my one resume: its hub. */
	private Map<String, String> hub(String mobile) throws Exception {
		seeker(mobile);
		Map<String, String> res = resume();
		wode();
		clickText(main, "我的简历");
		// Opens the only row in the resume list, which resume() inserted just before.
		rows(R.id.parentLL, 1).getChildAt(0).performClick();
		awaitShown(JianliFragment.class);
		return res;
	}

	/** Taps the hub's section at the position (the list hands the row view to its listener). */
	private void section(int position) throws Exception {
		awaitShown(JianliFragment.class);
		ListView l = (ListView) main.findViewById(R.id.jianliItemList);
		// A freshly built row view is passed because the item listener reads its data from that
		// view. The idle lets the section's fragment transaction run.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void enter(int container, String value) {
		// The container opens a dialog with a commonTextInput field. The value is typed there and
		// confirmed with the positive button.
		click(main, container);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.commonTextInput)).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(int container, int which) throws Exception {
		// Remembers the dialog that was latest before the click. The wait ends only when a
		// different dialog appears, so an older dialog is never clicked.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(main, container);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private void date(int container, int year, int month) {
		click(main, container);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, hence month - 1. The day is fixed at 1.
		d.updateDate(year, month - 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the container, runs the picker it starts for a result (taps the items in turn) and hands its result back. */
	@SuppressWarnings("unchecked")
	private void pick(int container, String... items) throws Exception {
		click(main, container);
		// The request is read and the queue cleared before the picker starts, so the next pick
		// does not see this request again.
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).clearNextStartedActivities();
		// Starts the same activity class the request names, with its intent, in place of the
		// system starting it.
		final Activity picker = start((Class<Activity>) Class.forName(req.intent.getComponent().getClassName()), req.intent);
		for (final String item : items) {
			await(new Callable<Boolean>() {
				public Boolean call() {
					java.util.ArrayList<View> v = new java.util.ArrayList<View>();
					picker.getWindow().getDecorView().findViewsWithText(v, item, View.FIND_VIEWS_WITH_TEXT);
					return !v.isEmpty();
				}
			});
			clickText(picker, item);
		}
		// Waits until the picker finishes itself after the last item, so its result code and
		// intent are set before they are handed back to main.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		shadowOf(main).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an image and crops it as the system screens would answer; the screen shows it and uploads it. */
	private void photo(int id) throws Exception {
		click(main, id);
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", req.intent.getAction() + " " + req.intent.getType());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
		req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", req.intent.getAction());
		assertEquals(uri, req.intent.getData());
		shadowOf(main).clearNextStartedActivities();
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		final int n = ShadowToast.shownToastCount();
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("data", b));
		// The cropped bitmap must be shown at once, before the upload finishes.
		assertSame(b, bitmap(id));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > n;
			}
		});
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
	}

	private Bitmap bitmap(int id) {
		Drawable d = ((ImageView) main.findViewById(id)).getDrawable();
		// Returns null while the view shows no drawable or a drawable that is not a bitmap, so the
		// waits can poll it safely.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Waits until the image view shows a 300 px wide picture (the uploaded one, loaded from the server). */
	private void awaitBitmap(final int id) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The width of 300 tells the uploaded picture apart from whatever image the view
				// showed before.
				return bitmap(id) != null && bitmap(id).getWidth() == 300;
			}
		});
	}

	private void clickToast(int id, String toast) throws Exception {
		// The count is taken before the click so that a toast repeating an earlier text still ends
		// the wait.
		final int n = ShadowToast.shownToastCount();
		click(main, id);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > n;
			}
		});
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private void awaitText(final int id, final String s) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				View v = main.findViewById(id);
				// The view may not exist yet while its fragment is loading, hence the null check.
				return v != null && s.equals(((TextView) v).getText().toString());
			}
		});
	}

	private void awaitShown(final Class<? extends Fragment> type) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Checks which fragment currently occupies personalFragmentRoot. A stale fragment
				// of another class keeps the wait going.
				return type.isInstance(main.getFragmentManager().findFragmentById(R.id.personalFragmentRoot));
			}
		});
	}

	/**
	 * Waits for exactly n children, so a list that is still loading, or holds a leftover row, does
	 * not pass.
	 */
	private ViewGroup rows(final int id, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				View v = main.findViewById(id);
				return v != null && ((ViewGroup) v).getChildCount() == n;
			}
		});
		return (ViewGroup) main.findViewById(id);
	}

	/** The list rows once n rows are shown and no "loading" row is left at the end. */
	private ViewGroup page(final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup v = (ViewGroup) main.findViewById(R.id.wodeContent);
				// The last child must carry a tag. Per the doc comment above, the untagged 加载 row
				// counts as still loading.
				return v != null && v.getChildCount() == n && v.getChildAt(n - 1).getTag() != null;
			}
		});
		return (ViewGroup) main.findViewById(R.id.wodeContent);
	}

	/** Lays the screen out as a phone would and scrolls the list up, then down to its end. */
	private void scroll() {
		scroll(main, R.id.mianshiscrollview);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first row of a section list once it holds exactly one entry. */
	private View listRow(final int id) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) main.findViewById(id);
				// Waits for an adapter holding exactly one entry, then builds that row fresh from
				// the adapter.
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
			}
		});
		ListView l = (ListView) main.findViewById(id);
		return l.getAdapter().getView(0, null, l);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A call of the server's HTTP API; true when it answers result "1". */
	private static boolean call(String path) throws Exception {
		// A plain substring test on the JSON reply, so a result other than "1" counts as failure.
		return get(path).contains("\"result\":\"1\"");
	}
}
