package com.obvetro.client.activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLoadParentUrlController;
import com.obvetro.client.controller.CrawPushUpController;
import com.obvetro.client.controller.CrawRuleController;
import com.obvetro.client.controller.CrawRuleOfIndexUrlController;
import com.obvetro.client.model.CrawLoadParentUrlModel;
import com.obvetro.client.model.CrawPushUpModel;
import com.obvetro.client.model.CrawRuleModel;
import com.obvetro.client.model.CrawRuleOfIndexUrlModel;
import com.obvetro.client.util.CheckPrivacy;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends ActivityBase {

	/**
	 * Bitmaps recycled by RecycleBitmap. The field is set to null after the first successful pass.
	 */
	private HashMap<String, Bitmap> imageCache = null;
	private boolean hasFocus = false;
	private boolean showFestival = false;

	private void loadReadReport() {
		HttpUtil.Builder.create()
				.post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
				.addGetParam("op", "isshowmyreadreporttip")
				.postUserCode(UserCodeValue)
				.build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int requestCode, String s, int responseCode) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            // Only status 1 refreshes reportText and reportUrl. Any other status
                            // sets reportStatus to -1 and leaves the old text and URL in place.
                            if (status == 1) {
                                sh.WriteItem("reportStatus", "1");
                                // tiptext arrives URL-encoded and is stored decoded.
                                String tipText = Uri.decode(jo.getString("tiptext"));
                                String url = jo.getString("url");
                                sh.WriteItem("reportText", tipText);
                                sh.WriteItem("reportUrl", url);
                            } else {
                                sh.WriteItem("reportStatus", "-1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On error, every stored report value keeps its previous state.
                    @Override
                    public void onError(int requestCode, int errorCode, String s) {

                    }
                });
	}

	private boolean getCrawRule() {
		boolean result = false;
		try {

			String crawRuleContent = RequestServerUtil.GetDataString("/Ajax/Crawling.ashx?"
							+ CommClass.urlparam + "&op=getcrawrule", false);
			// An empty body or the "-2000" reply is treated as no usable answer, and nothing is
			// parsed or stored.
			if (!TextUtils.isEmpty(crawRuleContent) && !crawRuleContent.equals("-2000")) {
				JSONObject jo = new JSONObject(crawRuleContent);
				int status = jo.getInt("status");
				if (status == 1) {
					CrawRuleController crawRuleController = new CrawRuleController();
					CrawPushUpController crawPushUpController = new CrawPushUpController();
					CrawRuleOfIndexUrlController crawRuleOfIndexUrlController = new CrawRuleOfIndexUrlController();
					CrawLoadParentUrlController crawLoadParentUrlController = new CrawLoadParentUrlController();

					ArrayList<CrawRuleModel> crawrulelist = new ArrayList<>();				
					ArrayList<CrawPushUpModel> crawpushuplist = new ArrayList<>();
					ArrayList<CrawRuleOfIndexUrlModel> crawruleofindexurllist = new ArrayList<>();
					ArrayList<CrawLoadParentUrlModel> crawloadparenturllist = new ArrayList<>();
					
					// All four keys must be present. getString throws on a missing key before any
					// insert runs.
					String crawrule = jo.getString("crawrule");
					String crawpushup = jo.getString("crawpushup");
					String crawruleofindexurl = jo.getString("crawruleofindexurl");
					String crawloadparenturl = jo.getString("crawloadparenturl");
					MLog.d("craw","crawrule:"+crawrule);
					MLog.d("craw","crawpushup:"+crawpushup);
					MLog.d("craw","crawruleofindexurl:"+crawruleofindexurl);
					MLog.d("craw","crawloadparenturl:"+crawloadparenturl);
					boolean crawruleResult = true;
					boolean crawpushupResult = true;
					boolean crawruleofindexurlResult = true;
					boolean crawloadparenturlResult = true;
					// Each section is a JSON array encoded as a string. An empty string skips that
					// section.
					if (crawrule!=null && !crawrule.equals("")) {
						JSONArray arr = new JSONArray(crawrule);
						if (arr.length() > 0) {							
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								String containStr = objItem.getString("containStr");
								String indexStrFrom = objItem.getString("indexstrfrom");
								String indexStrTo = objItem.getString("indexstrto");
								// A missing key or a non-numeric value here throws, and the method
								// returns false. Any sections inserted before this point stay
								// inserted.
								int isDecode = objItem.getInt("isdecode");
							
								CrawRuleModel crawRuleModel = new CrawRuleModel();
								crawRuleModel.setContainStr(containStr);
								crawRuleModel.setIndexStrFrom(indexStrFrom);
								crawRuleModel.setIndexStrTo(indexStrTo);
								crawRuleModel.setIsDecode(isDecode);
								
								crawrulelist.add(crawRuleModel);
							}
							if (crawrulelist.size() > 0) {
								crawruleResult = crawRuleController.insert(crawrulelist);
							}
						}
						
					}
					if (crawpushup!=null && !crawpushup.equals("")) {
						JSONArray arr = new JSONArray(crawpushup);
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								String containStr = objItem.getString("containStr");
								int pushTimes = objItem.getInt("pushtimes");

								CrawPushUpModel crawPushUpModel = new CrawPushUpModel();
								crawPushUpModel.setContainStr(containStr);
								crawPushUpModel.setPushTimes(pushTimes);
								
								crawpushuplist.add(crawPushUpModel);
							}
							if (crawpushuplist.size() > 0) {
								crawpushupResult = crawPushUpController.insert(crawpushuplist);
							}
						}
					}
					if (crawruleofindexurl!=null && !crawruleofindexurl.equals("")) {
						JSONArray arr = new JSONArray(crawruleofindexurl);
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								String containStr = objItem.getString("containStr");
								String indexStrFrom = objItem.getString("indexstrfrom");
								String indexStrTo = objItem.getString("indexstrto");
								int isDecode = objItem.getInt("isdecode");
								
								CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel = new CrawRuleOfIndexUrlModel();
								crawRuleOfIndexUrlModel.setContainStr(containStr);
								crawRuleOfIndexUrlModel.setIndexStrFrom(indexStrFrom);
								crawRuleOfIndexUrlModel.setIndexStrTo(indexStrTo);
								crawRuleOfIndexUrlModel.setIsDecode(isDecode);
								
								crawruleofindexurllist.add(crawRuleOfIndexUrlModel);
							}							
							if (crawruleofindexurllist.size() > 0) {
								crawruleofindexurlResult = crawRuleOfIndexUrlController.insert(crawruleofindexurllist);
							}
						}
					}
					if (crawloadparenturl!=null && !crawloadparenturl.equals("")) {
						JSONArray arr = new JSONArray(crawloadparenturl);
						if (arr.length() > 0) {

							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								String containStr = objItem.getString("containStr");
								String loadparenurl = objItem.getString("loadParentUrl");
								
								CrawLoadParentUrlModel crawLoadParentUrlModel = new CrawLoadParentUrlModel();
								crawLoadParentUrlModel.setContainStr(containStr);
								crawLoadParentUrlModel.setParentUrl(loadparenurl);
								crawloadparenturllist.add(crawLoadParentUrlModel);
							}
							if (crawloadparenturllist.size() > 0) {
								crawloadparenturlResult = crawLoadParentUrlController.insert(crawloadparenturllist);
							}
						}
						
					}
					// Succeeds only when every section that had rows was stored. A section that is
					// absent or empty leaves its flag true, so it does not fail the result.
					if (crawruleResult && crawpushupResult && crawruleofindexurlResult && crawloadparenturlResult){
						result = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			MLog.d("craw", "\u83b7\u53d6\u6458\u53d6\u89c4\u5219:"+result);
		}
		
		return result;
	}

	/**
	 * 判断是否添加快捷方式
	 */
	private boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		String url = "content://com.android.launcher.settings/favorites?notify=true";

		final Uri CONTENT_URI = Uri.parse(url);
		// Any launcher row whose title equals the trimmed app name counts as an existing shortcut.
		Cursor c = cr.query(CONTENT_URI, new String[] { "title","iconResource" }, "title=?", new String[] {
				getString(R.string.app_name).trim() }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		return isInstallShortcut;
	}

	/**
	 * 添加快捷方式
	 */
	private void addShortcut() {
		try {
			if (!hasShortcut()) {
				Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式的标题
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
				shortcut.putExtra("duplicate", false); // 不允许重复创建
				// 快捷方式的启动对象
				ComponentName comp = new ComponentName(this.getPackageName(),
						this.getPackageName() + "." + this.getLocalClassName());
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
						(new Intent(Intent.ACTION_MAIN)).setComponent(comp));
				// 再次在Intent中用到Intent
				Intent startSysytemActivity = new Intent(Intent.ACTION_MAIN).setComponent(comp);
				startSysytemActivity.addCategory("android.intent.category.LAUNCHER");
				// This replaces the EXTRA_SHORTCUT_INTENT put above. The shortcut launches with
				// the LAUNCHER category added.
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startSysytemActivity);

				// 快捷方式的图标
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
				// 发送广播
				this.sendBroadcast(shortcut);
			}
			// The flag is written whether or not the shortcut already existed. It is skipped only
			// when an exception is thrown first.
			sh.WriteItem("Shortcut", "Shortcut");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除快捷
	 */
	private void delShortcut() {
		try {

			Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			// 快捷方式的标题
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 快捷方式的启动对象
			String appClass = this.getPackageName() + "." + this.getLocalClassName();
			// Built the same way as in addShortcut, from the package name plus the local class
			// name.
			ComponentName comp = new ComponentName(this.getPackageName(), appClass);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					(new Intent(Intent.ACTION_MAIN)).setComponent(comp));
			// 发送广播
			this.sendBroadcast(shortcut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Stored before checkShowFestival, which reads this field.
		this.hasFocus = hasFocus;
		MLog.i("splash","onWindowFocusChanged");
		checkShowFestival();
	}

	private void checkShowFestival() {
		// showFestival latches once it is true, so the festival check runs on each focus change
		// only until it succeeds. It never runs before privacy has passed.
		if (!showFestival && hasFocus && CheckPrivacy.privacyPassed) {
			showFestival = FestivalActivity.checkFestival(this);
		}
	}

	private void ClosePage() {
		try {
			MLog.i("splash","ClosePage");
			// Starting the next activity and calling finish are posted to the UI thread, so
			// ClosePage may be called from any thread.
			runOnUiThread(() -> {
				try {
					// Leaves the splash for the library only when neither the festival nor the
					// splash ad took over. The activity finishes in every case.
					if (!showFestival && !SplashAdActivity.checkShowSplashAd(this, null)) {
						MyLibraryActivity.startFromLauncher(getActivity());
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			RecycleBitmap();
			// RecycleBitmap only schedules work, so super.onDestroy runs without waiting for the
			// bitmaps.
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void RecycleBitmap() {
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					// Recycling runs on a pool thread at least 2 seconds after the call, so
					// RecycleBitmap returns at once. Any exception here ends the task silently,
					// including imageCache already being null.
					Thread.sleep(2000);
					int i = 0;
					Bitmap b;
					for (Map.Entry<String, Bitmap> bit : imageCache.entrySet()) {
						String key = bit.getKey();
						b = imageCache.get(key);
						if (b != null) {
							b.recycle();
						}
						MLog.i("11","i:"+i);
						i++;
					}
					imageCache.clear();
					imageCache = null;

				} catch (Exception ex) {

				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// The back key still reaches super.onKeyDown after finishing.
				finish();
				RecycleBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getPushApp() {
		// Offline means no request is made and nothing is written.
		if (!NetworkManager.isConnection()) {
			return ;
		}
		try {
			String pushAppContent = RequestServerUtil.GetDataString("/Ajax/User.ashx?"+CommClass.urlparam+"&op=pushapp", true);
			if (!TextUtils.isEmpty(pushAppContent) && !pushAppContent.equals("-2000")) {
				JSONObject jo = new JSONObject(pushAppContent);
				int status = jo.getInt("status");
				if (status == 1) {
					// The key is per user. It is only ever set to 1 here and is never cleared.
					sh.WriteItem("pushapp_" + userID, "1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 用于将token传到服务器
	private void putTokenToServer(){
		if (!NetworkManager.isConnection()) {
			return;
		}
		try {
			String newtoken = CommClass.getDeviceID(getContext());
			// Without a device ID nothing is sent. The old token is always sent empty.
			if (newtoken == null || newtoken.equals("")) {
				return;
			}
			String getDataParams = "/Ajax/chat.ashx?"+CommClass.urlparam+"&op=setdevicetokennew&newtoken="+newtoken+"&oldtoken=&userCode="+ StringUtil.encodeUserCode(UserCodeValue);
			String resultContent = RequestServerUtil.GetDataString(getDataParams, false);
			if (!TextUtils.isEmpty(resultContent) && !resultContent.equals("-2000")) {
				JSONObject jsonObject = new JSONObject(resultContent);
				jsonObject.getInt("status");
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void IsDisplayReadCard(){

		try {
			// A default of -1 is written first, so readers find a value even when offline or
			// before the background request returns.
			if(TextUtils.isEmpty(sh.ReadItem("IsDisplayReadCard"))){
				sh.WriteItem("IsDisplayReadCard", "-1");
			}
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String getDataParams = getResources().getString(R.string.app_product_api_host)
									+ "/ajax/readcard.ashx?"
									+ CommClass.urlparam + "&op=isdisplayreadcardad";
					
							String resultContent = RequestServerUtil.GetDataStringSupportPostGuest(getDataParams,"",true);
							if (!TextUtils.isEmpty(resultContent) && !resultContent.equals("-2000")) {
								JSONObject objLogin = new JSONObject(resultContent);
								int status = objLogin.getInt("status");
								// Status 1 shows the card, and -1, -100 or 10001 hide it. Any
								// other status keeps the stored value.
								if (status == 1 ) {
									sh.WriteItem("IsDisplayReadCard", "1");
								} else if(status == -1 || status == -100 || status == 10001){
									sh.WriteItem("IsDisplayReadCard", "-1");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void IsdisplayMyspReadModel(){
		try {
			// A default of -1 is written first, so readers find a value even when offline or
			// before the background request returns.
			if(TextUtils.isEmpty(sh.ReadItem("isdisplaymyspreadmodel"))){
				sh.WriteItem("isdisplaymyspreadmodel", "-1");
			}
			if(NetworkManager.isConnection()){
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String getDataParams = getResources().getString(R.string.app_account_api_host) + "/ajax/QueryHandler.ashx?" + CommClass.urlparam + "&op=isdisplaymyspreadmodel";
							String resultContent = RequestServerUtil.GetDataStringWithHost(getDataParams,false);
							if(!TextUtils.isEmpty(resultContent) && !resultContent.equals("-2000")){
								JSONObject objLogin = new JSONObject(resultContent);
								int status = objLogin.getInt("status");
								// Status 1 shows the model, and -1, -100 or 10001 hide it. Any
								// other status keeps the stored value.
								if(status == 1){
									sh.WriteItem("isdisplaymyspreadmodel", "1");
								}else if(status == -1 || status == -100 || status == 10001){
									sh.WriteItem("isdisplaymyspreadmodel", "-1");
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
