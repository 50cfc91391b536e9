/*
 * The server stand-in's in-memory store (see StubServer): named tables of JSON rows, seeded from
 * stubs/data/<area>.json ({"table": [rows...], ...}); what the app sends is added to them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

	private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<String, List<JSONObject>>();
	private final AtomicInteger ids = new AtomicInteger(1000);

	/** Adds the rows of the resource /data/<area>.json to their tables. */
	public void seed(String area) {
		try (InputStream in = Store.class.getResourceAsStream("/data/" + area + ".json")) {
			JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String name = keys.next();
				JSONArray rows = data.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					table(name).add(rows.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed " + area, e);
		}
	}

	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	/** A fresh id, above every seeded one. */
	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Adds a row, giving it an "id" when it has none. */
	public JSONObject insert(String table, JSONObject row) throws Exception {
		if (!row.has("id")) {
			row.put("id", nextId());
		}
		table(table).add(row);
		return row;
	}

	/** The rows whose field equals value (compared as text); all rows when value is null. */
	public List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (table(table)) {
			for (JSONObject row : table(table)) {
				if (value == null || value.equals(row.optString(field, null))) {
					out.add(row);
				}
			}
		}
		return out;
	}

	public JSONObject find(String table, String field, String value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Page pageNum (from 1) of pageSize rows. */
	public static JSONArray page(List<JSONObject> rows, int pageNum, int pageSize) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (pageNum - 1) * pageSize);
		for (int i = from; i < rows.size() && i < from + pageSize; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	/** {"success":"true"} with the given key/value pairs. */
	public static JSONObject ok(Object... pairs) throws Exception {
		JSONObject out = new JSONObject().put("success", "true");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			out.put((String) pairs[i], pairs[i + 1]);
		}
		return out;
	}

	/** {"success":"false","msg":msg}. */
	public static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("success", "false").put("msg", msg);
	}
}
