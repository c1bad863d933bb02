/*
 * Collects equality conditions and paging, then find or get sends one BmobCommand that names the
 * table in c and the query in data. Each returned row becomes a BmobObject of the same table.
 * where is never cleared, so a second find on the same object sends the same conditions again.
 */
package cn.bmob;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询云端数据表：相等条件、分页（limit/skip），结果按插入顺序
 */
public class BmobQuery {
	private final String className;
	private final JSONObject where = new JSONObject();
	private int limit = -1;
	private int skip;

	public BmobQuery(String className) {
		this.className = className;
	}

	public void whereEqualTo(String field, Object value) {
		// Setting a field again replaces its earlier value, and a null value removes the
		// condition, as JSONObject.put does.
		try {
			where.put(field, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/** At most n rows; without it every matching row comes back. */
	public void setLimit(int n) {
		limit = n;
	}

	public void setSkip(int n) {
		skip = n;
	}

	/**
	 * 查询符合条件的全部数据
	 * @return {@link BmobObject}的列表，无结果时为空列表
	 */
	public List<BmobObject> find() throws BmobException {
		BmobCommand request = new BmobCommand("find");
		request.putString("c", className);
		JSONObject data = new JSONObject();
		try {
			data.put("where", where);
			// A negative limit (the default -1) leaves limit out of the request; setLimit(0) sends
			// 0.
			if (limit >= 0)
				data.put("limit", limit);
			data.put("skip", skip);
			request.putObject("data", data);
			JSONArray rows = ((JSONObject) request.execute()).getJSONArray("data");
			List<BmobObject> list = new ArrayList<BmobObject>();
			for (int i = 0; i < rows.length(); i++)
				list.add(toObject(rows.getJSONObject(i)));
			return list;
		} catch (JSONException e) {
			// Also reached when the answer has no data member, because getJSONArray and
			// getJSONObject throw.
			throw new BmobException(999, "Bad answer: " + e.getMessage());
		}
	}

	/**
	 * 按objectId取一行数据
	 * @exception BmobException 该行不存在时
	 */
	public BmobObject get(String objectId) throws BmobException {
		BmobCommand request = new BmobCommand("get");
		request.putString("c", className);
		JSONObject data = new JSONObject();
		try {
			data.put("_id", objectId);
			request.putObject("data", data);
			return toObject(((JSONObject) request.execute()).getJSONObject("data"));
		} catch (JSONException e) {
			throw new BmobException(999, "Bad answer: " + e.getMessage());
		}
	}

	private BmobObject toObject(JSONObject row) throws JSONException {
		BmobObject object = BmobObject.createInstance(className);
		// Rebuilds the envelope that a get answer has, {"data": row}, before applyJson reads it.
		object.applyJson(new JSONObject().put("data", row), false);
		return object;
	}
}
