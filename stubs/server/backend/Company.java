// Company side: jobs, profile, resume search and actions, job fairs, news, casual jobs (零活), HR tools, feedback.
package backend;

import static backend.BackEnd.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

class Company {

	interface Co {
		Object handle(Req r, Map<String, String> m, String uid) throws Exception;
	}

	static final String[] JOB = {"id", "jobs_name", "companyname", "company_id", "district_cn", "refreshtime", "addtime", "negotiable",
			"audits", "nature", "nature_cn", "topclass", "category", "subclass", "category_cn", "district", "sdistrict", "mdistrict",
			"education", "education_cn", "wage", "wage_cn", "experience", "experience_cn", "amount", "sex", "sex_cn", "age", "contents",
			"deadline_days", "contact", "tpl", "telephone", "email", "address"};
	static final String[] PROFILE = {"companyname", "nature", "nature_cn", "trade", "trade_cn", "district", "sdistrict", "mdistrict",
			"district_cn", "street", "street_cn", "scale", "scale_cn", "registered", "currency", "address", "contact", "telephone", "email",
			"website", "license", "certificate_img", "logo", "contents", "audit", "map_open", "map_x", "map_y", "map_zoom", "addtime",
			"refreshtime", "click", "user_status", "yellowpages", "contact_show", "telephone_show", "address_show", "email_show", "robot",
			"comment", "crm_id"};
	static final String[] FAIR = {"id", "title", "address", "number", "contact", "phone", "industry", "trade_cn", "holddates",
			"predetermined_start", "predetermined_end", "addtime", "predetermined_point", "introduction", "service_setmeal", "price", "bus"};
	static final String[] NEWS = {"id", "title", "addtime", "click", "content"};
	static final String[] FLAGS = {"", "recommend", "emergency", "stick", "highlight"};

	static void register(final BackEnd b) throws Exception {
		for (String k : new String[] {"news", "jobfairs"}) {
			JSONArray a = b.data.getJSONArray(k);
			for (int i = 0; i < a.length(); i++) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (Iterator<String> it = a.getJSONObject(i).keys(); it.hasNext(); ) {
					String f = it.next();
					m.put(f, a.getJSONObject(i).getString(f));
				}
				b.insert(k, m);
			}
		}

		// ---- company account ----
		co(b, "/android/company/company_info.php", (r, m, uid) -> {
			List<Map<String, String>> jobs = b.rows("jobs", x -> uid.equals(x.get("uid")));
			JSONObject o = new JSONObject().put("username", m.get("username")).put("operation_mode", "2").put("points", "0")
					.put("setmeal_id", "1").put("setmeal_name", "普通会员").put("endtime", "").put("count_jobs", "" + jobs.size())
					.put("count_downresume", cnt(b, "resume_downloads", uid)).put("count_favorites", cnt(b, "resume_favorites", uid))
					.put("count_interview", cnt(b, "interviews", uid)).put("count_receivedresume", cnt(b, "applies", uid));
			for (int p = 1; p < FLAGS.length; p++) {
				int n = 0;
				for (Map<String, String> j : jobs) if ("1".equals(j.get(FLAGS[p]))) n++;
				o.put(FLAGS[p] + "_num", "" + n);
			}
			return new JSONObject().put("list", o);
		});
		co(b, "/android/company/company_user_info.php", (r, m, uid) -> {
			Map<String, String> c = b.find("companies", "uid", uid);
			return new JSONObject().put("status", c != null).put("list", c == null ? new JSONArray() : js(c, PROFILE));
		});
		co(b, "/android/company/company_info_save.php", (r, m, uid) -> {
			if (r.get("companyname").trim().isEmpty()) return fail("请填写企业名称");
			Map<String, String> c = b.find("companies", "uid", uid), v = fields(r);
			v.put("refreshtime", now());
			if (c == null) {
				v.put("uid", uid);
				b.insert("companies", v);
			} else c.putAll(v);
			for (Map<String, String> j : b.rows("jobs", x -> uid.equals(x.get("uid")))) j.put("companyname", r.get("companyname"));
			return ok("保存成功");
		});
		co(b, "/android/company/company_uploadfiles.php", (r, m, uid) -> upload(b, r, uid, "certificate_img"));
		co(b, "/android/company/company_uploadfiles_logo.php", (r, m, uid) -> upload(b, r, uid, "logo"));

		// ---- jobs ----
		co(b, "/android/company/company_jobs_add.php", (r, m, uid) -> {
			String act = r.get("act");
			Map<String, String> j = b.find("jobs", "id", r.get("id"));
			if (act.startsWith("editjobs") && (j == null || !uid.equals(j.get("uid")))) return fail("职位不存在");
			if ("editjobs".equals(act)) return new JSONObject().put("result", "1").put("list", js(j, JOB));
			if (r.get("jobs_name").trim().isEmpty()) return fail("请填写职位名称");
			Map<String, String> v = fields(r);
			int days = r.getInt("days", 30);
			v.put("deadline_days", "" + days);
			v.put("deadline", "" + (System.currentTimeMillis() / 1000 + days * 86400L));
			v.put("tpl", r.get("telephone"));
			v.put("negotiable", r.get("wage_cn").contains("面议") ? "1" : "0");
			if ("editjobs_save".equals(act)) {
				j.putAll(v);
				return ok("职位修改成功");
			}
			if (!"save".equals(act)) return fail("参数错误");
			Map<String, String> c = b.find("companies", "uid", uid);
			v.put("uid", uid);
			v.put("company_id", uid);
			v.put("companyname", c == null ? m.get("username") : c.get("companyname"));
			v.put("map_x", c == null ? "" : g(c, "map_x"));
			v.put("map_y", c == null ? "" : g(c, "map_y"));
			v.put("refreshtime", now());
			v.put("audits", "1");
			v.put("click", "0");
			for (int p = 1; p < FLAGS.length; p++) v.put(FLAGS[p], "0");
			b.insert("jobs", v);
			return ok("职位发布成功");
		});
		co(b, "/android/company/company_jobs.php", (r, m, uid) -> {
			List<Map<String, String>> l = b.rows("jobs", x -> uid.equals(x.get("uid")));
			newest(l);
			JSONArray a = new JSONArray();
			for (Map<String, String> j : page(l, r, 20)) a.put(js(j, JOB));
			return new JSONObject().put("list", a);
		});
		co(b, "/android/company/company_jobs_del.php", (r, m, uid) -> {
			Map<String, String> j = own(b, r.get("id"), uid);
			if (j == null) return txt(fail("职位不存在"));
			b.table("jobs").remove(j);
			return txt(ok("删除成功"));
		});
		co(b, "/android/company/company_jobs_refresh.php", (r, m, uid) -> {
			Map<String, String> j = own(b, r.get("id"), uid);
			if (j == null) return txt(fail("职位不存在"));
			j.put("refreshtime", now());
			return txt(ok("刷新成功"));
		});
		Co promo = (r, m, uid) -> {
			int p = r.getInt("cp_promotionid", 0);
			Map<String, String> j = own(b, r.get("cp_jobid"), uid);
			if (p < 1 || p >= FLAGS.length || j == null) return fail("推广失败：职位不存在");
			if ("1".equals(j.get(FLAGS[p]))) return fail("该职位已在推广中");
			j.put(FLAGS[p], "1");
			if (p == 4) j.put("highlight_color", r.get("cp_val"));
			return ok("推广成功");
		};
		co(b, "/android/company/company_promotion.php", promo);
		co(b, "//android/company/company_promotion.php", promo);

		// ---- resumes ----
		co(b, "/android/company/company_apply_jobs.php", (r, m, uid) -> linked(b, r, "applies", uid));
		co(b, "/android/company/company_interview_lsit.php", (r, m, uid) -> linked(b, r, "interviews", uid));
		co(b, "/android/company/company_down_resume_lsit.php", (r, m, uid) -> linked(b, r, "resume_downloads", uid));
		co(b, "/android/company/company_favorites_list.php", (r, m, uid) -> linked(b, r, "resume_favorites", uid));
		b.route("/android/resume.php", r -> {
			String jc = r.get("jobcategory"), cc = r.get("citycategory").replaceAll("(\\.0)+$", ""), key = r.get("key").trim();
			String sex = r.get("sex"), exp = r.get("experience"), edu = r.get("education"), tal = r.get("talent");
			String jn = any(jc) ? "" : cat(b.data.opt("classify"), jc);
			if (jn == null) jn = cat(b.data.opt("classify"), last(jc));
			final String name = jn == null ? jc : jn;
			final long since = any(r.get("settr")) ? 0 : System.currentTimeMillis() / 1000 - r.getInt("settr", 0) * 86400L;
			List<Map<String, String>> l = b.rows("resumes", s -> !"0".equals(s.get("display"))
					&& (name.isEmpty() || g(s, "intention_jobs").contains(name))
					&& (any(cc) || (g(s, "residence") + ".").startsWith(cc + ".")
							|| (g(s, "district") + "." + g(s, "sdistrict") + "." + g(s, "mdistrict")).startsWith(cc + "."))
					&& (key.isEmpty() || (g(s, "fullname") + g(s, "title") + g(s, "intention_jobs") + g(s, "specialty")).contains(key))
					&& (any(sex) || "0".equals(sex) || "3".equals(sex) || sex.equals(sex(s)))
					&& (any(exp) || exp.equals(s.get("experience"))) && (any(edu) || edu.equals(s.get("education")))
					&& (any(tal) || tal.equals(s.containsKey("talent") ? s.get("talent") : "1"))
					&& secs(s.containsKey("refreshtime") ? s.get("refreshtime") : s.get("addtime")) >= since);
			newest(l);
			JSONArray a = new JSONArray();
			for (Map<String, String> s : page(l, r, 20)) a.put(res(s));
			return new JSONObject().put("list", a);
		});
		b.route("/android/resume-show.php", r -> {
			final Map<String, String> s = b.find("resumes", "id", r.get("id")), m = b.member(r);
			if (s == null) return fail("简历不存在或已删除");
			final String uid = m == null ? "-" : m.get("id"), id = s.get("id");
			Predicate<Map<String, String>> mine = x -> uid.equals(x.get("company_uid")) && id.equals(x.get("resume_id"));
			List<Map<String, String>> applied = b.rows("applies", mine);
			for (Map<String, String> x : applied) x.put("personal_look", "2");
			JSONObject l = res(s).put("householdaddress_cn", g(s, "householdaddress_cn")).put("residence_cn", g(s, "residence_cn"))
					.put("wage_cn", g(s, "wage_cn")).put("district_cn", g(s, "district_cn"));
			l.remove("telephone");
			l.remove("email");
			JSONObject o = new JSONObject().put("result", "1").put("list", l);
			if (!applied.isEmpty() || !b.rows("resume_downloads", mine).isEmpty())
				o.put("resume_contact", new JSONObject().put("telephone", g(s, "telephone")).put("email", g(s, "email")));
			Predicate<Map<String, String>> of = x -> id.equals(x.get("pid"));
			return o.put("work_list", array(b.rows("resume_work", of), "companyname", "startyear", "startmonth", "endyear", "endmonth", "jobs"))
					.put("education_list", array(b.rows("resume_education", of), "startyear", "startmonth", "endyear", "endmonth",
							"education_cn", "school", "speciality"))
					.put("training_list", array(b.rows("resume_training", of), "agency", "course", "startyear", "startmonth", "endyear",
							"endmonth", "description"));
		});
		co(b, "/android/plus/user_download_resume.php", (r, m, uid) -> keep(b, r, uid, "resume_downloads", "下载简历成功", "您已经下载过该简历"));
		co(b, "/android/plus/user_shoucang_resume.php", (r, m, uid) -> keep(b, r, uid, "resume_favorites", "收藏简历成功", "您已经收藏过该简历"));
		co(b, "/android/plus/user_msyq_resume.php", (r, m, uid) -> {
			Map<String, String> s = b.find("resumes", "id", r.get("id")), j = own(b, r.get("jobs_id"), uid);
			if (s == null) return fail("简历不存在或已删除");
			if (j == null) return fail("请您先选择面试职位！");
			if (!b.rows("interviews", x -> uid.equals(x.get("company_uid")) && s.get("id").equals(x.get("resume_id"))
					&& j.get("id").equals(x.get("jobs_id"))).isEmpty()) return fail("您已经邀请过该简历参加此职位的面试");
			b.insert("interviews", row("company_uid", uid, "resume_id", s.get("id"), "personal_uid", s.get("uid"), "jobs_id", j.get("id"),
					"notes", r.get("notes")));
			return txt(ok("面试邀请已发送"));
		});

		// ---- job fairs ----
		b.route("/android/jobfair-list.php", r -> {
			JSONArray a = new JSONArray();
			for (Map<String, String> f : page(b.rows("jobfairs", x -> site(x, r.get("subsite_id"))), r, 20)) a.put(js(f, FAIR));
			return new JSONObject().put("list", a);
		});
		b.route("/android/jobfair-show.php", r -> {
			Map<String, String> f = b.find("jobfairs", "id", r.get("id"));
			return f == null ? fail("招聘会不存在") : new JSONObject().put("list", js(f, FAIR));
		});
		co(b, "/android/plus/user_yd_jobfair.php", (r, m, uid) -> {
			Map<String, String> f = b.find("jobfairs", "id", r.get("jobfair_id"));
			if (f == null) return fail("招聘会不存在");
			if (!b.rows("jobfair_bookings", x -> uid.equals(x.get("company_uid")) && f.get("id").equals(x.get("jobfair_id"))).isEmpty())
				return fail("您已经预订过该招聘会的展位，请勿重复预订");
			b.insert("jobfair_bookings", row("jobfair_id", f.get("id"), "company_uid", uid, "etypr", "1", "audit", "1"));
			return ok("预订成功");
		});
		co(b, "/android/company/company_jobfair_list.php", (r, m, uid) -> bookings(b, r, x -> uid.equals(x.get("company_uid"))));
		b.route("/android/jobfair-qy.php", r -> bookings(b, r, x -> r.get("jobfair_id").equals(x.get("jobfair_id"))));

		// ---- news, talent bank, HR tools, feedback ----
		b.route("/android/news-list.php", r -> {
			String t = r.get("type_id"), key = r.get("key");
			List<Map<String, String>> l = b.rows("news", x -> t.equals(x.get("type_id")) && site(x, r.get("subsite_id")));
			if ("10".equals(t)) l.addAll(b.table("talent_posts"));
			l.removeIf(x -> !g(x, "title").contains(key));
			Collections.sort(l, (x, y) -> Integer.parseInt(y.get("id")) - Integer.parseInt(x.get("id")));
			JSONArray a = new JSONArray();
			for (Map<String, String> n : page(l, r, 20)) a.put(js(n, NEWS));
			return new JSONObject().put("list", a);
		});
		b.route("/android/news-show.php", r -> {
			Map<String, String> n = article(b, r.get("id"));
			return n == null ? fail("文章不存在") : new JSONObject().put("result", "1").put("list", js(n, NEWS));
		});
		b.route("/android/news-show2.php", r -> {
			Map<String, String> n = article(b, r.get("id"));
			if (n == null) return "<html><body>文章不存在</body></html>";
			return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(g(n, "title"))
					+ "</title></head><body><h3>" + esc(g(n, "title")) + "</h3><p>" + date(n.get("addtime")) + " 查看" + n.get("click")
					+ "次</p><div>" + esc(g(n, "content")).replace("\n", "<br>") + "</div></body></html>";
		});
		b.route("/android/hrtj.php", r -> {
			if (r.get("content").trim().isEmpty()) return fail("请填写发布内容");
			b.insert("talent_posts", row("district", r.get("district"), "contact", r.get("contact"), "telephone", r.get("telephone"),
					"title", "人力银行信息：" + r.get("contact"), "click", "0",
					"content", r.get("content") + "\n联系人：" + r.get("contact") + "  电话：" + r.get("telephone")));
			return ok("发布成功");
		});
		b.route("/android/hrtools.php", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray a = b.data.getJSONArray("hrtools");
			for (int i = 0; i < a.length(); i++)
				if (r.get("h_typeid").equals(a.getJSONObject(i).getString("h_typeid"))) l.add(a.getJSONObject(i));
			return new JSONObject().put("list", new JSONArray(page(l, r, 20)));
		});
		b.route("/android/suggest.php", r -> {
			if (r.get("feedback").trim().isEmpty()) return fail("请填写反馈内容");
			b.insert("feedback", row("infotype", r.get("infotype"), "feedback", r.get("feedback"), "tel", r.get("tel")));
			return ok("提交成功，感谢您的反馈！");
		});

		// ---- casual jobs (零活) ----
		b.route("/android/simple-list.php", r -> {
			String key = r.get("key").trim();
			List<Map<String, String>> l = b.rows("simple", x -> site(x, r.get("subsite_id"))
					&& (g(x, "jobname") + g(x, "detailed") + g(x, "contact")).contains(key));
			Collections.reverse(l);
			JSONArray a = new JSONArray();
			for (Map<String, String> s : page(l, r, 20)) {
				JSONObject o = js(s, "id", "jobname", "comname", "district", "sdistrict", "mdistrict", "district_cn", "sdistrict_cn",
						"mdistrict_cn", "deadline", "tel", "contact", "detailed");
				o.remove("pwd");
				a.put(o);
			}
			return new JSONObject().put("list", a);
		});
		b.route("/android/simple_add.php", r -> {
			if (r.get("jobname").trim().isEmpty()) return fail("请填写零活名称");
			Map<String, String> v = fields(r);
			String d = r.get("validity");
			v.put("deadline", d.startsWith("永") ? "1970-01-01"
					: new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + r.getInt("validity", -1) * 86400000L)));
			v.put("comname", "");
			b.insert("simple", v);
			return ok("发布成功");
		});
		b.route("/android/simple_del.php", r -> {
			Map<String, String> s = b.find("simple", "id", r.get("eid"));
			if (s == null) return fail("该零活不存在");
			if (!g(s, "pwd").equals(r.get("pwd"))) return fail("密码错误，删除失败");
			b.table("simple").remove(s);
			return ok("删除成功");
		});
	}

	static void co(final BackEnd b, String path, final Co c) {
		b.route(path, r -> {
			Map<String, String> m = b.member(r);
			if (m == null || !"1".equals(m.get("utype"))) return txt(fail("请您先登录企业会员")).put("status", false).put("list", new JSONArray());
			return c.handle(r, m, m.get("id"));
		});
	}

	static JSONObject txt(JSONObject o) throws Exception {
		return o.put("txt", o.getString("errormsg"));
	}

	static String g(Map<String, String> m, String k) {
		String v = m.get(k);
		return v == null ? "" : v;
	}

	static boolean any(String v) {
		return v.isEmpty() || "null".equals(v);
	}

	static boolean site(Map<String, String> x, String s) {
		String v = g(x, "subsite_id");
		return any(s) || "0".equals(s) || v.isEmpty() || "0".equals(v) || s.equals(v);
	}

	static void newest(List<Map<String, String>> l) {
		Collections.sort(l, (x, y) -> secs(y.get("refreshtime")) != secs(x.get("refreshtime")) ? Long.compare(secs(y.get("refreshtime")), secs(x.get("refreshtime")))
				: Integer.parseInt(y.get("id")) - Integer.parseInt(x.get("id")));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String cnt(BackEnd b, String table, String uid) {
		return "" + b.rows(table, x -> uid.equals(x.get("company_uid"))).size();
	}

	/** The request's fields without the login and action ones. */
	static Map<String, String> fields(Req r) {
		Map<String, String> v = new LinkedHashMap<String, String>(r.p);
		for (String k : new String[] {"username", "userpwd", "uid", "act", "id"}) v.remove(k);
		return v;
	}

	/** A row as JSON with dates shown as yyyy-MM-dd. */
	static JSONObject js(Map<String, String> m, String... keys) throws Exception {
		JSONObject o = json(m, keys);
		for (String k : new String[] {"addtime", "refreshtime"}) if (o.has(k)) o.put(k, date(o.getString(k)));
		return o;
	}

	static Map<String, String> own(BackEnd b, String id, String uid) {
		Map<String, String> j = b.find("jobs", "id", id);
		return j != null && uid.equals(j.get("uid")) ? j : null;
	}

	static String sex(Map<String, String> s) {
		String x = g(s, "sex");
		return !x.isEmpty() ? x : "男".equals(s.get("sex_cn")) ? "1" : "2";
	}

	static JSONObject res(Map<String, String> s) throws Exception {
		return js(s, "id", "fullname", "sex_cn", "education_cn", "experience_cn", "intention_jobs", "telephone", "refreshtime", "photo_img")
				.put("sex", sex(s)).put("resume_id", s.get("id")).put("resume_name", g(s, "fullname"));
	}

	/** The company's resumes linked through {@code table} (applications, invitations, downloads, favourites), newest first. */
	static JSONObject linked(BackEnd b, Req r, String table, String uid) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Map<String, String> x : b.rows(table, x -> uid.equals(x.get("company_uid")))) {
			Map<String, String> s = b.find("resumes", "id", g(x, "resume_id"));
			if (s != null) l.add(0, res(s).put("jobs_id", g(x, "jobs_id")).put("favoritesa_ddtime", date(x.get("addtime"))));
		}
		return new JSONObject().put("list", new JSONArray(page(l, r, 20)));
	}

	static JSONObject keep(BackEnd b, Req r, String uid, String table, String done, String twice) throws Exception {
		Map<String, String> s = b.find("resumes", "id", r.get("id"));
		if (s == null) return fail("简历不存在或已删除");
		if (!b.rows(table, x -> uid.equals(x.get("company_uid")) && s.get("id").equals(x.get("resume_id"))).isEmpty()) return fail(twice);
		b.insert(table, row("company_uid", uid, "resume_id", s.get("id"), "personal_uid", s.get("uid")));
		return ok(done);
	}

	static JSONObject upload(BackEnd b, Req r, String uid, String field) throws Exception {
		Map<String, String> c = b.find("companies", "uid", uid);
		if (r.files.isEmpty()) return fail("请选择要上传的图片");
		if (c == null) return fail("请先填写企业资料");
		String k = r.files.keySet().iterator().next(), path = b.saveFile(r.get(k), r.files.get(k));
		c.put(field, path);
		if ("certificate_img".equals(field)) c.put("license", r.get("license"));
		return ok("上传成功").put("list", new JSONObject().put("pic_url", path.substring(1)));
	}

	static JSONObject bookings(BackEnd b, Req r, Predicate<Map<String, String>> which) throws Exception {
		List<Map<String, String>> l = b.rows("jobfair_bookings", which);
		Collections.reverse(l);
		JSONArray a = new JSONArray();
		for (Map<String, String> x : page(l, r, 20)) {
			Map<String, String> f = b.find("jobfairs", "id", g(x, "jobfair_id")), c = b.find("companies", "uid", g(x, "company_uid")),
					m = b.find("members", "id", g(x, "company_uid"));
			a.put(new JSONObject().put("jobfairid", g(x, "jobfair_id")).put("jobfair_title", f == null ? "" : g(f, "title"))
					.put("eaddtime", date(x.get("addtime"))).put("etypr", g(x, "etypr")).put("audit", g(x, "audit"))
					.put("company_id", g(x, "company_uid"))
					.put("companyname", c != null ? g(c, "companyname") : m != null ? g(m, "username") : ""));
		}
		return new JSONObject().put("list", a);
	}

	static Map<String, String> article(BackEnd b, String id) {
		Map<String, String> n = b.find("news", "id", id);
		if (n == null) n = b.find("talent_posts", "id", id);
		if (n != null) n.put("click", "" + (Integer.parseInt(g(n, "click").isEmpty() ? "0" : n.get("click")) + 1));
		return n;
	}

	/** The name of job category {@code id} in the classify data, or null. */
	static String cat(Object n, String id) throws Exception {
		if (n instanceof JSONArray) for (int i = 0; i < ((JSONArray) n).length(); i++) {
			String s = cat(((JSONArray) n).get(i), id);
			if (s != null) return s;
		}
		if (n instanceof JSONObject) {
			JSONObject o = (JSONObject) n;
			if (id.equals(o.optString("id"))) return o.optString("categoryname", o.optString("name"));
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String s = cat(o.get(it.next()), id);
				if (s != null) return s;
			}
		}
		return null;
	}

	static String last(String id) {
		String l = id;
		for (String s : id.split("\\.")) if (!s.isEmpty() && !"0".equals(s)) l = s;
		return l;
	}
}
