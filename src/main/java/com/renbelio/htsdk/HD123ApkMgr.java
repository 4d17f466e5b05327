/*
 * Downloads an APK from a URL into a folder under the app cache and then opens the system
 * installer for it. One lazily created instance holds the context, save path, file name, progress
 * and cancel flag that the download thread and installer share. downloadAPK checks permissions on
 * the caller's thread and returns false after starting a request, so the caller must call again
 * once access is granted. A background thread streams the file and posts message 2 to a Handler,
 * which runs installAPK on the Handler's own thread.
 */
package com.renbelio.htsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class HD123ApkMgr {
    static HD123ApkMgr instance;
    public static String TAG = "ADManager";

    public static HD123ApkMgr getInstance() {
        if (instance == null) {
            instance = new HD123ApkMgr();
        }
        return instance;
    }

    /**
     * Replaced by each downloadAPK call and used by the permission checks, the settings intents
     * and installAPK.
     */
    private Context mContext;

    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private float mProgress;
    /* 是否取消更新 */
    private boolean mIsCancel = false;


    private String download_url = "1.0";
    private String apk_name = "new_app.apk";


    /**
     * True means only that the permissions passed and the thread started; download or install
     * errors are printed and never reach the caller.
     */
    public boolean downloadAPK(String file_url, Context ctx) {
        mContext = ctx;
        download_url = file_url;
        // mContext must be assigned before this call because the checks read it.
        if (!myRequetPermission()) {
            return false;
        }

        // A new time-based name on each call; old files are cleared from the folder below.
        apk_name = new Date().getTime() + ".apk";
        mIsCancel = false;
        Toast.makeText(ctx, "正在下载中..", Toast.LENGTH_LONG).show();
        //下载函数
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The download runs only when external storage reports MEDIA_MOUNTED;
                    // otherwise the thread ends without writing or installing anything.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String cachePath = mContext.getCacheDir() + "/";
                        mSavePath = cachePath + "game_download_installer_apk";
                        File file = new File(mSavePath);
                        // Deletes each entry of the folder so only the new APK is left; a
                        // non-empty subfolder is not removed because delete fails on it.
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                File[] files = file.listFiles();
                                if (null != files) {
                                    for (int i = 0; i < files.length; i++) {
                                        // 删除子文件
                                        files[i].delete();
                                    }
                                }
                            }
                        } else {
                            file.mkdir();
                        }

                        // chmod 755 on the folder; any failure is only printed.
                        setPermission(mSavePath);
                        File apkFile = new File(mSavePath, apk_name);
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        apkFile.createNewFile();
                        // FileOutputStream 可以用于写入byte类型数据的流
                        FileOutputStream fos = new FileOutputStream(apkFile);


                        URL url = new URL(file_url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        //获取上面url的输入流（实际上是下载）
                        InputStream is = conn.getInputStream();
                        // -1 when the server sends no length.
                        int length = conn.getContentLength();
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        int completedSize = 0;
                        // The loop ends at end of stream, when the cancel flag is set or when the
                        // expected length is reached.
                        while (! mIsCancel) {
                            len = is.read(buffer);
                            if (len < 0) {
                                break;
                            }
                            //fos.write(buff, 0, numRead)表示将byte数组的指定长度(长度为numRead)的数据写入到输出流中
                            fos.write(buffer, 0, len);
                            completedSize += len;
                            // Fraction done: 512 of 2048 bytes gives 0.25; with an unknown length
                            // of -1 it is negative.
                            mProgress = ((float) completedSize / length);
                            if (length >= 0 && completedSize >= length) {
                                // Marks the download finished; the next downloadAPK clears it
                                // again.
                                mIsCancel = true;

                                break;
                            }
                        }
                        fos.close();
                        is.close();
                        // With a known length, a stream that ends early throws here and skips the
                        // install; with length -1 this test never fires.
                        if (completedSize < length) {
                            throw new IOException("download ended at " + completedSize + " of " + length);
                        }
                        // Hands off to the Handler so installAPK runs on its thread rather than
                        // the download thread.
                        mUpdateProgressHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();
        return true;

    }

    /**
     * Checks storage permission first, then permission to install packages. Each failure starts an
     * asynchronous request and returns false at once, using request code 1 and the activity from
     * HD123AdManager.
     */
    private boolean myRequetPermission() {
        int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //权限没有授权
            ActivityCompat.requestPermissions(HD123AdManager.getInstance().getCurrentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }

        //版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                //请求安装未知应用来源的权限
                toInstallPermissionSettingIntent();
                return false;

            }
        } else {
            // Below API 26, REQUEST_INSTALL_PACKAGES goes through the runtime permission check
            // instead.
            int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.REQUEST_INSTALL_PACKAGES);
            if (permission2 != PackageManager.PERMISSION_GRANTED) {
                //权限没有授权
                ActivityCompat.requestPermissions(HD123AdManager.getInstance().getCurrentActivity(), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
                return false;
            }
        }

        return true;

    }

    //跳转到设置-允许安装未知来源-页面
    private void toInstallPermissionSettingIntent() {
        // The "package:" URI opens the unknown-sources setting for this app only.
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        mContext.startActivity(intent);

    }


    /**
     * 通过命令修改手机文件操作权限
     *
     * @param path
     */
    private void setPermission(String path) {
        String command = "chmod 755 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            // Starts the process without waiting for it or checking its exit status.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* 更新进度条 */

    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "download.mUpdateProgressHandler1=" + mProgress);
                    break;

                case 2:
                    Log.d(TAG, "download.mUpdateProgressHandler2=" + mProgress);
                    installAPK();
                    break;
            }
        }
    };


    /* 进行文件安装 */
    private void installAPK() {

        // Runs chmod 755 on the APK file itself before it is handed to the installer.
        setPermission(mSavePath + File.separator + apk_name);
        Log.d(TAG, "download.installAPK1");
        File apkFile = new File(mSavePath, apk_name);
        if (!apkFile.exists()) {
            Log.d(TAG, "download.installAPK2");
            return;
        }
        Log.d(TAG, "download.installAPK3");

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.putExtra("name", "saaa");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        Uri data;
        String authority = mContext.getPackageName();
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 生成文件的访问uri
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(mContext, authority + ".fileprovider", apkFile);
        } else {
            data = Uri.fromFile(apkFile);
        }
        i.setDataAndType(data, "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);


    }

    // 调到安装应用列表页面
    private void startInstallPermissionSettingActivity() {
        // Opens the general unknown-sources list, with no package given.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
