/*
 * Sends prepaid-card payments and order queries to the host and path set in ApiConfig, with one
 * blocking Apache HttpClient POST per call. Both methods build the same request. Headers "a" and
 * "b" carry the application id and the device's ANDROID_ID setting, and a form field "d" holds a
 * JSON object with a nested "data" object. Replies are parsed as JSON whose "r" object holds a
 * boolean "rt" and, on success, a "data" payload. Network and parse failures are caught and end in
 * a null result rather than a thrown exception.
 */
package cn.bmob.pay;

import android.content.Context;
import android.provider.Settings;

import cn.bmob.Bmob;
import cn.bmob.util.ApiConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付功能类
 * 
 */
public class BmobPay {
	/**
	 * 提交支付并返回订单号
	 */
	public static String postPayData(Context context,String cardType,String num,String pwd,int money) {
		// A fresh client is made for each call, so no connection or cookie state carries over
		// between payments.
		org.apache.http.client.HttpClient hc = new DefaultHttpClient();
		HttpPost post = new HttpPost(ApiConfig.apiHost + "/" + ApiConfig.apiPath + "/pay");
		post.setHeader("a", Bmob.applicationId);
		post.setHeader("b", android.provider.Settings.System.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID));
		post.setParams(ApiConfig.httpParams());
		String data = null;
		try {
			JSONObject json = new JSONObject();
			JSONObject jo = new JSONObject();
			jo.put("c", cardType);
			jo.put("n", num);
			jo.put("p", pwd);
			jo.put("y", money);//单位是元
			json.put("data", jo);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("d", json.toString()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			post.setEntity(entity);

			HttpResponse resp = hc.execute(post);
			// Only a 404 counts as no reply; any other status, including a server error, has its
			// body read and parsed.
			if (resp.getStatusLine().getStatusCode() != 404) {
				data = EntityUtils.toString(resp.getEntity());
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
				e.printStackTrace();
		}finally{
			// The reply is parsed inside finally, so this also runs after a caught exception; data
			// is still null in that case and the method falls through to return null.
			if (data != null) {
				try {
					JSONObject reslutJson = new JSONObject(data).getJSONObject("r");// 解析返回的结果
					boolean rt = reslutJson.getBoolean("rt");
					if (rt) {// 成功
						// On success the order number is the string under "data". When "rt" is
						// false or a key is missing, null is returned; for example,
						// {"r":{"rt":false}} gives null.
						return reslutJson.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * 查询订单信息
	 * @param orderId   由提交支付返回的订单号
	 */
	public static OrderInfo queryPay(Context context, String orderId) {
		org.apache.http.client.HttpClient hc = new DefaultHttpClient();
		HttpPost post = new HttpPost(ApiConfig.apiHost + "/" + ApiConfig.apiPath + "/pay_query");
		post.setHeader("a", Bmob.applicationId);
		post.setHeader("b", android.provider.Settings.System.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID));
		post.setParams(ApiConfig.httpParams());
		String data=null;
		OrderInfo o=null;
		try {
			JSONObject json = new JSONObject();
			JSONObject jo=new JSONObject();
			jo.put("o", orderId);
			json.put("data", jo);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("d", json.toString()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			post.setEntity(entity);

			HttpResponse resp = hc.execute(post);
			if (resp.getStatusLine().getStatusCode() != 404) {
				data = EntityUtils.toString(resp.getEntity());
			}

			if (data != null) {
				JSONObject reslutJson = new JSONObject(data).getJSONObject("r");// 解析返回的结果
				boolean rt = reslutJson.getBoolean("rt");
				if (rt) {// 成功
					// Short keys map to fields: "y" amount, "s" order state, "cs" state code, "h"
					// time and "c" card type. The order id comes from the argument, not from the
					// reply.
					JSONObject js=reslutJson.getJSONObject("data");
					o=new OrderInfo();
					o.setOrderId(orderId);
					o.setMoney(js.getInt("y"));
					o.setOrderState(js.getInt("s"));
					o.setStateCode(js.getInt("cs"));
					o.setTime(js.getString("h"));
					o.setCardType(js.getString("c"));
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when the request failed, the status was 404, the reply lacked "r", or "rt" was
		// false.
		return o;
	}
}
