/*
 * Runs a NotifyThread for as long as this service lives and fetches push messages from a server.
 * onCreate starts the thread with keepRunning set, and onDestroy clears the flag and interrupts
 * it, so the thread ends with the service. startScan empties the results list and starts the
 * ScanManager singleton with a new NotifyServiceCallback. The thread and callback reach the
 * private fields through the static accessors. requestPushMessage also records the push mode in
 * intentModel.
 */
package com.dorvoria;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.ScanManager;
import unnamed.NotifyServiceCallback;
import unnamed.NotifyThread;
import unnamed.ScanListener;

/**
 * 此服务在WiFi连接后会启动，如果wifi断开，则关闭
 */
public class NotifyService extends Service {

	/**
	 * startScan empties this list, and setResults can replace it with another list entirely.
	 */
	private ArrayList results = new ArrayList();
	private NotifyThread scanThread = null;
	private ScanListener scanCallback = null;
	private PendingIntent pendingIntent = null;
	/**
	 * Changed only when requestPushMessage gets ReturnCode 200, so it stays 0 until then.
	 */
	private int intentModel = 0; // 推送消息的模式

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started and stopped, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("NotifyService", "NotifyService oncreate");
		scanThread = new NotifyThread(this);
		// The flag is set before start(), so it is already true when the thread begins.
		scanThread.keepRunning = true;
		scanThread.start(); // 开始扫描任务
	}

	@Override
	public void onDestroy() {
		// Ends the scan loop when the service stops (Wi-Fi disconnected).
		scanThread.keepRunning = false;
		scanThread.interrupt();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the default Service result, so the system may restart the service after killing
		// its process.
		return super.onStartCommand(intent, flags, startId);

	}

	// 向服务器请求推送消息
	public final String requestPushMessage() {
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		// The server identifies the device by its IMEI.
		values.add(new BasicNameValuePair("IMEI", mTm.getDeviceId()));
		HttpClient httpClient = new HttpClient();
		JSONObject resObj = httpClient.post(values,
				"http://push.example/homenet/homenetPushMessage_pushMessage.action");
		// A null response, or any ReturnCode other than 200, yields null. If PushMessage parses
		// but IntentModel does not, the exception path returns that message and intentModel keeps
		// its old value.
		if (resObj != null) {
			String pushMessage = null;
			try {
				if (resObj.getInt("ReturnCode") == 200) {
					pushMessage = resObj.getString("PushMessage"); // 提示信息
					intentModel = resObj.getInt("IntentModel"); // 推送消息模式
					return pushMessage;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return pushMessage;
			}
		}
		return null;
	}

	public static void startScan(NotifyService service) {
		// Old results are dropped before each scan, and every scan gets a fresh callback.
		service.results.clear();
		service.scanCallback = new NotifyServiceCallback(service);
		ScanManager.getInstance().start(service.scanCallback);
	}

	public static void setResults(NotifyService service, ArrayList results) {
		service.results = results;
	}

	public static ArrayList getResults(NotifyService service) {
		return service.results;
	}

	public static int getIntentModel(NotifyService service) {
		return service.intentModel;
	}

	public static void setPendingIntent(NotifyService service, PendingIntent pendingIntent) {
		service.pendingIntent = pendingIntent;
	}

	public static PendingIntent getPendingIntent(NotifyService service) {
		return service.pendingIntent;
	}

}
