/*
 * Downloads a new app package and opens the system installer for it, starting as soon as a client
 * binds. onBind builds the install intent, posts notification id 100 and starts the download, and
 * every call to onBind runs this again. The apk path is built in three places from
 * FileUtils.getSavePath and the current version name. All three must give the same file, or the
 * installer opens something other than the download. A finished download is installed only when
 * hasSameSignature accepts it; otherwise the file is deleted and the notification removed.
 */
package com.garnolor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garnolor.R;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.ACache;
import com.garnolor.utils.FileUtils;
import com.garnolor.utils.Utils;

import java.io.File;
import java.util.Arrays;

public class UpdateAppService extends Service {
	private MyBind bind;
	private Intent intent;
	private Context context;
	private Notification notification;
	private NotificationManager manager;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (bind == null) {
			bind = new MyBind();
		}
		CreateInform();
		return bind;
	}

	public class MyBind extends Binder {
		public UpdateAppService getService() {
			return UpdateAppService.this;
		}
	}

	private void CreateInform() {
		/*
		 * 创建应用安装的意图内容
		 */
		intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from the application context, as onSuccess does, needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(
				Uri.fromFile(new File(FileUtils.getSavePath("/apk/qm"
						+ Utils.getVersionName(context) + ".apk"))),
				"application/vnd.android.package-archive");

		/*
		 * 使用notification实现状态栏的更新
		 */
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon_download)
				.setTicker("开始下载...").setWhen(System.currentTimeMillis())
				.setContentTitle("正在下载亲民").setContentText("正在下载，请稍等").build();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 100 is reused by the progress updates and by every cancel, so all of them act on this
		// one notification.
		manager.notify(100, notification);
		/*
		 * 下载安装包
		 */
		downloadApp(HttpConstant.getPath() + "mobile_downloadAPP.action");
	}

	private void downloadApp(String remote) {
		HttpUtils http = new HttpUtils();
		http.download(remote, FileUtils.getSavePath("/apk/qm"
				+ Utils.getVersionName(context) + ".apk"), true,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						String apkPath = FileUtils.getSavePath("/apk/qm"
								+ Utils.getVersionName(context) + ".apk");
						// A package that fails the check is deleted and nothing is installed, with
						// no message shown.
						if (!hasSameSignature(apkPath)) {
							new File(apkPath).delete();
							manager.cancel(100);
							return;
						}
						/*
						 * 删除缓存文件
						 */
						FileUtils.deleteFile(FileUtils.getSavePath("cache"));
						// The poster entry is set to an empty string rather than removed.
						ACache.get(context).put("poster", "");
						/*
						 * 资源下载完毕后取消通知
						 */
						manager.cancel(100);
						context.startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						manager.cancel(100);
						Toast.makeText(context, R.string.server_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						/*
						 * 下载过程中更新状态栏通知的进度
						 */
						notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon_download)
								.setContentTitle("正在下载亲民").setContentText("已下载了"
										+ (int) ((current * 1.0 / total) * 100)
										+ "%").build();
						manager.notify(100, notification);
					}

					@Override
					public void onStart() {
						super.onStart();
						System.out.println("aaaaaaaaaaa");
					}

				});
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature and has this app's
	 * package name. Its signature array must also equal the installed one element by element, in
	 * order.
	 */
	private boolean hasSameSignature(String archivePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
