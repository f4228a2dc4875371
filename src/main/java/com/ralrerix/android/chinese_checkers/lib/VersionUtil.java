/*
 * Asks a remote endpoint whether a newer app release exists and keeps the answer in the
 * singleton's updateLink and forceUpdate fields. isNewVersionExist posts the form fields version
 * and lang and, on HTTP 200, passes the body to parseResponse; isNewVersionFoundInPrefs instead
 * reads a stored HAS_NEW_VERSION flag. The network call blocks, so it must run off the Android
 * main thread.
 */
package com.ralrerix.android.chinese_checkers.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {
	
	private static final String VERSION_URL = "https://api.vendor.example/battle_chinese_checkers/get_info_android.php";
	private final String TAG = "VersionUtil";
	private static VersionUtil instance;
	
	public String updateLink = "";
	public boolean forceUpdate = false;
	
	private VersionUtil(){		
	}
	
	/**
	 * Creates the single instance on the first call.
	 */
	public static VersionUtil getInstance() {
		if (instance == null) {
			instance = new VersionUtil();
		}

		return instance;
	}

	/**
	 * Returns false when the key is absent; no method in this class writes it.
	 */
	public boolean isNewVersionFoundInPrefs(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("CHECKERS_PREF", Context.MODE_PRIVATE);		
		return sharedPreferences.getBoolean("HAS_NEW_VERSION", false);
	}

	public boolean isNewVersionExist(){
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(VERSION_URL);
			
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("version", "6"));

			// Locale equality is exact, so zh_TW sends "tc", zh_CN sends "sc" and any other
			// locale, including plain zh, sends "en".
			Locale currentLoacle = Locale.getDefault();
			String suffix = "en";
			if (currentLoacle.equals(Locale.TRADITIONAL_CHINESE))
				suffix = "tc";
			else if (currentLoacle.equals(Locale.SIMPLIFIED_CHINESE)) 
				suffix = "sc";

			
			valuePairs.add(new BasicNameValuePair("lang", suffix));
			UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8);
			
			httpPost.setEntity(httpEntity);
			        
			//making POST request.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// A status other than 200 is logged, and an empty body, like an IOException, falls
			// through to false; the finally block shuts the connection manager down in every case.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String responseString = EntityUtils.toString(httpResponse.getEntity());
				if (responseString != null && !responseString.equals(""))
					return parseResponse(responseString);
				
			} else {
				Log.e(TAG, httpResponse.getStatusLine().toString());
			}		
			
		} catch (IOException e){
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return false;
	}
	
	/**
	 * Returns true only when "link" is non-empty, e.g. {"link":"x","force_update":1} sets
	 * forceUpdate true. A missing key throws JSONException and gives false; if "link" is present
	 * but "force_update" is missing, both fields keep their earlier values.
	 */
	private boolean parseResponse(String responseString){
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			String link = jsonObject.getString("link");
			
			if (link != null && !link.equals("")){

				this.forceUpdate = (jsonObject.getInt("force_update") == 1);
				this.updateLink = link;
								
				return true;				
			} 
			
		} catch (JSONException e){
			e.printStackTrace();
		}
		
		return false;
	}
}
