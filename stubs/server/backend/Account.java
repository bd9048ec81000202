// Accounts (login, SMS code, register, passwords) and the operator's data: version, ads, cities, categories, pages.
package backend;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {

	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	/** The last code yanzhen.php issued for the mobile (no SMS is sent), or null. */
	public static String smsCode(String mobile) {
		return codes.get(mobile);
	}

	static void register(final BackEnd b) {
		b.route("/android/login.php", r -> {
			Map<String, String> m = b.member(r);
			return m == null ? BackEnd.fail("用户名或密码错误") : Personal.list(new JSONObject().put("uid", m.get("id")).put("username", m.get("username")).put("utype", m.get("utype")));
		});
		b.route("/android/yanzhen.php", r -> {
			if (r.get("mobile").isEmpty()) return BackEnd.fail("请输入手机号");
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			codes.put(r.get("mobile"), code);
			return BackEnd.ok("短信已发送").put("list", new JSONObject().put("yanzhenma", code));
		});
		b.route("/android/reg.php", r -> {
			String mobile = r.get("mobile"), type = r.get("member_type");
			if (mobile.isEmpty() || !r.get("yanzhenma").equals(codes.get(mobile))) return BackEnd.fail("验证码不正确");
			if (r.get("password").isEmpty()) return BackEnd.fail("请输入密码");
			if (!"1".equals(type) && !"2".equals(type)) return BackEnd.fail("请选择会员类型");
			if (b.find("members", "mobile", mobile) != null || b.find("members", "username", mobile) != null) return BackEnd.fail("该手机号已注册");
			b.insert("members", BackEnd.row("username", mobile, "mobile", mobile, "password", r.get("password"), "email", "", "utype", type, "tjid", r.get("tjid"), "imei", r.get("imei")));
			codes.remove(mobile);
			return BackEnd.ok("注册成功");
		});
		b.route("/android/gatepass.php", r -> {
			for (Map<String, String> m : b.rows("members", m -> !r.get("email").isEmpty() && r.get("email").equals(m.get("email"))))
				if (r.get("username").equals(m.get("username")) || r.get("username").equals(m.get("mobile"))) return BackEnd.ok("密码找回邮件已发送到您的邮箱，请查收！");
			return BackEnd.fail("用户名或邮箱不正确");
		});
		BackEnd.Api pwd = r -> {
			Map<String, String> m = b.member(r);
			if (m == null) return BackEnd.fail("用户名或原密码不正确");
			if (r.get("password").isEmpty()) return BackEnd.fail("请输入新密码");
			m.put("password", r.get("password"));
			return BackEnd.ok("密码修改成功，请重新登录");
		};
		b.route("/android/personal/personal_password_edit.php", pwd);
		b.route("/android/company/company_password_edit.php", pwd);
		b.route("/android/genxin.php", r -> b.data.getJSONObject("version"));
		BackEnd.Api ads = r -> {
			JSONArray a = new JSONArray(), all = b.data.getJSONArray("ads");
			for (int i = 0; i < all.length() && a.length() < r.getInt("row", 10); i++)
				if (r.get("alias").equals(all.getJSONObject(i).getString("alias"))) a.put(all.get(i));
			return new JSONObject().put("list", a);
		};
		b.route("/android/ad-list.php", ads);
		b.route("/android/ad-bmlist.php", ads);
		b.route("/android/city-list.php", r -> top(b.data.getJSONArray("cities"), r));
		b.route("/android/hotword.php", r -> top(b.data.getJSONArray("hotwords"), r));
		b.route("/android/fenlei-list.php", r -> {
			JSONArray a = b.data.getJSONObject("fenlei").optJSONArray(r.get("alias"));
			for (int i = 0; a != null && i < a.length(); i++) a.getJSONObject(i).put("c_alias", a.getJSONObject(i).optString("c_alias"));
			return top(a == null ? new JSONArray() : a, r);
		});
		b.route("/android/classify.php", r -> {
			JSONArray a = new JSONArray(), all = b.data.getJSONArray("district".equals(r.get("categorytype")) ? "districts" : "classify");
			String p = r.p.containsKey("parentid") ? r.get("parentid") : r.get("id");
			for (int i = 0; i < all.length(); i++)
				if (p.isEmpty() || p.equals(all.getJSONObject(i).getString("parentid"))) a.put(all.get(i));
			return new JSONObject().put("list", a);
		});
		for (String g : new String[] { "bdsjm", "ftz", "freekick" })
			b.route("/game/" + g + "/", r -> "<html><body><h1>" + r.path + "</h1></body></html>");
		b.route("/download/app/zhihui.apk", r -> new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
	}

	static JSONObject top(JSONArray all, BackEnd.Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < all.length() && i < r.getInt("row", 100); i++) a.put(all.get(i));
		return new JSONObject().put("list", a);
	}
}
