/*
 * Uploads one local file to the server as a multipart POST, with the table name in field "c". It
 * then copies filename, group and url from the JSON reply into the object. The constructor checks
 * its arguments, and save() runs upload() and turns a false result into a BmobException. The
 * getters read what upload() stored, so they hold null until a reply sets them.
 */
package cn.bmob;

import cn.bmob.util.HttpUtil;
import cn.bmob.util.Logger;
import cn.bmob.util.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供文件上传的便捷方法
 */
public class BmobFile {
	private String tableName = null;
	/** 文件名 */
	private String fileName = null;
	/** 区域 */
	private String group = null;
	/** 远程服务器地址 */
	private String url = null;
	private File file;

	public BmobFile() {

	}
	/**
	 * 创建要上传到表tableName的文件file
	 * @param tableName
	 * @param file
	 * @throws BmobException
	 */
	public BmobFile(String tableName, File file) throws BmobException {
		// 参数错误
		if (tableName == null || "".equals(tableName))
			throw new BmobException(999,
					" The operation data table name can't for empty.");
		// Size is checked before existence, but File.length() gives 0 for a missing file, so a
		// missing file passes here and fails the next check.
		if (file.length() > Bmob.MAX_FILE_SIZE)
			throw new BmobException(999,
					" BmobFile File size must be less than 10M.");
		if (!file.exists())
			throw new BmobException(999,
					" BmobFile File does not exist.");
		this.tableName  = tableName;
		this.file = file;
		
	}
	/**
	 * 上传
	 * @return 是否上传成功
	 */
	private boolean upload() {
		boolean success = false;
		Map<String, String> params_map = new HashMap<String, String>();
		params_map.put("c", tableName);
		
		Map<String, File> file_params_map = new HashMap<String, File>();
		// The file part is keyed by the file's own name.
		file_params_map.put(file.getName(), file);
		
		String result;
		try {
			// This local url hides the field, which is set only through setUrl.
			String url =ApiConfig.apiHost + "/" + ApiConfig.apiPath + "/upload";
			Logger.debug("上传文件接口地址："+url);
			Logger.debug("上传文件接口参数："+params_map.toString());
			Logger.debug("上传文件接口参数："+file_params_map.toString());
			result = HttpUtil.postMultipart(url,
					params_map, file_params_map);
			// A null reply counts as failure and leaves every field unchanged.
			if (result == null) {
				Logger.error("Upload file fail...");
				success = false;
				return success; 
			}
			JSONObject json_data = null;
			try {
				json_data = new JSONObject(result);
				// On success the reply nests an object "r" with filename, url and group; without
				// filename, r's own boolean "r" decides the result.
				JSONObject r = json_data.getJSONObject("r");
				if (r.has("filename")) {
					String sfileName = r.getString("filename");
					url = r.getString("url");
					String sgroup = r.getString("group");
					setFileName(sfileName);
					setGroup(sgroup);
					setUrl(url);
					success = true;	
				} else {
					success = r.getBoolean("r");
				}
			} catch (JSONException e) {

				// When the nested object can't be read but the reply was valid JSON, a top-level
				// boolean "r" decides success and the stored name is reset to null.
				if (json_data != null) {
					try {
						success = json_data.getBoolean("r");
						fileName = null;
						Logger.error("Upload file fail.");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					Logger.error("Upload file fail..");
				}

			}
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		}

		return success;
	}
	
	/**
	 * 获取远程地址。
	 * 
	 * @return String
	 */
	String getUrl() {
		return url;
	}

	/**
	 * 设置名称
	 * 
	 * @param fileName
	 */
	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 设置地址
	 * 
	 * @param url
	 */
	void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 设置区域
	 * 
	 * @param group
	 */
	void setGroup(String group) {
		this.group = group;
	}

	/**
	 * 获取完整名称带有服务器地址
	 * 
	 * @return String
	 */
	public String getFileNameUrl() {
		// Joins fileHost and url with "/"; before a successful upload url is null, giving a string
		// that ends in "/null".
		return ApiConfig.fileHost + "/" + url;
	}

	/**
	 * 获取区域
	 * 
	 * @return String
	 */
	public String getGroup() {
		return this.group;
	}

	/**
	 * 获取名称。
	 * 
	 * @return String
	 */
	public String getName() {
		return this.fileName;
	}

	/**
	 * 上传文件
	 * 
	 * @throws BmobException
	 */
	public void save() throws BmobException {
		if (!upload()) {
			throw new BmobException(999,
					" Save file fail.");
		}
	}
}
