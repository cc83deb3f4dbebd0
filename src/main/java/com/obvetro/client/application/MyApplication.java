package com.obvetro.client.application;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvetro.client.EventBusIndex;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.ArticleExportController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ExportModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.ChannelUtil;
import com.obvetro.client.util.LifeCycleUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: process-wide thread pool and handlers, and the set-up every screen relies on
 * (EventBus with the generated index, the image loader, the foreground/background tracker).
 */
public class MyApplication extends Application {
	/**
	 * Message 3 re-applies the stored night mode to every open screen and posts event 86 with it.
	 */
	public static final int MSG_REFRESH_NIGHT_MODE = 3;

	private static MyApplication myApplication;
	private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	/** Runs on the main thread. */
	public static Handler handlerRefreshUI;
	/** Runs posted work one at a time on a background thread. */
	public static Handler handlerMsgProcess;

	private boolean newInstall = false;

	public static MyApplication getMyApplication() {
		return myApplication;
	}

	public static MyApplication getInstance() {
		return myApplication;
	}

	public static ExecutorService getCachedThreadPool() {
		return cachedThreadPool;
	}

	public static void executeInThreadPool(Runnable runnable) {
		cachedThreadPool.execute(runnable);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;

		handlerRefreshUI = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_REFRESH_NIGHT_MODE) {
					refreshNightMode();
				}
			}
		};
		HandlerThread msgThread = new HandlerThread("handlerMsgProcess");
		msgThread.start();
		handlerMsgProcess = new Handler(msgThread.getLooper());

		try {
			EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
		} catch (Exception e) {
			// Already installed in this process.
			e.printStackTrace();
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		registerActivityLifecycleCallbacks(LifeCycleUtil.getInstance());
		// Android 8 and later drop notifications, and refuse startForeground, on a channel that was never created.
		for (ChannelUtil.CHANNEL_TYPE type : ChannelUtil.CHANNEL_TYPE.values()) {
			ChannelUtil.createNotificationChanel(type);
		}
	}

	private void refreshNightMode() {
		String isNightMode = SettingHelper.getInstance().ReadItem("IsNightMode");
		if (TextUtils.isEmpty(isNightMode)) {
			isNightMode = "0";
		}
		List<ActivityBase> activities = new ArrayList<>(MyActivityManager.getInstance().getActivityStack());
		for (ActivityBase activity : activities) {
			try {
				activity.setResourceByIsNightMode(isNightMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		EventBus.getDefault().post(new EventModel<>(86, isNightMode));
	}

	public boolean isNewInstall() {
		return newInstall;
	}

	public void setNewInstall(boolean newInstall) {
		this.newInstall = newInstall;
	}

	/**
	 * Fills PushMsgService.circlesUserHashMap ("userID_groupID" → member) from the current user's
	 * circle member table.
	 */
	public static void loadCirclesUser() {
		executeInThreadPool(() -> {
			try {
				List<CirclesMemberModel> list = new CircleMemberController(SettingHelper.getUserID()).getData();
				HashMap<String, CirclesMemberModel> map = new HashMap<>();
				for (CirclesMemberModel model : list) {
					map.put(model.getUserid() + "_" + model.getGroupid(), model);
				}
				PushMsgService.circlesUserHashMap = map;
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Downloads the PDF that artURL serves for the article into the user's export folder (the
	 * folder and naming of the web-view export) and records it as an export.
	 */
	public void articleDownPdf(CacheArtContentModel articleModel, String artURL, ExportModel exportModel) {
		HttpURLConnection conn = null;
		try {
			String title = StringUtil.htmlDecode(articleModel.getTitle()).replaceAll("[\"*/:<\\\\|>?]", "-");
			String fileName = StringUtil.cutStr(title, 80);
			File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? getExternalFilesDir("") : getFilesDir();
			File dir = new File(base, "export/" + SettingHelper.getUserID() + "/pdf");
			dir.mkdirs();
			String exportTitle = fileName;
			File file = new File(dir, exportTitle + ".pdf");
			for (int i = 1; file.exists(); i++) {
				exportTitle = fileName + "（" + i + "）";
				file = new File(dir, exportTitle + ".pdf");
			}
			exportModel.setTitle(exportTitle);
			exportModel.setLocalDocumentUrl(file.getAbsolutePath());

			conn = (HttpURLConnection) new URL(artURL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MLog.i("导出pdf", "download failed: " + conn.getResponseCode());
				return;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					if (Thread.currentThread().isInterrupted()) {
						out.close();
						file.delete();
						return;
					}
					out.write(buffer, 0, len);
				}
			} catch (Exception e) {
				file.delete();
				throw e;
			}
			exportModel.setFileSize(file.length());
			new ArticleExportController(SettingHelper.getUserID()).insertData(exportModel);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
