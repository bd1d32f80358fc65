/*
 * Checks the server for a different app version and, if found, downloads and installs it.
 * checkUpdate posts to the version endpoint and hands the reply to mHandler, which parses the
 * version fields into this instance and compares them; a difference opens a notice dialog whose
 * confirm button opens a progress dialog and starts a download thread. That thread reports through
 * mUpdateProgressHandler, which on completion dismisses the dialog and calls installAPK; the
 * installer is launched only if the archive matches the installed package name and signatures.
 */
package com.welnovo.library.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.welnovo.library.R;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.xutils.http.RequestParams;

/**
 * apk自动更新检测
 */
public class UpdateManager {
	private Context mContext;

	private ProgressBar mProgressbar;

	private int mProgress;

	/**
	 * Set by the download dialog's cancel button and checked by the download loop before each
	 * read, which then stops the transfer.
	 */
	private boolean mIsCancel;

	private Dialog mDownLoadDialog;

	/**检查是否是最新版本 */
	private static final String path = "http://app.expo-hub.example/index.php?m=json&c=exhibition&a=versions";

	/** 新版本代码	 * */
	private String mVersion_code ;

	/** 新版本名称	 	 * */
	private String mVersion_name ;

	/** 新版本描述	 * */
	private String mVersion_desc ;
	/** 新版本下载地址	 * */
	private String mVersion_path ;

	private static final int DOWNLOADING = 1;

	private static final int DOWNLOAD_FINISH = 2;

	private String mSavefilePath;

	public  UpdateManager (Context context){
		this.mContext = context;
	}

	public void checkUpdate () {
		try {
			RequestParams params = new RequestParams(path);
			HttpUtils.post(params, new ResultListener() {
				@Override
				public void getHttpResult(String result) {
					Message message = Message.obtain();
					message.obj = result;
					// The reply goes through a Message so parsing and dialogs run on the Looper of
					// the thread that constructed this object, whichever thread delivers the
					// callback.
					mHandler.sendMessage(message);
				}

				@Override
				public void onError(Throwable ex) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Handler mHandler = new Handler () {
		public void handleMessage (android.os.Message msg) {
			try {
				// Expects a results object holding version_code, version_desc, version_name and
				// version_path; a non-numeric version name makes isUpdate throw, which is caught
				// below so neither dialog nor toast appears.
				String resulsJson = JsonUtil.getKeyFindJsonStr(String.valueOf(msg.obj),"results");
				mVersion_code = JsonUtil.getKeyFindJsonStr(resulsJson,"version_code");
				mVersion_desc = JsonUtil.getKeyFindJsonStr(resulsJson,"version_desc");
				mVersion_name = JsonUtil.getKeyFindJsonStr(resulsJson,"version_name");
				mVersion_path = JsonUtil.getKeyFindJsonStr(resulsJson,"version_path");
				if(isUpdate()){
					showNoticeDialog();
				}else {
					ToastUtil.showShort(mContext,"已经是最新版本！");
				}
				Log.i("UpdateManager", resulsJson);
			} catch (Exception e) {
				e.printStackTrace();

			}
		};
	};

	protected boolean isUpdate() {
		// Versions are compared as integers after removing dots: server 1.2.3 becomes 123,
		// installed 1.2.0 becomes 120, and since they differ an update is offered; any difference
		// counts, not only a higher server number.
		int newVersion = Integer.valueOf(mVersion_name.replace(".", ""));
		// Stays 1 if no package is installed under that name, so the comparison then runs against
		// 1.
		int installedVersion = 1;
		try {
			String versionName = mContext.getPackageManager().getPackageInfo(
					"com.android.qukanzhan", 0).versionName.replace(".", "");
			installedVersion = Integer.valueOf(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (newVersion != installedVersion) {
			return true;
		} else {
			return false;
		}
	}

	protected void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("有新版发布，需要更新" + "\n"+mVersion_desc);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("去更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						showDownLoadDialog();
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** 显示下载框 */
	protected void showDownLoadDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_progress, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("下载中").setView(view);
		mProgressbar = (ProgressBar) view.findViewById(R.id.id_progress);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
				mIsCancel = true;
			}
		});
		mDownLoadDialog = builder.create();
		mDownLoadDialog.show();
		downLoadAPK();
	}

	/** 下载apk文件 */
	private void downLoadAPK() {
		new Thread() {
			@Override
			public void run() {
				InputStream in = null;
				FileOutputStream out = null;
				HttpURLConnection connection = null;
				try {
					// Nothing is downloaded unless external storage is mounted.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String SDpath = Environment
								.getExternalStorageDirectory()
								+ File.separator;
						mSavefilePath = SDpath + "DownLoadAPKS";
						File dir = new File(mSavefilePath);
						if (!dir.exists()) {
							dir.mkdir();
						}
						URL url = new URL(mVersion_path);
						connection = (HttpURLConnection) url
								.openConnection();
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setConnectTimeout(30 * 1000);
						connection.connect();
						in = connection.getInputStream();
						int fileSize = connection.getContentLength();
						// Named after the version name, the same name installAPK rebuilds to find
						// the file.
						File apk = new File(mSavefilePath, mVersion_name);
						out = new FileOutputStream(apk);
						byte[] bytes = new byte[1024];
						int hasReadSize = 0;
						while (!mIsCancel) {
							int i = in.read(bytes);
							hasReadSize += i;
							// Percentage of the reported length read so far: 512000 of 1024000
							// bytes gives 50; the float cast keeps integer division from yielding
							// 0 until the end.
							mProgress = (int) ((float) hasReadSize
									/ fileSize * 100);
							mUpdateProgressHandler
									.sendEmptyMessage(DOWNLOADING);
							// A negative count from read marks end of stream; completion is
							// signalled and the loop left before that count can reach write.
							if (i < 0) {
								mUpdateProgressHandler
										.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							}
							out.write(bytes, 0, i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) out.close();
						if (in != null) in.close();
					} catch (Exception e) {
					}
					if (connection != null) connection.disconnect();
				}
			}
		}.start();
	}

	/**
	 * Created without a Looper argument, so it runs on the constructing thread; this lets the
	 * download thread update the progress bar and dialog without touching them directly.
	 */
	private Handler mUpdateProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOADING:
					mProgressbar.setProgress(mProgress);
					break;
				case DOWNLOAD_FINISH:
					mDownLoadDialog.dismiss();
					installAPK();
					break;
				default:
					break;
			}
		};
	};

	/** 安装apk */
	private void installAPK() {
		File apk = new File(mSavefilePath, mVersion_name);
		if (!apk.exists()) {
			return;
		}
		// A downloaded file whose package name or signatures differ from the installed app is
		// deleted and never handed to the installer.
		if (!isSignedLikeInstalled(apk)) {
			apk.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + apk.toString());
		intent.setDataAndType(uri,
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/** 校验下载的apk与已安装应用的包名和签名一致 */
	private boolean isSignedLikeInstalled(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			// A null result means the file could not be parsed as a package archive.
			if (archive == null || !"com.android.qukanzhan".equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo("com.android.qukanzhan",
					PackageManager.GET_SIGNATURES);
			Signature[] downloaded = archive.signatures;
			Signature[] current = installed.signatures;
			// Arrays.equals requires the same signatures in the same order; a missing or empty set
			// on either side counts as a mismatch.
			return downloaded != null && downloaded.length > 0
					&& current != null && Arrays.equals(downloaded, current);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
