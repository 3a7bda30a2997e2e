/*
 * Runs the app's network checks on the looper it is built with: the app version check and update
 * download, the router template check and download for the current model and for the general
 * template, user feedback upload, and the content filter list fetch. Each message carries a
 * TaskRequest in obj. Check cases fill in its result and return it through
 * RequestManager.dispatchResult. Download cases start a task and keep the request in a field until
 * the task sends its own SUCC or FAIL code. The template links are kept in fields, so each
 * DOWNLOAD case depends on a check that ran earlier on the same instance. HTTP calls block the
 * looper thread while they run.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvoria.os.NetAPP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateCheckHandler extends Handler {
	/**
	 * Kept from DOWNLOAD_APK until ApkDownloadTask reports REQUEST_VERSION_SUCC or
	 * REQUEST_VERSION_FAIL.
	 */
	private TaskRequest apkRequest;
	private TaskRequest templateRequest;
	private TaskRequest generalTemplateRequest;
	/**
	 * Set by REQUEST_TEMPLATE, null after a check that returned no link, and read by
	 * DOWNLOAD_TEMPLATE.
	 */
	private String templateLink;
	private String generalTemplateLink;
	
	public UpdateCheckHandler(Looper looper) {
		super(looper);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		TaskRequest request = (TaskRequest) msg.obj;
		switch (msg.what) {
		case UpdateCheckHandler.REQUEST_VERSION: {
			String version = null;
			try {
				// The installed versionName is sent as the current version; if the lookup fails,
				// "0" is sent.
				version = NetAPP.getInstance().getApplicationContext().getPackageManager().getPackageInfo(NetAPP.getInstance().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				version = "0";
			}
			
			ArrayList<NameValuePair> request_items = new ArrayList<NameValuePair>();
			request_items.add(new BasicNameValuePair(TerminalCurVer, version));
			request_items.add(new BasicNameValuePair("APPID", "Android"));
			
			HttpRequest http_request = new HttpRequest("http://homenet-service.example/homenet/homenetVersion_checkVersion.action", request_items);
			TaskResult result = new TaskResult();
			
			// -1 means the request itself failed, which gives 3000. Otherwise the HTTP status
			// decides the result.
			int responseCode = http_request.execute();
			if (responseCode != -1) {
				int httpStatus = http_request.getResultCode();
				switch(httpStatus) {
				case 200:
				// 200 and 300 both succeed when a link is returned: 300 maps to 3004 and 200 to
				// 3003. Both carry the link and version-info items, and no link gives 3001.
				case 300: {
					String link = http_request.getValue(TermianlVerLink);
					String info = http_request.getValue(VersionInfo);
					if (link != null) {
						result.success  = true;
						result.code = httpStatus == 300 ? 3004 : 3003;
						NameValuePair item = new BasicNameValuePair(TermianlVerLink, link);
						result.items.add(item);
						NameValuePair infoItem = new BasicNameValuePair(VersionInfo, info);
						result.items.add(infoItem);
					} else {
						result.success = false;
						result.code = 3001;
					}
				}
					break;
				// 100 is a failure (3002) that still passes the link along when one is present.
				case 100: {
					result.success  = false;
					result.code = 3002;
					String link = http_request.getValue(TermianlVerLink);
					if (link != null) {
						NameValuePair item = new BasicNameValuePair(TermianlVerLink, link);
						result.items.add(item);
					}
				}
					break;
				default: {
					result.success = false;
					result.code = 3001;
				}
					break;
				}
			} else {
				result.success = false;
				result.code = 3000;
			}
			
			request.result = result;
			RequestManager.getInstance().dispatchResult(msg.what, request);
		}
			break;
		// The first request item is taken as the download link. A null link fails at once with
		// 3001; otherwise the result waits for the task to finish.
		case UpdateCheckHandler.DOWNLOAD_APK: {
			List<NameValuePair> items = request.items;
			String link = items.get(0).getValue();
			if (link != null) {
				ApkDownloadTask updateTask = new ApkDownloadTask(link);
				updateTask.start();
				apkRequest = request;
			} else {
				TaskResult result = new TaskResult();
				result.success = false;
				result.code = 3001;
				request.result = result;
				RequestManager.getInstance().dispatchResult(msg.what, request);
			}
		}
			break;
		case UpdateCheckHandler.REQUEST_TEMPLATE: {
			ArrayList<NameValuePair> request_items = new ArrayList<NameValuePair>();
			// The parameters come from the local template file name or from RouterHelper; see
			// getFirmwareInfo.
			FirmwareInfo info = TemplateDownloadTask.getFirmwareInfo();
			System.out.println("--YF--firmware:"+info.firmware);
			request_items.add(new BasicNameValuePair("vendor", info.vendor));
			request_items.add(new BasicNameValuePair("model", info.model));
			request_items.add(new BasicNameValuePair("firmware", info.firmware));
			request_items.add(new BasicNameValuePair("version", info.version));
			request_items.add(new BasicNameValuePair("general", "false"));
			
			PackageManager packageManager = NetAPP.getInstance().getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(NetAPP.getInstance().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			request_items.add(new BasicNameValuePair("apkversion", ""+packageInfo.versionName));
			
			HttpRequest http_request = new HttpRequest("http://homenet-service.example/homenet/homenetCPE_checkCPETemplate.action", request_items);
			TaskResult result = new TaskResult();
			
			// Cleared first so that DOWNLOAD_TEMPLATE fails if this check produced no link.
			templateLink = null;
			
			int responseCode = http_request.execute();
			if (responseCode != -1) {
				int httpStatus = http_request.getResultCode();
				switch(httpStatus) {
				// 200 offers a template outright. If this BSSID has a smart-router mark, the mark
				// is dropped and the matching local files are deleted first.
				case 200: {
					templateLink = http_request.getValue(CPETempLink);
					if (templateLink != null) {
						result.success = true;
						result.code = 3005;
						String bssid = ScanManager.getBssid();
						if (RouterHelper.loadSmartRouter(bssid)) {
							RouterHelper.clearSmartRouter(bssid);
							TemplateDownloadTask.deleteMatchingTemplates();
						}
					} else {
						result.success = false;
						result.code = 3001;
					}
				}
					break;
				// 202 offers a link that is compared with the local copy. For local M-F-v3.xml and
				// a link ending in v5.xml, 5 > 3, so the download goes ahead and pending is set;
				// an equal or lower version gives 3007. With no local file the download always
				// goes ahead.
				case 202: {
					templateLink = http_request.getValue(CPETempLink);
					if (templateLink != null) {
						File file = TemplateDownloadTask.findTemplateFile();
						if (file != null) {
							String fileName = file.getName();
							String[] split = fileName.split("-");
							int localTemplateVersion = Integer.parseInt(split[2].substring(split[2].indexOf("v")+1, split[2].indexOf(".")));
							int remoteTemplateVersion = Integer.parseInt(templateLink.substring(templateLink.lastIndexOf("v")+1, templateLink.lastIndexOf(".")));
							if (remoteTemplateVersion > localTemplateVersion) {
								result.success = true;
								result.code = 3005;
								RouterHelper.pending = true;
							} else {
								result.success = false;
								result.code = 3007;
								RouterHelper.pending = false;
							}
						} else {
							result.success = true;
							result.code = 3005;
							RouterHelper.pending = true;
						}
					} else {
						RouterHelper.pending = false;
						result.success = false;
						result.code = 3001;
					}
				}
					break;
				// 100 and 300 map to 3007 and 3006, which TemplateMatchHandler reports without
				// downloading.
				case 100: {
					result.success = false;
					result.code = 3007;
				}
					break;
				case 300: {
					result.success = false;
					result.code = 3006;
				}
					break;
				default: {
					result.success = false;
					result.code = 3001;
				}
					break;
				}
			} else {
				result.success = false;
				result.code = 3000;
			}
			
			request.result = result;
			RequestManager.getInstance().dispatchResult(msg.what, request);
		}
			break;
		case UpdateCheckHandler.DOWNLOAD_TEMPLATE: {
			// Depends on the templateLink from the last REQUEST_TEMPLATE; without it the request
			// fails at once with 3001.
			if (templateLink != null) {
				TemplateDownloadTask templateDownloadTask = new TemplateDownloadTask(templateLink, false);
				templateDownloadTask.start();
				templateRequest = request;
			} else {
				TaskResult result = new TaskResult();
				result.success = false;
				result.code = 3001;
				request.result = result;
				RequestManager.getInstance().dispatchResult(msg.what, request);
			}
		}
			break;
		case UpdateCheckHandler.REQUEST_GENERAL_TEMPLATE: {
			ArrayList<NameValuePair> request_items = new ArrayList<NameValuePair>();
			// Sends the local general template version, or "0" when none is stored.
			String version = TemplateDownloadTask.getLatestTemplateVersion();
			request_items.add(new BasicNameValuePair("version", version));
			request_items.add(new BasicNameValuePair("general", "true"));
			
			PackageManager packageManager = NetAPP.getInstance().getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(NetAPP.getInstance().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			request_items.add(new BasicNameValuePair("apkversion", ""+packageInfo.versionName));
			
			HttpRequest http_request = new HttpRequest("http://homenet-service.example/homenet/homenetCPE_checkCPETemplate.action", request_items);
			TaskResult result = new TaskResult();
			
			// Cleared first so that DOWNLOAD_GENERAL_TEMPLATE fails if this check produced no
			// link.
			generalTemplateLink = null;
			
			int responseCode = http_request.execute();
			if (responseCode != -1) {
				int httpStatus = http_request.getResultCode();
				switch(httpStatus) {
				// Same status mapping as REQUEST_TEMPLATE except there is no 202 case, so 202
				// falls through to the 3001 default.
				case 200: {
					generalTemplateLink = http_request.getValue(CPETempLink);
					if (generalTemplateLink != null) {
						result.success = true;
						result.code = 3005;
					} else {
						result.success = false;
						result.code = 3001;
					}
				}
					break;
				case 100: {
					result.success = false;
					result.code = 3007;
				}
					break;
				case 300: {
					result.success = false;
					result.code = 3006;
				}
					break;
				default: {
					result.success = false;
					result.code = 3001;
				}
					break;
				}
			} else {
				result.success = false;
				result.code = 3000;
			}
			
			request.result = result;
			RequestManager.getInstance().dispatchResult(msg.what, request);
		}
			break;
		case DOWNLOAD_GENERAL_TEMPLATE: {
			// With the general flag true, the task reports DOWNLOAD_GENERAL_TEMPLATE_SUCC or
			// DOWNLOAD_GENERAL_TEMPLATE_FAIL.
			if (generalTemplateLink != null) {
				TemplateDownloadTask templateDownloadTask = new TemplateDownloadTask(generalTemplateLink, true);
				templateDownloadTask.start();
				generalTemplateRequest = request;
			} else {
				TaskResult result = new TaskResult();
				result.success = false;
				result.code = 3001;
				request.result = result;
				RequestManager.getInstance().dispatchResult(msg.what, request);
			}
		}
			break;
		case IMMEDIATE_TEMPLATE_CHECK: {
				// Schedules delayedCheck 5000 ms later, and a CANCEL_TEMPLATE_CHECK before then
				// removes it. Repeated messages queue repeated runs, because postDelayed adds a
				// new callback without replacing an existing one.
				this.postDelayed(delayedCheck, 5000);
		}
			break;
		case CANCEL_TEMPLATE_CHECK: {
			this.removeCallbacks(delayedCheck);
		}
			break;
		// The request items are forwarded unchanged. Only a transport failure (-1) counts as
		// SEND_FEEDBACK_FAIL; any HTTP status is reported as TO_SEND_FEEDBACK.
		case POST_USER_FEEDBACK: {
			List<NameValuePair> items = request.items;
			HttpRequest httpRequest = new HttpRequest("http://homenet-service.example/homenet/homenetFeedback_UserFeedbackAction.action", items);
			int responseCode = httpRequest.execute();
			if (responseCode != -1) {
				RequestManager.getInstance().dispatchResult(TO_SEND_FEEDBACK, request);
			} else {
				RequestManager.getInstance().dispatchResult(SEND_FEEDBACK_FAIL, request);
			}
		}
			break;
		case GET_CONTENT_FILTER_LIST:{
			
			ArrayList<NameValuePair> request_items = new ArrayList<NameValuePair>();
			request_items.add(new BasicNameValuePair("TerminalWebList", "0"));
			
			HttpRequest http_request = new HttpRequest("http://homenet-service.example/homenet/homenetFilter_checkContentFilterList.action", request_items);
			int responseCode = http_request.execute();
			if (responseCode != -1) {
				switch (http_request.getResultCode()) {
					case 200:
					{
						// 200 returns a link to an XML list, which is fetched and parsed with
						// WebTagHandler. Any exception while fetching or parsing leaves the code
						// at FAILED.
						String webListLink = http_request.getValue("WebListLink");
						int code = GET_CONTENT_FILTER_LIST_FAILED;
						URL url;
						InputStream xml_inputstream = null;
						try {
							url = new URL(webListLink);
							URLConnection conn = url.openConnection();
							xml_inputstream = conn.getInputStream();
		
							WebListData webListData = new WebListData() ;
							SAXParserFactory factory = SAXParserFactory.newInstance();
							SAXParser parser = factory.newSAXParser();
							// Refuse external entities where the parser supports it
							try {
								parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
								parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							} catch (Exception ignored) {
								// not every parser knows these features
							}
							WebTagHandler handler = new WebTagHandler(webListData);
							parser.parse(xml_inputstream, handler);
							
							ArrayList<?> webData = handler.getWebValues();
							for(int i=0; i<webData.size(); i++) {
							}
							// Reached only when parsing finished without throwing.
							code = GET_CONTENT_FILTER_LIST_SUCC;
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The stream is closed on every path, including after a parse error.
							try {
								if (xml_inputstream != null) xml_inputstream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						RequestManager.getInstance().dispatchResult(code, request);
					}
					break;
					case 100:
						RequestManager.getInstance().dispatchResult(GET_CONTENT_FILTER_LIST_FAILED, request);
						break;
					// 400 is treated as a successful check that has no list to fetch.
					case 400:
						RequestManager.getInstance().dispatchResult(GET_CONTENT_FILTER_LIST_SUCC_BUT_NO_XML, request);
					break;
					default:
						RequestManager.getInstance().dispatchResult(GET_CONTENT_FILTER_LIST_FAILED, request);
					break;
				}
			} else {
				RequestManager.getInstance().dispatchResult(GET_CONTENT_FILTER_LIST_FAILED, request);
			}
		}
			break;
		// Completes the stored DOWNLOAD_APK request with the download task's outcome; ignored when
		// no download was started.
		case REQUEST_VERSION_SUCC:
		case REQUEST_VERSION_FAIL:{
			if (apkRequest != null) {
				TaskResult result = new TaskResult();
				result.success = msg.what == REQUEST_VERSION_SUCC;
				apkRequest.result = result;
				RequestManager.getInstance().dispatchResult(DOWNLOAD_APK, apkRequest);
			}
		}
			break;
		case DOWNLOAD_TEMPLATE_SUCC:
		case DOWNLOAD_TEMPLATE_FAIL:{
			if (templateRequest != null) {
				TaskResult result = new TaskResult();
				// Any code other than the FAIL code counts as success.
				result.success = msg.what != DOWNLOAD_TEMPLATE_FAIL;
				templateRequest.result = result;
				RequestManager.getInstance().dispatchResult(DOWNLOAD_TEMPLATE, templateRequest);
			}
		}
			break;
		case DOWNLOAD_GENERAL_TEMPLATE_SUCC:
		case DOWNLOAD_GENERAL_TEMPLATE_FAIL:{
			if (generalTemplateRequest != null) {
				TaskResult result = new TaskResult();
				result.success = msg.what != DOWNLOAD_GENERAL_TEMPLATE_FAIL;
				generalTemplateRequest.result = result;
				RequestManager.getInstance().dispatchResult(DOWNLOAD_GENERAL_TEMPLATE, generalTemplateRequest);
			}
		}
			break;
		}
	}
	
	/**
	 * Runs 5 seconds after IMMEDIATE_TEMPLATE_CHECK, and CANCEL_TEMPLATE_CHECK removes it.
	 */
	private Runnable delayedCheck = new DelayedCheckRunnable(this);
	
	private Runnable cancelCheck = new IdleRunnable(this);
	
	/**
	 * Codes 100 to 114 are the message what values handled above; codes 200 to 205 are the
	 * completion codes the download tasks send back.
	 */
	static final int REQUEST_VERSION = 100;
	
	static final int DOWNLOAD_APK = 101;
	
	static final int REQUEST_TEMPLATE = 102;
	
	static final int DOWNLOAD_TEMPLATE = 103;
	
	static final int REQUEST_GENERAL_TEMPLATE = 104;
	
	static final int DOWNLOAD_GENERAL_TEMPLATE = 105;
	
	public static final int IMMEDIATE_TEMPLATE_CHECK = 106;
	
	public static final int CANCEL_TEMPLATE_CHECK = 107;
	
	public static final int POST_USER_FEEDBACK = 108;
	
	public static final int TO_SEND_FEEDBACK = 109;

	public static final int SEND_FEEDBACK_FAIL = 110;
	
	public static final int GET_CONTENT_FILTER_LIST = 111;
	
	public static final int GET_CONTENT_FILTER_LIST_SUCC = 112;
	
	public static final int GET_CONTENT_FILTER_LIST_FAILED = 113;
	
	public static final int GET_CONTENT_FILTER_LIST_SUCC_BUT_NO_XML = 114;
	
	static final int REQUEST_VERSION_SUCC = 200;
	
	static final int REQUEST_VERSION_FAIL = 201;
	
	static final int DOWNLOAD_TEMPLATE_SUCC = 202;
	
	static final int DOWNLOAD_TEMPLATE_FAIL = 203;
	
	static final int DOWNLOAD_GENERAL_TEMPLATE_SUCC = 204;
	
	static final int DOWNLOAD_GENERAL_TEMPLATE_FAIL = 205;
	
	/**
	 * Each key is both a request parameter name and the name read from HttpRequest responses, so
	 * changing its text changes the fields sent and read.
	 */
	private static final String TerminalCurVer = "TerminalCurVer";
	
	private static final String TermianlVerLink = "TermianlVerLink";
	
	private static final String VersionInfo = "VersionInfo";
	
	private static final String CPETempLink = "CPETempLink";
}
