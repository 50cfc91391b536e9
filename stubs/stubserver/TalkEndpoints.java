/*
 * Server stand-in endpoints (see StubServer) for the app's talk screens: the trade radar, the
 * chat room (stocks and futures channels) and everyone's viewpoints with their replies.
 * Tables owned here (other areas may read them by name):
 * "radar": the latest trades: id, stockName, businessPrice (text), lv (the change, a number),
 *   businessTime ("yyyy-MM-dd HH:mm:ss", sent as {"time": millis}), realName.
 * "chats": the chat lines: id (int, rising; the app pages by it), userId ("" for a guest),
 *   chatType ("1" futures, "2" stocks), content (as the app sent it, decrypted, each face marker
 *   "=iN.gif=" as the editor's face image <img src="/hby/kindeditor/.../N.gif" />), addDate
 *   ("yyyy-MM-dd HH:mm:ss").
 * "viewpoints": the viewpoints users publish: id, userId, accountId (int: 1 futures, 2 stocks),
 *   title, content, digest, views (int), publishDate ("yyyy-MM-dd HH:mm:ss", sent as {"time"}).
 * "viewpointReplies": id (int), vId (the viewpoint's id), userId, replyId, content, publishDate
 *   (as above).
 * Reads "users" (user area) for names and pictures. Picture upload is the shared
 * upload_imgFileUpload (personal area).
 */
package stubserver;

import com.normero.tool.DesSecurityUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class TalkEndpoints {

	/** Chat lines in the first load and in each load of older lines. */
	private static final int CHAT_PAGE = 10;
	private static final int DIGEST_LENGTH = 40;

	private TalkEndpoints() {
	}

	static void register(StubServer server) {
		Store store = server.store;
		store.seed("talk");

		// the radar: the num latest trades, newest first
		server.route("stock_queryStockRadar", call -> {
			List<JSONObject> rows = store.where("radar", null, null);
			rows.sort(Comparator.comparing((JSONObject row) -> row.optString("businessTime")).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject row : rows.subList(0, Math.min(rows.size(), call.getInt("num", 10)))) {
				out.put(new JSONObject().put("stockName", row.getString("stockName"))
						.put("businessPrice", row.getString("businessPrice")).put("lv", row.getDouble("lv"))
						.put("businessTime", time(row.getString("businessTime")))
						.put("realName", row.getString("realName")));
			}
			return Store.ok("msg", out);
		});

		// the chat room: the latest lines of a channel, oldest first, with the ids at both ends
		server.route("chat_queryTopChat", call -> {
			List<JSONObject> rows = chats(store, call.get("chatType", "2"));
			List<JSONObject> shown = rows.subList(Math.max(0, rows.size() - CHAT_PAGE), rows.size());
			JSONArray out = new JSONArray();
			for (JSONObject row : shown) {
				out.put(chatOut(store, row));
			}
			return Store.ok("msg", new JSONObject().put("userChat", out)
					.put("firstChat", shown.isEmpty() ? 0 : shown.get(0).getInt("id"))
					.put("lastChat", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).getInt("id")));
		});

		// older lines: the ones before firstChat, newest first (the app puts each at the top)
		server.route("chat_queryChatDistory", call -> {
			int firstChat = call.getInt("firstChat", 0);
			List<JSONObject> older = new ArrayList<JSONObject>();
			for (JSONObject row : chats(store, call.get("chatType", "2"))) {
				if (row.getInt("id") < firstChat) {
					older.add(row);
				}
			}
			Collections.reverse(older);
			JSONArray out = new JSONArray();
			for (JSONObject row : older.subList(0, Math.min(older.size(), CHAT_PAGE))) {
				out.put(chatOut(store, row));
				firstChat = row.getInt("id");
			}
			return Store.ok("msg", new JSONObject().put("chatDistory", out).put("firstChat", firstChat));
		});

		// newer lines: the ones after lastChat, oldest first
		server.route("chat_refershChat", call -> {
			int lastChat = call.getInt("lastChat", 0);
			JSONArray out = new JSONArray();
			for (JSONObject row : chats(store, call.get("chatType", "2"))) {
				if (row.getInt("id") > lastChat) {
					out.put(chatOut(store, row));
					lastChat = row.getInt("id");
				}
			}
			return Store.ok("msg", new JSONObject().put("userChat", out).put("lastChat", lastChat));
		});

		// a chat line: text as a JSON body (POST), or a picture's <img> tag DES-encrypted in the
		// query (GET)
		server.route("chat_addUserChat", call -> {
			String userId;
			String content;
			String chatType;
			if (call.contentType.startsWith("application/json")) {
				JSONObject sent = new JSONObject(new String(call.body, StandardCharsets.UTF_8));
				userId = sent.optString("userId");
				content = sent.optString("chatContent");
				chatType = sent.optString("chatType");
			} else {
				userId = call.get("userId", "");
				content = call.get("chatContent", "").isEmpty() ? ""
						: new DesSecurityUtil().decrypt(call.get("chatContent", ""));
				chatType = call.get("chatType", "");
			}
			if (userId.equals("null") || store.find("users", "id", userId) == null) {
				userId = "";
			}
			if (content.trim().isEmpty() || !(chatType.equals("1") || chatType.equals("2"))) {
				return Store.fail("发送失败");
			}
			content = content.replaceAll("=i(\\d+)\\.gif=",
					"<img src=\"/hby/kindeditor/plugins/emoticons/images/$1.gif\" border=\"0\" alt=\"\" />");
			JSONObject row = new JSONObject().put("id", Integer.parseInt(store.nextId())).put("userId", userId)
					.put("chatType", chatType).put("content", content).put("addDate", now());
			store.insert("chats", row);
			return Store.ok("msg", chatOut(store, row));
		});

		// everyone's viewpoints of an account kind (or one user's), newest (themeType 0) or most
		// read (1) first, paged
		server.route("talkStock_queryPageViewpoint", call -> {
			String accountId = call.get("accountId", "2");
			String userId = call.get("userId", null);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : store.where("viewpoints", "accountId", accountId)) {
				if (userId == null || userId.equals(row.optString("userId"))) {
					rows.add(row);
				}
			}
			Comparator<JSONObject> newest = Comparator.comparing((JSONObject row) -> row.optString("publishDate"))
					.thenComparing(row -> Integer.parseInt(row.optString("id")));
			if (call.get("themeType", "0").equals("1")) {
				rows.sort(Comparator.comparing((JSONObject row) -> row.optInt("views")).thenComparing(newest).reversed());
			} else {
				rows.sort(newest.reversed());
			}
			int pageSize = call.getInt("pageSize", 10);
			JSONArray page = new JSONArray();
			JSONArray rowsOfPage = Store.page(rows, call.getInt("pageNum", 1), pageSize);
			for (int i = 0; i < rowsOfPage.length(); i++) {
				JSONObject row = rowsOfPage.getJSONObject(i);
				JSONObject user = user(store, row.optString("userId"));
				page.put(new JSONObject().put("id", row.getString("id")).put("title", row.getString("title"))
						.put("publishDate", time(row.getString("publishDate")))
						.put("userName", user.optString("userName")).put("avatarImg", user.optString("avatarImg"))
						.put("content", row.getString("content")).put("digest", row.getString("digest")));
			}
			return Store.ok("msg", new JSONObject().put("page", page)
					.put("totalPageNum", (rows.size() + pageSize - 1) / pageSize));
		});

		server.route("talkStock_addViewpoint", call -> {
			String userId = call.get("userId", "");
			String title = StubServer.unescape(call.get("title", ""));
			String content = StubServer.unescape(call.get("content", ""));
			int accountId = call.getInt("accountId", 0);
			if (store.find("users", "id", userId) == null) {
				return Store.fail("用户不存在");
			}
			if (title.trim().isEmpty() || content.trim().isEmpty() || (accountId != 1 && accountId != 2)) {
				return Store.fail("发表失败");
			}
			String digest = content.replaceAll("<[^>]+>", "").trim();
			store.insert("viewpoints", new JSONObject().put("id", store.nextId()).put("userId", userId)
					.put("accountId", accountId).put("title", title).put("content", content)
					.put("digest", digest.length() > DIGEST_LENGTH ? digest.substring(0, DIGEST_LENGTH) : digest)
					.put("views", 0).put("publishDate", now()));
			return Store.ok();
		});

		// a viewpoint's detail; each look counts as a read
		server.route("talkStock_replyViewpointInfo", call -> {
			JSONObject row = store.find("viewpoints", "id", call.get("vId", ""));
			if (row == null) {
				return Store.fail("观点不存在");
			}
			synchronized (row) {
				row.put("views", row.optInt("views") + 1);
			}
			JSONObject user = user(store, row.optString("userId"));
			return Store.ok("msg", new JSONObject().put("title", row.getString("title"))
					.put("content", row.getString("content")).put("userName", user.optString("userName"))
					.put("avatarImg", user.optString("avatarImg")).put("views", row.getInt("views"))
					.put("replyCount", store.where("viewpointReplies", "vId", row.getString("id")).size())
					.put("publishDate", time(row.getString("publishDate"))));
		});

		// a viewpoint's replies, newest first, paged
		server.route("talkStock_replyViewpointList", call -> {
			List<JSONObject> rows = store.where("viewpointReplies", "vId", call.get("vId", ""));
			rows.sort(Comparator.comparing((JSONObject row) -> row.optString("publishDate"))
					.thenComparing(row -> row.optInt("id")).reversed());
			int pageSize = call.getInt("pageSize", 10);
			JSONArray page = new JSONArray();
			JSONArray rowsOfPage = Store.page(rows, call.getInt("pageNum", 1), pageSize);
			for (int i = 0; i < rowsOfPage.length(); i++) {
				JSONObject row = rowsOfPage.getJSONObject(i);
				JSONObject user = user(store, row.optString("userId"));
				page.put(new JSONObject().put("id", row.getInt("id")).put("content", row.getString("content"))
						.put("publishDate", time(row.getString("publishDate")))
						.put("userName", user.optString("userName")).put("avatarImg", user.optString("avatarImg")));
			}
			return Store.ok("msg", new JSONObject().put("page", page)
					.put("totalPageNum", (rows.size() + pageSize - 1) / pageSize));
		});

		server.route("talkStock_addReplyViewpoint", call -> {
			String userId = call.get("userId", "");
			String vId = call.get("vId", "");
			String content = StubServer.unescape(call.get("content", ""));
			if (store.find("users", "id", userId) == null) {
				return Store.fail("用户不存在");
			}
			if (store.find("viewpoints", "id", vId) == null) {
				return Store.fail("观点不存在");
			}
			if (content.trim().isEmpty()) {
				return Store.fail("请输入回帖内容");
			}
			store.insert("viewpointReplies", new JSONObject().put("id", Integer.parseInt(store.nextId()))
					.put("vId", vId).put("userId", userId).put("replyId", call.get("replyId", ""))
					.put("content", content).put("publishDate", now()));
			return Store.ok();
		});
	}

	/** A channel's chat lines in id order. */
	private static List<JSONObject> chats(Store store, String chatType) {
		List<JSONObject> rows = store.where("chats", "chatType", chatType);
		rows.sort(Comparator.comparing((JSONObject row) -> row.optInt("id")));
		return rows;
	}

	/** A chat line as the app reads it: content, userName, avatarImg, addDate. */
	private static JSONObject chatOut(Store store, JSONObject row) throws Exception {
		JSONObject user = user(store, row.optString("userId"));
		return new JSONObject().put("content", row.getString("content"))
				.put("userName", user.optString("userName")).put("avatarImg", user.optString("avatarImg"))
				.put("addDate", row.getString("addDate"));
	}

	/** The user row, or an empty one for a guest or an unknown id. */
	private static JSONObject user(Store store, String id) {
		JSONObject user = store.find("users", "id", id);
		return user == null ? new JSONObject() : user;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** {"time": millis} of a "yyyy-MM-dd HH:mm:ss" text. */
	private static JSONObject time(String date) throws Exception {
		return new JSONObject().put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime());
	}
}
