/*
 * Server stand-in endpoints (see StubServer) for the app's user screens: register, log in, find
 * and change the password, the security question, the personal page.
 * Tables: "users" (owned here, read by other areas), "questions" (the security questions),
 * "sms" (every text message the server sent: {phone, code} for a verification code,
 * {phone, password} for a new password), "mail" (every mail sent: {email, userName, password}).
 * A user row: id, userName (the login name; a phone number for users who registered in the app),
 * password, phone, Email, QQ, card, avatarImg, type (int: 3 = private fund company), type3
 * ("3" = certified qualified investor), question, answer, recommendedNumber.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserEndpoints {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String LETTERS = "abcdefghjkmnpqrstuvwxyz23456789";

	static void register(StubServer server) {
		Store store = server.store;
		store.seed("user");

		// the name check on the register screen: success means the name is taken
		server.route("user_detectUserName", call -> {
			JSONObject user = store.find("users", "userName", call.get("loginName", ""));
			return user != null ? Store.ok("msg", "账号已存在") : Store.fail("账号可以使用");
		});

		// the SMS code for registering (and for other screens that check a phone)
		server.route("user_sendPhoneCode", call -> {
			String phone = call.get("phone", "");
			if (!phone.matches("\\d{11}")) {
				return Store.fail("手机号码不正确");
			}
			issueCode(store, phone);
			return Store.ok();
		});

		server.route("user_reg", call -> {
			String loginName = call.get("loginName", "");
			String password = call.get("password", "");
			if (!loginName.matches("\\d{11}")) {
				return Store.fail("请输入正确位数的手机号");
			}
			if (password.isEmpty()) {
				return Store.fail("请输入密码");
			}
			synchronized (store) {
				if (store.find("users", "userName", loginName) != null) {
					return Store.fail("账号已存在");
				}
				if (!useCode(store, loginName, call.get("code", ""))) {
					return Store.fail("验证码错误");
				}
				JSONObject user = new JSONObject()
						.put("id", store.nextId())
						.put("userName", loginName)
						.put("password", password)
						.put("phone", loginName)
						.put("Email", "")
						.put("QQ", "")
						.put("card", "")
						.put("avatarImg", "")
						.put("type", 1)
						.put("type3", "0")
						.put("question", "")
						.put("answer", "")
						.put("recommendedNumber", call.get("recommendedNumber", ""));
				store.insert("users", user);
			}
			return Store.ok();
		});

		server.route("user_login", call -> {
			JSONObject user = store.find("users", "userName", call.get("loginName", ""));
			if (user == null) {
				user = store.find("users", "phone", call.get("loginName", ""));
			}
			if (user == null || !user.getString("password").equals(call.get("password", ""))) {
				return Store.fail("用户名或密码错误");
			}
			return Store.ok("msg", new JSONObject()
					.put("id", user.getString("id"))
					.put("userName", user.getString("userName"))
					.put("type", user.getInt("type"))
					.put("type3", user.getString("type3")));
		});

		server.route("user_queryUserHomePage", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			if (user == null) {
				return Store.fail("用户不存在");
			}
			String id = user.getString("id");
			JSONArray certified = new JSONArray();
			for (JSONObject row : PersonalEndpoints.certifications(store, id)) {
				certified.put(row);
			}
			return Store.ok("msg", new JSONObject()
					.put("attentionNumbers", String.valueOf(store.where("attention", "userId", id).size()))
					.put("attentionFsNumbers", String.valueOf(store.where("attention", "concernedId", id).size()))
					.put("lettersNum", String.valueOf(store.where("letters", "receiverId", id).size()))
					.put("certifedList", certified)
					.put("user", new JSONObject()
							.put("id", id)
							.put("userName", user.getString("userName"))
							.put("avatarImg", user.getString("avatarImg"))
							.put("phone", user.getString("phone"))
							.put("QQ", user.getString("QQ"))
							.put("Email", user.getString("Email"))
							.put("card", user.getString("card"))));
		});

		// find the password by phone: a code to the user's phone, then a new password by SMS
		server.route("user_sendFindPasswordPhoneCode", call -> {
			String phone = call.get("phone", "");
			if (store.find("users", "phone", phone) == null) {
				return Store.fail("-1");
			}
			issueCode(store, phone);
			return Store.ok();
		});

		server.route("user_sendFindPasswordPhone", call -> {
			String phone = call.get("phone", "");
			JSONObject user = store.find("users", "phone", phone);
			if (user == null || !useCode(store, phone, call.get("code", ""))) {
				return Store.fail("-1");
			}
			String password = newPassword();
			user.put("password", password);
			store.insert("sms", new JSONObject().put("phone", phone).put("password", password)
					.put("text", "您的新密码是" + password));
			return Store.ok();
		});

		// find the password by e-mail: a new password to the user's e-mail address
		server.route("user_sendFindPasswordEmail", call -> {
			JSONObject user = store.find("users", "userName", call.get("userName", ""));
			if (user == null) {
				return Store.fail("-1");
			}
			if (user.optString("Email").isEmpty()) {
				return Store.fail("-2");
			}
			String password = newPassword();
			user.put("password", password);
			store.insert("mail", new JSONObject().put("email", user.getString("Email"))
					.put("userName", user.getString("userName")).put("password", password)
					.put("text", "您的新密码是" + password));
			return Store.ok();
		});

		// find the password by the security question, then set a new one
		server.route("user_queryPasswordQuestion", call -> {
			JSONArray questions = new JSONArray();
			for (JSONObject row : store.where("questions", "question", null)) {
				questions.put(row.getString("question"));
			}
			return Store.ok("msg", questions);
		});

		server.route("user_passwordQuestion", call -> {
			JSONObject user = store.find("users", "userName", call.get("userName", ""));
			String answer = call.get("answer", "");
			if (user == null || user.optString("answer").isEmpty() || !answer.equals(user.getString("answer"))
					|| !call.get("question", "").equals(user.getString("question"))) {
				return Store.fail("帐号或答案错误");
			}
			// the answer lets this user set a new password once
			user.put("questionPassed", true);
			return Store.ok("msg", new JSONObject().put("id", user.getString("id")));
		});

		server.route("user_updatePasswordQuestion", call -> {
			JSONObject user = store.find("users", "id", call.get("id", ""));
			String password = call.get("password", "");
			if (user == null || !user.optBoolean("questionPassed") || password.isEmpty()) {
				return Store.fail("-1");
			}
			user.remove("questionPassed");
			user.put("password", password);
			return Store.ok();
		});

		// settings: change the password, set the security question
		server.route("user_updateFrontUserPass", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			if (user == null || !user.getString("password").equals(call.get("password", ""))) {
				return Store.fail("-1");
			}
			String password = call.get("password1", "");
			if (password.isEmpty() || !password.equals(call.get("password2", ""))) {
				return Store.fail("-2");
			}
			user.put("password", password);
			return Store.ok();
		});

		server.route("user_updateUserQuestion", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			String question = call.get("question", "");
			String answer = call.get("answer", "");
			if (user == null || store.find("questions", "question", question) == null || answer.isEmpty()) {
				return Store.fail("-1");
			}
			user.put("question", question);
			user.put("answer", answer);
			return Store.ok();
		});
	}

	/** Sends a new 6-digit code to the phone: stored in "sms", the newest one counts. */
	private static void issueCode(Store store, String phone) throws Exception {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		store.insert("sms", new JSONObject().put("phone", phone).put("code", code)
				.put("text", "您的验证码是" + code));
	}

	/** True when code is the newest code sent to the phone and not used yet; it is used up. */
	private static boolean useCode(Store store, String phone, String code) {
		List<JSONObject> sent = store.where("sms", "phone", phone);
		for (int i = sent.size() - 1; i >= 0; i--) {
			JSONObject row = sent.get(i);
			if (row.has("code")) {
				if (row.optBoolean("used") || !row.optString("code").equals(code)) {
					return false;
				}
				try {
					row.put("used", true);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return true;
			}
		}
		return false;
	}

	private static String newPassword() {
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			password.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return password.toString();
	}
}
