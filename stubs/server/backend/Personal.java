// Job-seeker side: job search and detail, applications, favourites, resumes, profile and uploads.
package backend;

import static backend.BackEnd.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Personal {

	interface MApi {
		Object handle(BackEnd.Req r, Map<String, String> m) throws Exception;
	}

	interface RApi {
		Object handle(BackEnd.Req r, Map<String, String> m, Map<String, String> res) throws Exception;
	}

	static final String P = "/android/personal/";
	static final List<String> SKIP = Arrays.asList("username", "userpwd", "act", "pid", "id", "uid");
	static final String[] JOB = { "id", "jobs_name", "companyname", "company_id", "district_cn", "wage_cn", "refreshtime", "addtime", "map_x", "map_y", "education_cn", "age", "experience_cn", "sex_cn", "contents", "telephone", "email" };
	static final String[] BASE = { "title", "fullname", "sex_cn", "sex", "birthdate", "experience_cn", "experience", "height", "marriage_cn", "marriage", "education_cn", "education", "householdaddress_cn", "householdaddress", "residence_cn", "residence", "telephone", "email", "subsite_id" };
	static final String[] USER = { "realname", "sex", "sex_cn", "birthday", "residence", "residence_cn", "education", "education_cn", "experience", "experience_cn", "phone", "email", "height", "householdaddress", "householdaddress_cn", "marriage", "marriage_cn" };

	static void register(final BackEnd b) {
		b.route("/android/jobs.php", r -> {
			List<Map<String, String>> l = b.rows("jobs", j -> match(b, r, j));
			Collections.sort(l, Comparator.comparingLong((Map<String, String> j) -> ("1".equals(j.get("stick")) ? 1L << 40 : 0) + secs(j.get("refreshtime"))).thenComparingLong(j -> secs(j.get("id"))).reversed());
			return jobs(b, BackEnd.page(l, r, 20));
		});
		b.route("/android/jobs-show.php", r -> {
			Map<String, String> j = b.find("jobs", "id", r.get("id"));
			return j == null ? BackEnd.fail("该职位不存在") : list(job(b, j).put("company_addtime", date(j.get("addtime"))));
		});
		b.route("/android/company-jobs.php", r -> {
			List<Map<String, String>> l = b.rows("jobs", j -> live(j) && (r.get("uid").equals(j.get("company_id")) || r.get("uid").equals(j.get("uid"))));
			Collections.reverse(l);
			return jobs(b, BackEnd.page(l, r, 20));
		});
		b.route("/android/company-show.php", r -> {
			Map<String, String> c = b.find("companies", "id", r.get("id"));
			if (c == null) c = b.find("companies", "uid", r.get("id"));
			Map<String, String> m = b.find("members", "id", c == null ? r.get("id") : c.get("uid"));
			if (m == null || !"1".equals(m.get("utype"))) return BackEnd.fail("该企业不存在");
			return list(BackEnd.json(c, "id", "companyname", "nature", "nature_cn", "trade", "trade_cn", "district", "sdistrict", "mdistrict", "district_cn", "street", "street_cn", "scale", "scale_cn", "registered", "currency", "address", "contact", "telephone", "email", "website", "license", "certificate_img", "logo", "contents", "audit", "map_open", "map_x", "map_y", "map_zoom", "addtime", "refreshtime", "click", "user_status", "yellowpages", "contact_show", "telephone_show", "address_show", "email_show", "robot", "comment", "crm_id").put("uid", m.get("id")).put("username", m.get("username")));
		});
		b.route("/android/baoming.php", r -> {
			b.insert("baoming", copy(new LinkedHashMap<String, String>(), r));
			return BackEnd.ok("报名成功");
		});
		BackEnd.Api near = r -> {
			double x = dbl(r.get("map_x")), y = dbl(r.get("map_y")), km = r.get("km").isEmpty() ? 5 : dbl(r.get("km"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Map<String, String> j : b.rows("jobs", j -> live(j) && dotted(r.get("jobcategory"), j, "topclass", "category", "subclass") && (r.get("wage").isEmpty() || r.get("wage").equals(j.get("wage"))))) {
				JSONObject o = job(b, j);
				double d = dist(x, y, dbl(o.getString("map_x")), dbl(o.getString("map_y")));
				if (d <= km) l.add(o.put("distance", String.format("%.2f", d)));
			}
			Collections.sort(l, Comparator.comparingDouble(o -> dbl(o.optString("distance"))));
			return new JSONObject().put("list", new JSONArray(BackEnd.page(l, r, 100)));
		};
		b.route(P + "personal_map.php", near);
		b.route(P + "personal_shake.php", near);
		auth(b, "/android/plus/user_shoucang_job.php", (r, m) -> {
			if (b.find("jobs", "id", r.get("id")) == null) return BackEnd.fail("该职位不存在");
			if (!b.rows("job_favorites", f -> m.get("id").equals(f.get("personal_uid")) && r.get("id").equals(f.get("jobs_id"))).isEmpty()) return BackEnd.fail("您已收藏过该职位");
			b.insert("job_favorites", row("personal_uid", m.get("id"), "jobs_id", r.get("id")));
			return BackEnd.ok("收藏成功");
		});
		auth(b, P + "personal_favorites_list.php", (r, m) -> {
			JSONArray a = new JSONArray();
			for (Map<String, String> f : BackEnd.page(mine(b, "job_favorites", m), r, 20)) {
				Map<String, String> j = b.find("jobs", "id", f.get("jobs_id"));
				if (j != null) a.put(job(b, j).put("jobs_id", j.get("id")));
			}
			return new JSONObject().put("list", a);
		});
		auth(b, "/android/plus/user_apply_jobs.php", (r, m) -> {
			Map<String, String> j = b.find("jobs", "id", r.get("jid")), res = resume(b, m, r.get("rid"));
			if (j == null || res == null) return BackEnd.fail("职位或简历不存在");
			if (!b.rows("applies", a -> m.get("id").equals(a.get("personal_uid")) && j.get("id").equals(a.get("jobs_id"))).isEmpty()) return BackEnd.fail("您已申请过该职位");
			b.insert("applies", row("jobs_id", j.get("id"), "resume_id", res.get("id"), "personal_uid", m.get("id"), "company_uid", j.get("uid"), "personal_look", "1"));
			return BackEnd.ok("申请成功");
		});
		auth(b, P + "personal_apply_jobs.php", (r, m) -> {
			JSONArray a = new JSONArray();
			for (Map<String, String> x : BackEnd.page(mine(b, "applies", m), r, 20)) {
				Map<String, String> res = b.find("resumes", "id", x.get("resume_id"));
				a.put(pair(b, x).put("resume_name", res == null ? "" : res.get("title")).put("apply_addtime", date(x.get("addtime"))).put("personal_look", x.get("personal_look")));
			}
			return new JSONObject().put("list", a);
		});
		auth(b, P + "personal_interview.php", (r, m) -> {
			JSONArray a = new JSONArray();
			for (Map<String, String> x : BackEnd.page(mine(b, "interviews", m), r, 20))
				a.put(pair(b, x).put("interview_addtime", date(x.get("addtime"))).put("notes", x.get("notes") == null ? "" : x.get("notes")));
			return new JSONObject().put("list", a);
		});
		auth(b, P + "personal_index.php", (r, m) -> {
			int down = 0;
			for (Map<String, String> res : b.rows("resumes", x -> m.get("id").equals(x.get("uid"))))
				down += b.rows("resume_downloads", d -> res.get("id").equals(d.get("resume_id"))).size();
			return list(new JSONObject().put("username", m.get("username")).put("count_interview", "" + mine(b, "interviews", m).size()).put("count_jobs_apply", "" + mine(b, "applies", m).size()).put("count_down_resume", "" + down));
		});
		auth(b, P + "personal_user_info.php", (r, m) -> {
			if (r.p.containsKey("realname")) {
				for (String k : USER) if (r.p.containsKey(k)) m.put(k, r.get(k));
				return BackEnd.ok("保存成功");
			}
			JSONObject o = new JSONObject().put("username", m.get("username")).put("avatars", m.containsKey("avatars") ? m.get("avatars") : "");
			for (String k : USER) o.put(k, m.containsKey(k) ? m.get(k) : "");
			return new JSONObject().put("list", new JSONArray().put(o));
		});
		auth(b, P + "personal_uploadfiles_tx.php", (r, m) -> {
			String f = upload(b, r, "/data/avatar/100/");
			if (f == null) return BackEnd.fail("请选择图片");
			m.put("avatars", f);
			return BackEnd.ok("上传成功").put("list", new JSONObject().put("pic_url", "data/avatar/100/" + f));
		});
		auth(b, P + "personal_resume.php", (r, m) -> {
			JSONArray a = new JSONArray();
			for (Map<String, String> res : b.rows("resumes", x -> m.get("id").equals(x.get("uid")))) {
				int pct = 50;
				for (String t : new String[] { "resume_work", "resume_education", "resume_training" })
					if (!b.rows(t, x -> res.get("id").equals(x.get("pid"))).isEmpty()) pct += 10;
				if (!res.getOrDefault("intention_jobs", "").isEmpty()) pct += 10;
				if (!res.getOrDefault("specialty", "").isEmpty()) pct += 10;
				a.put(BackEnd.json(res, "photo_img", "title", "fullname").put("complete_percent", pct + "%"));
			}
			return new JSONObject().put("list", a);
		});
		auth(b, P + "personal_resume_del.php", (r, m) -> {
			Map<String, String> res = resume(b, m, r.get("id"));
			if (res == null) return BackEnd.fail("简历不存在");
			b.table("resumes").remove(res);
			for (String t : new String[] { "resume_work", "resume_education", "resume_training" }) b.table(t).removeIf(x -> res.get("id").equals(x.get("pid")));
			return BackEnd.ok("删除成功");
		});
		b.route(P + "personal_resume_refresh.php", r -> {
			Map<String, String> m = b.member(r);
			if (m == null) return BackEnd.fail("用户名或密码错误").put("list", "用户名或密码错误");
			List<Map<String, String>> l = b.rows("resumes", x -> m.get("id").equals(x.get("uid")));
			for (Map<String, String> res : l) res.put("refreshtime", now());
			return new JSONObject().put("list", l.isEmpty() ? "您还没有简历" : "刷新成功");
		});
		auth(b, P + "personal_resume_add_baseinfo.php", (r, m) -> {
			Map<String, String> res = resume(b, m, r.get("pid"));
			if (res == null && !r.get("pid").isEmpty()) return BackEnd.fail("简历不存在");
			if (!"save".equals(r.get("act"))) return new JSONObject().put("result", "1").put("list", BackEnd.json(res, BASE));
			if (res == null) res = b.insert("resumes", row("uid", m.get("id"), "display", "1", "audit", "1", "photo_img", "", "refreshtime", now()));
			copy(res, r);
			res.put("sex", "男".equals(res.get("sex_cn")) ? "1" : "女".equals(res.get("sex_cn")) ? "2" : "");
			res.put("marriage", "未婚".equals(res.get("marriage_cn")) ? "1" : "已婚".equals(res.get("marriage_cn")) ? "2" : "");
			return BackEnd.ok("保存成功").put("list", new JSONObject().put("pid", res.get("id")));
		});
		fields(b, "personal_resume_add_specialty.php", "specialty");
		fields(b, "personal_resume_add_intension.php", "trade_cn", "trade", "intention_jobs", "district_cn", "district", "sdistrict", "mdistrict", "nature_cn", "nature", "wage_cn", "wage");
		section(b, "personal_resume_add_work.php", "resume_work", "startyear", "startmonth", "endyear", "endmonth", "companyname", "jobs", "achievements");
		section(b, "personal_resume_add_education.php", "resume_education", "school", "speciality", "education", "education_cn", "startyear", "startmonth", "endyear", "endmonth");
		section(b, "personal_resume_add_training.php", "resume_training", "agency", "course", "description", "startyear", "startmonth", "endyear", "endmonth");
		res(b, "personal_uploadfiles.php", (r, m, res) -> {
			String f = upload(b, r, "/data/photo/", "/data/photo/thumb/", "/data/photo/thumb//");
			if (f == null) return BackEnd.fail("请选择图片");
			res.put("photo_img", f);
			return BackEnd.ok("上传成功").put("list", new JSONObject().put("pic_url", "data/photo/" + f));
		});
	}

	static void auth(final BackEnd b, String path, final MApi a) {
		b.route(path, r -> {
			Map<String, String> m = b.member(r);
			return m == null ? BackEnd.fail("用户名或密码错误") : a.handle(r, m);
		});
	}

	static void res(final BackEnd b, String path, final RApi a) {
		auth(b, P + path, (r, m) -> {
			Map<String, String> res = resume(b, m, r.get("pid"));
			return res == null ? BackEnd.fail("简历不存在") : a.handle(r, m, res);
		});
	}

	/** act=save stores the fields on the resume; any other act reads them. */
	static void fields(BackEnd b, String path, final String... keys) {
		res(b, path, (r, m, res) -> {
			if (!"save".equals(r.get("act"))) return new JSONObject().put("result", "1").put("list", BackEnd.json(res, keys));
			copy(res, r);
			return BackEnd.ok("保存成功");
		});
	}

	/** act=save adds an entry to the resume's sub-table, or updates the resume's entry of the given id; any other act lists them. */
	static void section(final BackEnd b, String path, final String table, final String... keys) {
		res(b, path, (r, m, res) -> {
			if ("save".equals(r.get("act"))) {
				Map<String, String> e = b.find(table, "id", r.get("id"));
				if (e != null && res.get("id").equals(e.get("pid"))) copy(e, r);
				else b.insert(table, copy(row("pid", res.get("id"), "uid", m.get("id")), r));
				return BackEnd.ok("保存成功");
			}
			return new JSONObject().put("result", "1").put("list", BackEnd.array(b.rows(table, x -> res.get("id").equals(x.get("pid"))), keys));
		});
	}

	/** Saves the multipart "uploadfile" and serves it under each prefix; returns its file name or null. */
	static String upload(BackEnd b, BackEnd.Req r, String... prefixes) {
		final byte[] bytes = r.files.get("uploadfile");
		if (bytes == null || bytes.length == 0) return null;
		String f = b.saveFile(r.get("uploadfile"), bytes);
		f = f.substring(f.lastIndexOf('/') + 1);
		for (String p : prefixes) b.route(p + f, x -> bytes);
		return f;
	}

	static Map<String, String> resume(BackEnd b, Map<String, String> m, String id) {
		Map<String, String> res = b.find("resumes", "id", id);
		return res != null && m.get("id").equals(res.get("uid")) ? res : null;
	}

	static List<Map<String, String>> mine(BackEnd b, String table, Map<String, String> m) {
		List<Map<String, String>> l = b.rows(table, x -> m.get("id").equals(x.get("personal_uid")));
		Collections.reverse(l);
		return l;
	}

	/** Job and company of an application or invitation row. */
	static JSONObject pair(BackEnd b, Map<String, String> x) throws Exception {
		Map<String, String> j = b.find("jobs", "id", x.get("jobs_id"));
		Map<String, String> c = b.find("companies", "uid", x.get("company_uid"));
		JSONObject o = j == null ? BackEnd.json(null, JOB) : job(b, j);
		if (c != null) o.put("companyname", c.get("companyname")).put("company_id", x.get("company_uid"));
		if (c != null && o.getString("district_cn").isEmpty()) o.put("district_cn", c.getOrDefault("district_cn", ""));
		return o.put("company_name", o.getString("companyname")).put("jobs_id", x.get("jobs_id"));
	}

	/** A job for the app: company name, id and position filled from its company, dates as text. */
	static JSONObject job(BackEnd b, Map<String, String> j) throws Exception {
		JSONObject o = BackEnd.json(j, JOB);
		if (o.getString("company_id").isEmpty()) o.put("company_id", j.getOrDefault("uid", ""));
		Map<String, String> c = b.find("companies", "uid", String.valueOf(j.get("uid")));
		if (c != null) {
			if (o.getString("companyname").isEmpty()) o.put("companyname", c.getOrDefault("companyname", ""));
			if (o.getString("map_x").isEmpty()) o.put("map_x", c.getOrDefault("map_x", "")).put("map_y", c.getOrDefault("map_y", ""));
		}
		return o.put("refreshtime", date(o.getString("refreshtime"))).put("addtime", date(o.getString("addtime")));
	}

	static JSONObject jobs(BackEnd b, List<Map<String, String>> l) throws Exception {
		JSONArray a = new JSONArray();
		for (Map<String, String> j : l) a.put(job(b, j));
		return new JSONObject().put("list", a);
	}

	static boolean match(BackEnd b, BackEnd.Req r, Map<String, String> j) {
		String key = r.get("key").toLowerCase(), city = r.get("citycategory"), site = r.get("subsite_id"), js = j.getOrDefault("subsite_id", "");
		Map<String, String> c = b.find("companies", "uid", String.valueOf(j.get("uid")));
		if (!live(j) || !key.isEmpty() && !(j.get("jobs_name") + " " + j.get("companyname") + " " + j.get("category_cn")).toLowerCase().contains(key)) return false;
		if (!city.isEmpty() && !dotted(city, j, "district", "sdistrict", "mdistrict") && !dotted(city, j, "sdistrict", "mdistrict")) return false;
		if (!dotted(r.get("jobcategory"), j, "topclass", "category", "subclass")) return false;
		if (!r.get("trade").isEmpty() && (c == null || !r.get("trade").equals(c.get("trade")))) return false;
		if (!r.get("wage").isEmpty() && !r.get("wage").equals(j.get("wage"))) return false;
		if (r.getInt("settr", 0) > 0 && secs(j.get("refreshtime")) < System.currentTimeMillis() / 1000 - r.getInt("settr", 0) * 86400L) return false;
		if (!site.isEmpty() && !"0".equals(site) && !js.isEmpty() && !"0".equals(js) && !site.equals(js)) return false;
		if ("1".equals(r.get("recommend")) && !"1".equals(j.get("recommend"))) return false;
		return !"1".equals(r.get("emergency")) || "1".equals(j.get("emergency"));
	}

	/** Not past its deadline (unix seconds, if it has one). */
	static boolean live(Map<String, String> j) {
		long d = secs(j.getOrDefault("deadline", ""));
		return d == 0 || d >= System.currentTimeMillis() / 1000;
	}

	/** Dotted id "a.b.c": each part other than "" or "0" must equal the row's key at that place. */
	static boolean dotted(String id, Map<String, String> j, String... keys) {
		String[] p = id.split("\\.");
		for (int i = 0; i < p.length; i++)
			if (!p[i].isEmpty() && !"0".equals(p[i]) && (i >= keys.length || !p[i].equals(j.get(keys[i])))) return false;
		return true;
	}

	static JSONObject list(Object o) throws Exception {
		return new JSONObject().put("result", "1").put("list", o);
	}

	/** Copies the request's fields into the row, except the account and id parameters. */
	static Map<String, String> copy(Map<String, String> row, BackEnd.Req r) {
		for (Map.Entry<String, String> e : r.p.entrySet()) if (!SKIP.contains(e.getKey())) row.put(e.getKey(), e.getValue());
		return row;
	}

	static double dist(double x1, double y1, double x2, double y2) {
		double a = Math.pow(Math.sin(Math.toRadians(y2 - y1) / 2), 2) + Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.replace(',', '.'));
		} catch (Exception e) {
			return Double.NaN;
		}
	}
}
