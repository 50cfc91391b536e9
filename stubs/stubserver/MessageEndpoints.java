/*
 * Server stand-in endpoints (see StubServer) for the app's message screens: the letters of the
 * message centre (inbox and sent box, writing a letter to the site), following and unfollowing
 * users, the lists of whom a user follows and who follows a user, and the viewpoints of the users
 * one follows.
 * Tables owned here (seeded from stubs/data/message.json):
 * "letters": id, senderId (the user who wrote it; null for the site's system letters), receiverId
 *   (the user it is for; null for a letter a user wrote to the site), adminName (the sender's
 *   name as the lists show it), theme, content, date ("yyyy-MM-dd", sent as {"time": millis}).
 *   The app's letter screen has no recipient: a user writes to the site.
 * "attention": id, userId (who follows), concernedId (whom they follow).
 * Reads "users" (user area) and "viewpoints" (talk area) by name.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageEndpoints {

	/** The talk area's table of published viewpoints, and how it keeps their publishDate. */
	private static final String VIEWPOINTS = "viewpoints";
	private static final DateTimeFormatter PUBLISHED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private MessageEndpoints() {
	}

	static void register(StubServer server) {
		Store store = server.store;
		store.seed("message");

		// MessageReceiveFragment (type 1: letters to the user) and MessageSendFragment (type 2:
		// letters the user wrote), newest first, by page.
		server.route("letters_queryPageLetters", call -> {
			String userId = call.get("userId", "");
			String type = call.get("type", "");
			if (store.find("users", "id", userId) == null || !(type.equals("1") || type.equals("2"))) {
				return Store.fail("-1");
			}
			List<JSONObject> rows = newestFirst(store.where("letters", type.equals("1") ? "receiverId" : "senderId", userId));
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray shown = Store.page(rows, call.getInt("pageNum", 1), size);
			for (int i = 0; i < shown.length(); i++) {
				JSONObject letter = shown.getJSONObject(i);
				page.put(new JSONObject()
						.put("letterId", letter.getString("id"))
						.put("senderId", letter.isNull("senderId") ? JSONObject.NULL : letter.getString("senderId"))
						.put("adminName", letter.getString("adminName"))
						.put("theme", letter.getString("theme"))
						.put("content", letter.getString("content"))
						.put("readDate", time(letter.getString("date"))));
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", pages(rows.size(), size)));
		});

		// MessageSendActivity: a letter from the user to the site (theme and content escaped).
		server.route("letters_sendLetters", call -> {
			JSONObject user = store.find("users", "id", call.get("userId", ""));
			String theme = StubServer.unescape(call.get("theme", ""));
			String content = StubServer.unescape(call.get("content", ""));
			if (user == null || theme.trim().isEmpty() || content.trim().isEmpty()) {
				return Store.fail("-1");
			}
			store.insert("letters", new JSONObject()
					.put("id", store.nextId())
					.put("senderId", user.getString("id"))
					.put("receiverId", JSONObject.NULL)
					.put("adminName", user.getString("userName"))
					.put("theme", theme)
					.put("content", content)
					.put("date", LocalDate.now().toString()));
			return Store.ok();
		});

		// HomePageActivity and AttentionFansActivity: userId follows concernedId.
		server.route("user_addAttention", call -> {
			String userId = call.get("userId", "");
			String concernedId = call.get("concernedId", "");
			if (store.find("users", "id", userId) == null || store.find("users", "id", concernedId) == null) {
				return Store.fail("用户不存在").put("error", 1);
			}
			if (userId.equals(concernedId)) {
				return Store.fail("不能关注自己").put("error", 2);
			}
			synchronized (store) {
				if (follow(store, userId, concernedId) != null) {
					return Store.fail("你已关注").put("error", 3);
				}
				store.insert("attention", new JSONObject()
						.put("id", store.nextId())
						.put("userId", userId)
						.put("concernedId", concernedId));
			}
			return Store.ok();
		});

		// AttentionFansActivity: unfollow, by the id of the follow.
		server.route("user_deleteAttention", call -> {
			JSONObject row = store.find("attention", "id", call.get("id", ""));
			if (row == null) {
				return Store.fail("-1");
			}
			store.table("attention").remove(row);
			return Store.ok();
		});

		// AttentionFansActivity: whom userId follows, or (concernedId given) who follows
		// concernedId, newest first, by page. In the fans list, concerned tells whether
		// concernedId follows the fan back and cid is the id of that follow.
		server.route("user_queryAttentionShow", call -> {
			String concernedId = call.get("concernedId", "");
			boolean fans = !concernedId.isEmpty();
			String owner = fans ? concernedId : call.get("userId", "");
			if (store.find("users", "id", owner) == null) {
				return Store.fail("-1");
			}
			List<JSONObject> rows = newestFirst(store.where("attention", fans ? "concernedId" : "userId", owner));
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray shown = Store.page(rows, call.getInt("pageNum", 1), size);
			for (int i = 0; i < shown.length(); i++) {
				JSONObject row = shown.getJSONObject(i);
				JSONObject other = store.find("users", "id", row.getString(fans ? "userId" : "concernedId"));
				JSONObject out = new JSONObject()
						.put("id", Integer.parseInt(row.getString("id")))
						.put("userId", Integer.parseInt(row.getString("userId")))
						.put("concernedId", Integer.parseInt(row.getString("concernedId")))
						.put("userName", other.getString("userName"))
						.put("avatarImg", other.getString("avatarImg"))
						.put("cid", JSONObject.NULL);
				if (fans) {
					JSONObject back = follow(store, owner, row.getString("userId"));
					out.put("cUserName", other.getString("userName"))
							.put("concerned", back == null ? 0 : 1)
							.put("cid", back == null ? JSONObject.NULL : (Object) Integer.parseInt(back.getString("id")));
				}
				page.put(out);
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", pages(rows.size(), size)));
		});

		// FriendActivity: the viewpoints of the users userId follows, newest first, by page.
		server.route("user_queryAttentionContent", call -> {
			String userId = call.get("userId", "");
			if (store.find("users", "id", userId) == null) {
				return Store.fail("-1");
			}
			List<String> followed = new ArrayList<String>();
			for (JSONObject row : store.where("attention", "userId", userId)) {
				followed.add(row.getString("concernedId"));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject point : store.where(VIEWPOINTS, null, null)) {
				if (followed.contains(point.optString("userId"))) {
					rows.add(point);
				}
			}
			rows.sort(Comparator.comparing((JSONObject point) -> point.optString("publishDate"))
					.thenComparing(point -> Integer.parseInt(point.optString("id"))).reversed());
			int size = Math.max(1, call.getInt("pageSize", 10));
			JSONArray page = new JSONArray();
			JSONArray shown = Store.page(rows, call.getInt("pageNum", 1), size);
			for (int i = 0; i < shown.length(); i++) {
				JSONObject point = shown.getJSONObject(i);
				JSONObject author = store.find("users", "id", point.getString("userId"));
				page.put(new JSONObject()
						.put("sourceId", point.getString("id"))
						.put("title", point.getString("title"))
						.put("content", point.getString("content"))
						.put("digest", point.getString("digest"))
						.put("ext1", String.valueOf(point.getInt("views")))
						.put("publishDate", new JSONObject().put("time", LocalDateTime.parse(point.getString("publishDate"), PUBLISHED)
								.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()))
						.put("userName", author.getString("userName"))
						.put("avatarImg", author.getString("avatarImg")));
			}
			return Store.ok("msg", new JSONObject().put("page", page).put("totalPageNum", pages(rows.size(), size)));
		});
	}

	/** The row of userId following concernedId, or null. */
	private static JSONObject follow(Store store, String userId, String concernedId) {
		for (JSONObject row : store.where("attention", "userId", userId)) {
			if (row.optString("concernedId").equals(concernedId)) {
				return row;
			}
		}
		return null;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	private static int pages(int rows, int size) {
		return (rows + size - 1) / size;
	}

	/** A "yyyy-MM-dd" date as the app reads a time: {"time": millis}. */
	private static JSONObject time(String date) throws Exception {
		return new JSONObject().put("time", LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}
}
