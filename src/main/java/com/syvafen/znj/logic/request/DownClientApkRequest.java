/*
 * Downloads an APK from a URL into a local file and reports through a Handler, blocking the
 * calling thread while it runs. connetionProcess first asks createApkFile for a target file. It
 * then streams the HTTP body into that file in 8 KB chunks, sending a progress message whenever
 * the whole percentage changes, and finally sends an install Intent that points at the file. On a
 * timeout or other I/O failure, it deletes the partial file and sends an error message instead.
 * Once opened, the connection is disconnected on every path. Each message goes through
 * sendMessage, which does nothing when no Handler was given.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载新版本客户端安装包
 * <p>
 * 在调用者的工作线程中执行 {@link #connetionProcess()}，通过Handler通知：
 * 1001 下载进度(arg1 为百分比)，1000 下载完成(obj 为安装Intent)，
 * 500 网络错误，2000 超时，9999 文件无法保存。
 */
public class DownClientApkRequest {
    private static final String TAG = "DownClientApkRequest";

    /** 下载完成 */
    private static final int MSG_SUCCESS = 1000;
    /** 下载进度 */
    private static final int MSG_PROGRESS = 1001;
    /** 网络错误 */
    private static final int MSG_NETWORK_ERROR = 500;
    /** 网络超时 */
    private static final int MSG_TIMEOUT = 2000;
    /** 文件无法保存 */
    private static final int MSG_FILE_ERROR = 9999;

    /**
     * Used for both the connect timeout and the read timeout, so a 30-second stall in either phase
     * raises SocketTimeoutException.
     */
    private static final int TIMEOUT = 30 * 1000;

    private Context context;
    private Handler handler;
    private String downloadUrl;
    private String versionName;

    /**
     * @param context     上下文
     * @param handler     接收下载结果的Handler
     * @param downloadUrl 安装包地址
     * @param versionName 版本名称(用于安装包文件名)
     */
    public DownClientApkRequest(Context context, Handler handler, String downloadUrl, String versionName) {
        this.context = context;
        this.handler = handler;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
    }

    /**
     * 下载安装包(阻塞，需在工作线程中调用)
     *
     * @throws Exception 下载地址错误等其它异常
     */
    public void connetionProcess() throws Exception {
        // The file is chosen before connecting, so a storage failure is reported as MSG_FILE_ERROR
        // without any network traffic.
        File apkFile = createApkFile();
        if (apkFile == null) {
            sendMessage(MSG_FILE_ERROR, 0, null);
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request. Any status other than 200, such as 404, is
            // reported as a network error with the text "HTTP <status>".
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                LogUtil.d(TAG, "connetionProcess", downloadUrl + " status=" + status);
                sendMessage(MSG_NETWORK_ERROR, 0, "HTTP " + status);
                return;
            }
            // The content length is -1 when the server sends none; in that case no progress
            // messages are sent, only the final result.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(apkFile);
                byte[] buf = new byte[8192];
                long done = 0;
                // Starts at -1 so that the first chunk always sends a progress message, even at 0
                // percent.
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is multiplied before dividing so that small ratios are not lost,
                        // and long avoids overflow on large files. For example, 81,920 of
                        // 8,192,000 bytes gives 8,192,000 / 8,192,000 = 1 percent, while 4,096
                        // bytes gives 0.
                        int percent = (int) (done * 100 / total);
                        // A message is sent only when the integer percentage changes, so a correct
                        // length yields at most 101 progress messages (0 to 100), whatever the
                        // chunk count.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            sendMessage(MSG_PROGRESS, percent, null);
                        }
                    }
                }
                out.flush();
            } finally {
                // Closing in finally releases both streams even if a read or write throws; the
                // exception still reaches the outer catch.
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        } catch (SocketTimeoutException e) {
            LogUtil.e(TAG, "connetionProcess", e);
            // The partial file is removed so that a truncated APK is not left behind to be
            // installed.
            apkFile.delete();
            sendMessage(MSG_TIMEOUT, 0, e.toString());
            return;
        } catch (IOException e) {
            LogUtil.e(TAG, "connetionProcess", e);
            apkFile.delete();
            sendMessage(MSG_NETWORK_ERROR, 0, e.toString());
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only when the copy finished without an exception. The Intent asks the system to
        // open the file as an Android package.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        sendMessage(MSG_SUCCESS, 0, intent);
    }

    /**
     * 在下载目录中建立安装包文件
     */
    private File createApkFile() {
        // Prefers the application's configured download path and falls back to the constant SD
        // path when the application instance is not available.
        String dirPath = ZNJApplication.getInstance() != null
                ? ZNJApplication.getInstance().getDownloadSavePath() : GlobalConstant.DOWNLOAD_PATH_SD;
        File dir = new File(dirPath);
        // If the directory neither exists nor can be created, the app's external files directory
        // is used instead, and internal storage is used if external storage is unavailable.
        if (!dir.exists() && !dir.mkdirs()) {
            // SD卡不可用时保存到应用自己的目录
            if (context == null) {
                // Without a context, no fallback directory can be found, so null makes the caller
                // report a file error.
                return null;
            }
            dir = context.getApplicationContext().getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getApplicationContext().getFilesDir();
            }
        }
        // For example, a versionName of "2.1" gives znj_2.1.apk, and a null versionName gives
        // znj.apk.
        String name = "znj" + (versionName == null ? "" : "_" + versionName) + ".apk";
        File file = new File(dir, name);
        // An earlier download with the same name is removed first. If it cannot be deleted,
        // returning null makes the caller report a file error.
        if (file.exists() && !file.delete()) {
            return null;
        }
        return file;
    }

    /**
     * Packs what, arg1 and obj into a Handler message; the second integer argument is always 0.
     */
    private void sendMessage(int what, int arg1, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
        }
    }
}
