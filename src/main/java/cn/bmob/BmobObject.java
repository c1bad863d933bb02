/*
 * BmobObject holds one row of a cloud table as a map of field values, plus pending per-field
 * operations and pointers that are resolved lazily. put checks the field name and value type
 * before storing the value. toJson serialises the values and the operations, and buildSaveRequest
 * turns that output into a create or update command. Server replies come back through applyJson,
 * which decodes __type objects into typed values and records objectId, createdAt and updatedAt.
 * The same JSON shape is written to the cache directory by saveCache and read back by loadObject.
 */
package cn.bmob;

import android.content.Context;

import cn.bmob.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 对云端数据表中一行数据的映射，提供了对一系列操作的封装
 */
public class BmobObject {
	private static final DateFormat DATE_FORMAT = DateUtil.createDateFormat();
	/**
	 * Maps a field name to its current value: a raw String, Number, Boolean or Date, a value
	 * decoded by applyJson, or a __type JSON wrapper stored by put.
	 */
	private HashMap data;
	/**
	 * Maps a field name to a pending MethodTag, such as the DeleteMethodTag queued by remove;
	 * toJson encodes these through Bmob.encodeOperation, and handleSaveResult clears them.
	 */
	private HashMap operations;
	/**
	 * Maps a field name to a StringPair of class name and objectId; get resolves the pair on first
	 * read and moves the result into data.
	 */
	private HashMap lazyPointers;
	private String className;
	private String objectId;

	/**
	 * Kept as the server's strings and never parsed here.
	 */
	private String createdAt;
	private String updatedAt;

	/**
	 * 构造函数
	 */
	public BmobObject(String className) {
		this.className = className;
		this.operations = new HashMap();
		this.data = new HashMap();
		this.lazyPointers = new HashMap();
	}

	/**
	 * "_User" rows are rebuilt as BmobUser, so a cached user loads back as that subclass.
	 * className must be non-null, because equals is called on it.
	 */
	static BmobObject createInstance(String className) {
		if (className.equals("_User")) {
			return new BmobUser();
		} else {
			return new BmobObject(className);
		}
	}

	/**
	 * Converts a stored value into the JSON form the server reads. A JSONObject that already has
	 * __type falls through unchanged to the last branch, so wrappers built by put are not wrapped
	 * twice. A BmobObject is reduced to its objectId string. A JSONException is printed, and the
	 * partly filled object is still returned.
	 */
	private Object encodeValue(Object value) {
		if (value instanceof BmobGeoPoint) {
			JSONObject bson = new JSONObject();
			BmobGeoPoint point = (BmobGeoPoint) value;
			try {
				bson.put("__type", "GeoPoint");
				bson.put("latitude", point.getLatitude());
				bson.put("longitude", point.getLongitude());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bson;
		} else if (value instanceof BmobFile) {
			JSONObject bson = new JSONObject();
			BmobFile file = (BmobFile) value;
			String name = file.getName();
			String group = file.getGroup();
			String url = file.getUrl();
			// All three file properties are required; a file missing any of them is rejected
			// before any JSON is built.
			if (name == null || group == null || url == null) {
				throw new IllegalArgumentException(
						" Invalid file type: Bmobfilename is null ");
			}
			try {
				bson.put("__type", "File");
				bson.put("filename", name);
				bson.put("group", group);
				bson.put("url", url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bson;
		} else if (value instanceof Date) {
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "Date");
				bson.put("iso", Bmob.formatDate((Date) value));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bson;
		} else if (value instanceof JSONObject && !((JSONObject) value).has("__type")) {
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "Objects");
				bson.put("obj", value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bson;
		} else if (value instanceof JSONArray) {
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "Arrays");
				bson.put("arr", value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bson;
		} else if (value instanceof BmobObject) {
			return ((BmobObject) value).getObjectId();
		} else {
			return value;
		}
	}

	/**
	 * Writes the UTF-8 text of object into the file, overwriting it. It shares the class lock with
	 * readCacheJson, so reads and writes made through these two methods do not interleave. On an
	 * I/O failure it returns without telling the caller.
	 */
	static synchronized void writeCacheJson(Context ctx, String fileName,
			JSONObject object) {
		File primary = new File(Bmob.getCacheDir(),
				fileName);
		try {
			FileOutputStream stream = new FileOutputStream(primary);
			stream.write(object.toString().getBytes("UTF-8"));
			stream.close();
		} catch (UnsupportedEncodingException e) {
			// should never happen
		} catch (IOException e) {
			return;
		}
	}

	/**
	 * The name must start with an ASCII letter followed by minLength to maxLength word characters.
	 * With 1 and 17 the total length is 2 to 18: "a" fails, "Name" passes and "1abc" fails.
	 */
	private boolean isValidName(String name, int minLength, int maxLength) {
		return matchesPattern("^[a-zA-Z]\\w{" + minLength + "," + maxLength
				+ "}$", name);
	}

	/**
	 * The pattern is compiled again on every call.
	 */
	private boolean matchesPattern(String pString, String input) {
		Pattern pattern = Pattern.compile(pString);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * Rebuilds an object from the {"c": ..., "data": ...} shape written by saveCache; applyJson
	 * reads the nested "data" object with isSave false. Returns null if the file is absent,
	 * unreadable or unparseable, or if it lacks "c".
	 */
	static BmobObject loadObject(Context ctx, String fileName) {
		JSONObject result = readCacheJson(ctx, fileName);
		BmobObject ret = null;
		if (result != null) {
			try {
				ret = createInstance(result.getString("c"));
				ret.applyJson(result, false);
			} catch (JSONException e) {
			}
		}
		return ret;
	}

	/**
	 * Reads the whole file into a buffer sized from the file length, decodes it as UTF-8 and
	 * parses a single JSON object from it. Returns null when the file does not exist or on an I/O
	 * or parse error.
	 */
	static synchronized JSONObject readCacheJson(Context c, String fileName) {
		File file = new File(Bmob.getCacheDir(),
				fileName);
		if (file.exists()) {
			String json = "";
			try {
				RandomAccessFile f = new RandomAccessFile(file, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				json = new String(bytes, "UTF-8");
			} catch (IOException e) {
				return null;
			}
			JSONTokener tokener = new JSONTokener(json);
			try {
				return new JSONObject(tokener);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取{@link BmobObject}的指向对象
	 * 
	 * @return 如果该对象已经保存则返回指定对象，否则返回null
	 */
	StringPair toPointer() {
		if (objectId == null) {
			return null;
		}
		return new StringPair(this.className, this.objectId);
	}

	/**
	 * 对{@link BmobObject}的所有数据的JSON表示
	 * 
	 * @param clean
	 *            当前实现中未使用
	 * @param local
	 *            当前实现中未使用
	 * @return 一个{@link JSONObject}，它含有所有所需信息
	 */
	JSONObject toJson(boolean clean, boolean local) {
		// Produces {"data": {...}, "c": className}. Operations are written after data values, so a
		// key present in both ends up holding the operation's encoding, because JSONObject.put
		// overwrites.
		JSONObject result = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			// 首先添加所有常规的field value对
			Iterator iter = data.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				Object value = data.get(key);
				// Values are wrapped in __type objects, with or without an objectId; a value that
				// put already wrapped is written as stored.
				value = encodeValue(value);
				obj.put(key, value);
			}
			// 然后添加operations中的数据
			iter = operations.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				Object op = operations.get(key);
				// Every entry in operations must be a MethodTag, or this cast fails.
				Object opEncoded = Bmob.encodeOperation((MethodTag) op);
				obj.put(key, opEncoded);
			}
			// 如果objectId存在则将其加入obj
			if (objectId != null) {
				// Written last, so "_id" always carries the current objectId.
				obj.put("_id", objectId);
			}
			result.put("data", obj);
			result.put("c", className);
		} catch (JSONException e) {
			// JSONException is rethrown unchecked, so callers such as saveCache and
			// buildSaveRequest need no handler for it.
			throw new RuntimeException("could not serialize object to JSON");
		}
		return result;
	}

	void saveCache(Context ctx, String fileName) {
		JSONObject json = this.toJson(true, true);
		writeCacheJson(ctx, fileName, json);
	}

	/**
	 * Accepts both top-level fields (_id, createdAt, updatedAt, pointers) and a nested "data"
	 * object. A JSONException anywhere stops processing silently, keeping whatever was applied
	 * before it.
	 */
	void applyJson(JSONObject result, boolean isSave) {
		try {
			// A top-level _id fills objectId only when none is set, while data._id below always
			// replaces it.
			if (result.has("_id") && objectId == null) {
				objectId = result.getString("_id");
			}
			// 取得objectId，createdAt和updatedAt
			if (result.has("createdAt")) {
				String ca = result.getString("createdAt");
				if (ca != null) {
					createdAt = ca;
				}
			}
			if (result.has("updatedAt")) {
				String ua = result.getString("updatedAt");
				if (ua != null) {
					updatedAt = ua;
				}
			}
			// Keys listed under pointers are dropped from data.
			if (result.has("pointers")) {
				JSONObject pointers = result.getJSONObject("pointers");
				Iterator it = pointers.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					data.remove(key);
				}
			}
			if (result.has("data")) {
				JSONObject datas = result.getJSONObject("data");
				Iterator it = datas.keys();
				// 设置常规的key value对
				while (it.hasNext()) {
					String key = (String) it.next();
					if (key.equals("_id")) {
						objectId = datas.getString(key);
					} else if (key.equals("createdAt")) {
						createdAt = datas.getString(key);
						// For create and user_signup replies, updatedAt is set equal to createdAt.
						if (isSave) {
							updatedAt = createdAt;
						}
					} else if (key.equals("updatedAt")) {
						updatedAt = datas.getString(key);
					} else if (key.equals("__type")) {

					} else if (key.equals("className")) {

					} else {
						// The old value is removed before decoding. A nested object whose __type
						// matches none of the branches below therefore leaves the key absent.
						data.remove(key);
						Object value = datas.get(key);
						if (value instanceof JSONObject) {
							JSONObject bson = (JSONObject) value;
							// A nested object without __type counts as unrecognised.
							String opName = bson.optString("__type");
							if ("GeoPoint".equals(opName)) {
								BmobGeoPoint point = new BmobGeoPoint(
										bson.getDouble("latitude"),
										bson.getDouble("longitude"));
								data.put(key, point);
							} else if ("File".equals(opName)) {
								BmobFile file = new BmobFile();
								file.setFileName(bson.getString("filename"));
								file.setGroup(bson.getString("group"));
								file.setUrl(bson.getString("url"));
								data.put(key, file);
							} else if ("Date".equals(opName)) {
								// A date is kept as its ISO string, not as a Date: a field put as
								// a Date reads back through getString after a reply is applied.
								String iso = bson.getString("iso");
								data.put(key, iso);
							} else if ("Objects".equals(opName)) {
								JSONObject jsonObj = bson.getJSONObject("obj");
								data.put(key, jsonObj);
							} else if ("Arrays".equals(opName)) {
								JSONArray jsonArr = bson.getJSONArray("arr");
								data.put(key, jsonArr);
							}
						} else {
							// 解码其他类型的值，指针不放入data
							Object decoded = Bmob.decodeValue(value);
							if (decoded != null) {
								if (!(decoded instanceof StringPair)) {
									data.put(key, decoded);
								}
							} else {
								data.put(key, value);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}

	}

	/**
	 * 建立保存的命令
	 * 
	 * @return 返回一条命令
	 * @throws BmobException
	 */
	BmobCommand buildSaveRequest() throws BmobException {
		// 首先确保所有的加入该对象的子对象都已经保存
		Iterator iter = data.values().iterator();
		// Each BmobObject value is saved synchronously first, and recursively, so that it has an
		// objectId before encodeValue replaces it with that id.
		while (iter.hasNext()) {
			Object value = iter.next();
			if (value instanceof BmobObject) {
				((BmobObject) value).save();
			}
		}
		JSONObject json = toJson(false, false);
		String command = "";
		// An object with no objectId is created; one with an objectId is updated.
		if (objectId == null) {
			command = "create";
		} else {
			command = "update";
		}
		BmobCommand request = new BmobCommand(command);
		request.setBackoff();
		// The class name must be 2 to 18 characters starting with a letter, except "_User", which
		// the regex alone would reject because of its leading underscore. Any other name is
		// refused with code 999.
		if (isValidName(this.className, 1, 17) || "_User".equals(this.className)) {
			request.putString("c", this.className);
		} else {
			throw new BmobException(999,
					"BmobObject Object names(database table name) format is not correct.");
		}
		try {
			// Only the "data" part of toJson goes into the command; the class name travels
			// separately as "c".
			request.putObject("data", json.getJSONObject("data"));
		} catch (JSONException e) {
			throw new RuntimeException("could not decode data");
		}
		return request;
	}

	BmobCommand buildDeleteRequest() throws BmobException {
		BmobCommand request = new BmobCommand("delete");
		request.setBackoff();
		request.putString("c", this.className);
		JSONObject data = new JSONObject();
		try {
			// The _id is put even when it is null; delete(boolean) checks for that before calling
			// this.
			data.put("_id", this.objectId);
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		request.putObject("data", data);
		return request;
	}

	/**
	 * 删除该对象在云端数据表中的数据
	 */
	public void delete() throws BmobException {
		this.delete(true);
	}

	protected void delete(boolean doBackoff) throws BmobException {
		// An object that has never been saved has nothing to delete on the server, so this fails
		// with code 999 before any request is made.
		if (this.objectId == null) {
			throw new BmobException(999,
					"Delete the target _id is empty.");
		}
		BmobCommand request = buildDeleteRequest();
		request.execute();
	}

	/**
	 * 异步删除该对象在云端数据表中的数据
	 */
	public void deleteInBackground() {
		deleteInBackground(null);
	}

	/**
	 * The callback may be null, as deleteInBackground() passes.
	 */
	public void deleteInBackground(DeleteCallback callback) {
		DeleteTask task = new DeleteTask(this, callback);
		BmobAsyncTask.start(task);
	}

	/**
	 * 通过{@code field}获取value，例如获取Name 字段则可以{@code get("Name")}
	 * @param field
	 *            该对象对应数据表的field
	 * @return 如果该field存在，则返回object类型的value值，否则返回{@code null}
	 * @exception BmobException 如果读取关联对象失败
	 */
	public Object get(String field) throws BmobException {
		// Looks in data first. Otherwise it resolves a lazy pointer with a BmobQuery fetch, stores
		// the result in data and drops the pointer, so later reads stay local. A field found in
		// neither map gives null.
		Object result = null;
		if (data.containsKey(field)) {
			result = data.get(field);
		} else {
			try
			{
				StringPair pointer = (StringPair) lazyPointers.get(field);
				if (pointer == null) {
					result = null;
				} else {
					result = new BmobQuery(pointer.first).get(pointer.second);
					// 设置value值使其在lazyPointer中删除
					data.put(field, result);
					lazyPointers.remove(field);
				}
			}
			catch(NullPointerException e)
			{
				// A NullPointerException raised while resolving is reported as BmobException 999
				// naming the field.
				throw new BmobException(999," No specified data columns: " + field);
			}

		}
		return result;
	}

	/**
	 * 获取数据表中field关联的{@link BmobFile}
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为{@link BmobFile}类型，则返回该文件，否则返回null
	 */
	public BmobFile getBmobFile(String field) throws BmobException {
		// A file passed to put for a new field is stored as a __type JSON wrapper. This returns
		// null for that field until a server reply decoded by applyJson replaces the wrapper with
		// a BmobFile.
		Object result = get(field);
		if (!(result instanceof BmobFile)) {
			return null;
		} else {
			return (BmobFile) result;
		}
	}

	/**
	 * 获取数据表中field关联的{@link BmobGeoPoint}
	 * 
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为{@link BmobGeoPoint}类型，则返回{@link BmobGeoPoint},否则返回null
	 */
	public BmobGeoPoint getBmobGeoPoint(String field) throws BmobException {
		Object result = get(field);
		if (!(result instanceof BmobGeoPoint)) {
			return null;
		} else {
			return (BmobGeoPoint) result;
		}
	}

	/**
	 * 获取数据表中field关联的value
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为{@link BmobObject}类型，则返回{@link BmobObject},否则返回null
	 */
	public BmobObject getBmobObject(String field) throws BmobException {
		Object result = get(field);
		if (!(result instanceof BmobObject)) {
			return null;
		} else {
			return (BmobObject) result;
		}
	}

	/**
	 * 获取数据表中field关联的value
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为boolean类型，则返回其boolean值，否则返回false
	 */
	public boolean getBoolean(String field) {
		// Reads data only: it never resolves lazy pointers and never throws. A missing field or a
		// non-Boolean value gives false.
		boolean result = false;
		if (!data.containsKey(field)) {
			result = false;
		} else {
			Object value = data.get(field);
			if (!(value instanceof Boolean)) {
				result = false;
			} else {
				result = (Boolean) value;
			}
		}
		return result;
	}

	/**
	 * 获取该对象的createdAt值
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * 获取数据表中field关联的value
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为int类型，则返回其int值，否则返回0
	 */
	public int getInt(String field) {
		// A missing or non-numeric field gives 0, and fractions are truncated, for example 3.9
		// becomes 3.
		Number num = getNumber(field);
		return num == null ? 0 : num.intValue();
	}

	/**
	 * 获取数据表中field关联的{@link JSONArray}
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为{@link JSONArray}类型，则返回其{@link JSONArray},否则返回null
	 */
	public JSONArray getJSONArray(String field) throws BmobException {
		Object result = get(field);
		if (!(result instanceof JSONArray)) {
			return null;
		} else {
			return (JSONArray) result;
		}
	}

	/**
	 * 获取数据表中field关联的{@link JSONObject}
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为{@link JSONObject}类型，则返回其{@link JSONObject},否则返回null
	 */
	public JSONObject getJSONObject(String field) throws BmobException {
		// For a field first set through put with a JSONObject, a JSONArray, a Date or a
		// BmobGeoPoint, this returns the __type wrapper that put stored, not the value that was
		// passed in.
		Object result = get(field);
		if (!(result instanceof JSONObject)) {
			return null;
		} else {
			return (JSONObject) result;
		}
	}

	/**
	 * 获取数据表中field关联的{@link Number}
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为{@link Number}类型，则返回其{@link Number},否则返回null
	 */
	public Number getNumber(String field) {
		Number result = null;
		// Like getString and getBoolean, this reads only data and never fetches a lazy pointer.
		if (!data.containsKey(field)) {
			result = null;
		} else {
			Object value = data.get(field);
			if (!(value instanceof Number)) {
				result = null;
			} else {
				result = (Number) value;
			}
		}
		return result;
	}

	/**
	 * 获取该对象的objectId
	 * @return 该对象在Bmob中新建时Bmob创建的该对象的objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * 获取数据表中field关联的string value
	 * @param field
	 *            指定对象的field字段
	 * @return 如果该field对应的value为{@link String}类型，则返回其{@link String}类型值，否则返回null
	 */
	public String getString(String field) {
		String result = null;
		if (!data.containsKey(field)) {
			result = null;
		} else {
			Object value = data.get(field);
			if (!(value instanceof String)) {
				result = null;
			} else {
				result = (String) value;
			}
		}
		return result;
	}

	/**
	 * 获取该对象的updatedAt值
	 */
	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * 处理保存后Bmob返回的信息
	 * @param status
	 *            保存所用的命令名，例如create或user_signup
	 * @param result
	 *            服务器返回的数据
	 */
	protected void handleSaveResult(String status, JSONObject result) {
		// Only create and user_signup count as a fresh save for applyJson's updatedAt rule. The
		// operations map is reset afterwards, since the reply covers them.
		applyJson(result,
				status.equals("create") || status.equals("user_signup"));
		operations = new HashMap();
	}

	/**
	 * 设置数据表中对应的field键值对
	 * @param field
	 *            该对象对应数据表的field
	 * @param value
	 *            该对象对应数据表的value
	 */
	public void put(String field, Object value) {
		// Checks run in this order: null field, name format (2 to 18 characters starting with a
		// letter), null value, then the allowed types. For example, put("age", 5) is stored raw as
		// an Integer.
		if (field == null) {
			throw new IllegalArgumentException(
					" The field name can not be empty.");
		}
		if (!isValidName(field, 1, 17)) {
			throw new IllegalArgumentException(field
					+ " The field name format is incorrect.");
		}
		if (value == null) {
			throw new IllegalArgumentException(
					" The field value can not be empty.");
		}
		// 必须是JSONObject JSONArray String Number Boolean null BmobObject BmobGeoPoint BmobFile Date byte[] 的实例
		if (!(value instanceof JSONObject || value instanceof JSONArray
				|| value instanceof String || value instanceof Number
				|| value instanceof Boolean || value == JSONObject.NULL
				|| value instanceof BmobObject
				|| value instanceof BmobGeoPoint || value instanceof BmobFile
				|| value instanceof Date || value instanceof byte[])) {
			throw new IllegalArgumentException(" Invalid value type: "
					+ value.getClass().toString());
		}

		// Cancels a pending delete for this field; otherwise toJson would write the delete over
		// the new value, because operations are serialised after data.
		if (operations.containsKey(field)
				&& (operations.get(field) instanceof DeleteMethodTag)) {
			operations.remove(field);
		}
		if (value instanceof String) {
			data.put(field, value.toString());
		} else if (value instanceof BmobGeoPoint) {
			BmobGeoPoint point = (BmobGeoPoint) value;
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "GeoPoint");
				bson.put("latitude", point.getLatitude());
				bson.put("longitude", point.getLongitude());
				// An existing BmobGeoPoint is updated in place, so callers already holding that
				// instance see the new coordinates. Anything else, including an earlier wrapper,
				// is replaced by a new wrapper.
				if (data.get(field) instanceof BmobGeoPoint) {
					((BmobGeoPoint) data.get(field)).setLatitude(point
							.getLatitude());
					((BmobGeoPoint) data.get(field)).setLongitude(point
							.getLongitude());
				} else {
					data.put(field, bson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (value instanceof BmobFile) {
			BmobFile file = (BmobFile) value;
			String name = file.getName();
			String group = file.getGroup();
			String url = file.getUrl();
			if (name == null || group == null || url == null) {
				throw new IllegalArgumentException(
						" Invalid file type: Bmobfilename is null ");
			}
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "File");
				bson.put("filename", name);
				bson.put("group", group);
				bson.put("url", url);
				if (data.get(field) instanceof BmobFile) {
					((BmobFile) data.get(field)).setFileName(name);
					((BmobFile) data.get(field)).setGroup(group);
					((BmobFile) data.get(field)).setUrl(url);
				} else {
					data.put(field, bson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (value instanceof Date) {
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "Date");
				bson.put("iso", Bmob.formatDate((Date) value));
				// A Date replacing an existing value is stored raw, while one for a new field is
				// stored wrapped. toJson sends the same {"__type":"Date"} form either way, because
				// encodeValue wraps the raw Date.
				if (data.containsKey(field)) {
					data.put(field, value);
				} else {
					data.put(field, bson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (value instanceof JSONObject) {
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "Objects");
				bson.put("obj", value);
				// As with Date: a raw JSONObject is wrapped as Objects later by encodeValue, and a
				// stored wrapper passes through unchanged.
				if (data.containsKey(field)) {
					data.put(field, value);
				} else {
					data.put(field, bson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (value instanceof JSONArray) {
			JSONObject bson = new JSONObject();
			try {
				bson.put("__type", "Arrays");
				bson.put("arr", value);
				if (data.containsKey(field)) {
					data.put(field, value);
				} else {
					data.put(field, bson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (value instanceof BmobObject) {
			// The referenced object is stored; a save saves it first and sends its objectId.
			data.put(field, value);
		} else {
			// Number, Boolean, JSONObject.NULL and byte[] values are stored exactly as given.
			data.put(field, value);
		}
	}

	/**
	 * 删除数据表中对应field和该field对应的value
	 * @param field
	 *            该对象对应数据表的field
	 */
	public void remove(String field) {
		// A DeleteMethodTag is queued only when the field has a value or a lazy pointer, so
		// removing an unknown field changes nothing.
		Object inData = data.get(field);
		StringPair inLazy = (StringPair) lazyPointers.get(field);
		if (inData != null || inLazy != null) {
			operations.put(field, new DeleteMethodTag());
		}

		if (inData != null) {
			data.remove(field);
		} else if (inLazy != null) {
			lazyPointers.remove(field);
		}
	}

	/**
	 * 同步保存该对象在数据表中的数据
	 */
	public void save() throws BmobException {
		save(true);
	}

	protected void save(boolean doBackoff) throws BmobException {
		BmobCommand request = buildSaveRequest();
		if (request != null) {
			// Runs the request synchronously. objectId and createdAt are taken with optString, so
			// a key missing from the reply gives an empty string.
			JSONObject result = (JSONObject) request.execute();
			try {
				JSONObject data = result.getJSONObject("data");
				objectId = data.optString("_id");
				createdAt = data.optString("createdAt");
				// object update
				if ("update".equals(request.command)) {
					// Save user cache when the information is modified
					if ("_User".equals(request.params.getString("c"))) {
						this.saveCache(Bmob.applicationContext,
										"currentUser");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 异步保存该对象在数据表中的数据
	 */
	public void saveInBackground() {
		this.saveInBackground(null);
	}

	/**
	 * The callback may be null, as saveInBackground() passes; the work runs in a SaveTask started
	 * through BmobAsyncTask.
	 */
	public void saveInBackground(SaveCallback callback) {
		SaveTask task = new SaveTask(this, callback);
		BmobAsyncTask.start(task);
	}
	
	public void setObjectId(String objectId)
	{
		// A non-null id makes the next save an update instead of a create, and lets delete pass
		// its check.
		this.objectId = objectId;
	}

}
