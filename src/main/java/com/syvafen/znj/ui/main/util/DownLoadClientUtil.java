/*
 * Checks a remote endpoint for a newer app version, stores its details in shared preferences, and
 * later offers an upgrade dialog that downloads the APK. sendUpdateRequest posts the request, and
 * the reply arrives on updateHandler. dealVersionUpdate saves the fields only when the version is
 * newer, and the callback fires after every reply. update() reads the saved fields back into a
 * VersionItem and shows the dialog. Its OK button runs downClient, which shows a ProgressDialog
 * and runs DownClientApkRequest on a worker thread that reports through downClientHandler.
 * update() depends on fields saved by an earlier check; without one, every value is an empty
 * string.
 */
package com.syvafen.znj.ui.main.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.VersionItem;
import com.syvafen.znj.logic.model.response.VersionResp;
import com.syvafen.znj.logic.request.DownClientApkRequest;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.CommonDialogNew;

import java.util.HashMap;
import java.util.Map;

public class DownLoadClientUtil {
    private Context mContext;
    /**
     * Created anew by each downClient call and read by both handlers, so it can be dismissed from
     * either path.
     */
    private ProgressDialog progressDialog = null;// 进度条
    /**
     * Built on the first updateDialog call and reused afterwards.
     */
    private CommonDialogNew dialog;// 更新提示框
    public static final int UPDATE_PROGRESSBAR = 1001;// 更新进度条

    DownLoadCallBack downloadCallBack;

    /**
     * Both handler fields use the no-argument Handler constructor, so this object must be built on
     * a thread with a Looper, normally the main thread, where replies are then delivered.
     */
    public DownLoadClientUtil(Context mContext, DownLoadCallBack downloadCallBack) {
        this.mContext = mContext;
        this.downloadCallBack = downloadCallBack;
    }

    /**
     * 版本更新请求
     */
    public void sendUpdateRequest() {
        // The fixed "device_type" value is the only request parameter.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("device_type", "80");
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "https://ver.update.example/version/update",
                reqMap, VersionResp.class, updateHandler);
    }

    /**
     * Receives the result of sendUpdateRequest; only code 1000 with a VersionResp in obj is
     * processed, and every other code is ignored apart from the steps before and after the switch.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the shared progress indicator first so it is closed for every reply,
            // including failures.
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof VersionResp) {
                        VersionResp resp = (VersionResp) msg.obj;
                        dealVersionUpdate(resp);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every reply, whether or not an update was found, so callers can continue
            // their own flow.
            if(downloadCallBack!=null)
            downloadCallBack.callback();
        }
    };


    /**
     * 处理版本更新
     *
     * @param resp
     */
    private void dealVersionUpdate(VersionResp resp) {
        if (resp != null) {
            String errCode = resp.getError();
            VersionItem item = resp.getVersionItem();
            if ("200".equals(errCode) && item != null) {
                // Stays 0 when the code is missing or not numeric, and the check below then
                // rejects it.
                int versionCode = 0;
                try {
                    versionCode = Integer.valueOf(item.getVersionCode());
                } catch (Exception e) {
                }
                String apkUrl = item.getApkUrl();
                // Saves only when a URL exists and the remote code is greater than the installed
                // one; for example "12" against an installed 11 is saved, while "11" or "abc" is
                // not.
                if (!StringUtil.isEmpty(apkUrl) && versionCode > 0 && versionCode > GlobalVariable.versionCode) {
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("url", item.getApkUrl());
                    maps.put("version", item.getVersionCode());
                    maps.put("version_name", item.getVersionName());
                    maps.put("update_type", item.getType());
                    maps.put("desc", item.getDescription());
                    // These keys are the ones update() reads back, so renaming one here means
                    // changing it there as well.
                    SharedPreferencesUtil.saveSharedPreferences(mContext, maps);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = sp.edit();
                    //下载开关
                    editor.putBoolean("download_flag", false);
                    // commit() writes synchronously, so the flag is stored before the handler
                    // finishes.
                    editor.commit();
                }
            }
        }
    }

    //更新的方法
    public void update() {
        // Missing keys default to "", which leaves the dialog title without a version suffix and
        // the download URL empty.
        String type = SharedPreferencesUtil.getSharedPreferences(mContext, "update_type", "");
        VersionItem versionItem = new VersionItem();
        versionItem.setApkUrl(SharedPreferencesUtil.getSharedPreferences(mContext, "url", ""));
        versionItem.setDescription(SharedPreferencesUtil.getSharedPreferences(mContext, "desc", ""));
        versionItem.setType(type);
        versionItem.setVersionCode(SharedPreferencesUtil.getSharedPreferences(mContext, "version", ""));
        versionItem.setVersionName(SharedPreferencesUtil.getSharedPreferences(mContext, "version_name", ""));

        updateDialog(versionItem);
    }

    /**
     * 更新对话框
     *
     * @param item
     */
    private void updateDialog(final VersionItem item) {
        // Skips the dialog while a download's progress dialog is still on screen, so a second
        // download cannot start over it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            String type = item.getType();
            String message = item.getDescription();
            String title;
            if (!StringUtil.isEmpty(item.getVersionName())) {
                title = mContext.getString(R.string.ysh_new_version)
                        + "\t\tv" + item.getVersionName();
            } else {
                title = mContext.getString(R.string.ysh_new_version);
            }
            // The title and message are only passed at construction, so a reused dialog keeps
            // those from its first creation.
            if (dialog == null) {
                dialog = new CommonDialogNew(mContext, title, message);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The final item is captured so the click downloads the URL and version name that were
            // shown.
            dialog.setOkButton(true, "升级", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downClient(item.getApkUrl(),
                            item.getVersionName());
                }
            });
            // 类型为"1"时强制更新，不显示取消按钮
            if (!StringUtil.isEmpty(type) && "1".equals(type)) {
                dialog.setCancelButton(false, null, null);
            } else {
                dialog.setCancelButton(true, "取消", null);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(GlobalVariable.onKeyListener);
            dialog.showDialog();
        }
    }

    /**
     * 下载最新客户端
     *
     * @param downloadUrl
     * @param versionName
     */
    protected void downClient(final String downloadUrl, final String versionName) {
        // Replaces the field, so later handler messages act on this dialog; it opens at "0%" until
        // the first progress message arrives.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(R.string.update_client_title);
        progressDialog.setMessage(mContext.getString(R.string.update_downloading_percent, "0%"));
        progressDialog.setOnKeyListener(GlobalVariable.onKeyListener);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The download runs off the main thread; DownClientApkRequest receives downClientHandler
        // to post its progress and result codes back.
        new Thread() {
            @Override
            public void run() {
                // 下载客户端请求
                DownClientApkRequest downClientApkRequest = new DownClientApkRequest(mContext, downClientHandler, downloadUrl, versionName);
                try {
                    downClientApkRequest.connetionProcess();
                } catch (Exception e) {
                    // 提示需在主线程中显示
                    downClientHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            showToast(mContext.getResources().getString(R.string.update_client_fail));
                        }
                    });
                }
            };
        }.start();
    }

    /**
     * 下载客户端响应处理
     */
    private Handler downClientHandler = new Handler() {
        // Each code except UPDATE_PROGRESSBAR closes the progress dialog, and each failure code
        // adds its own toast.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UPDATE_PROGRESSBAR:
                    // arg1 holds the percentage; for example 42 becomes "42%" inside the
                    // update_downloading_percent string.
                    progressDialog.setMessage(
                            mContext.getString(R.string.update_downloading_percent, msg.arg1 + "%"));
                    break;
                case 1000:
                    closeProgressDialog();
                    // For code 1000 the sender must put an Intent in obj, or the cast fails.
                    Intent it = (Intent) msg.obj;
                    // FLAG_ACTIVITY_NEW_TASK lets the Intent start even when mContext is not an
                    // Activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                    break;
                case -1:
                case 9999:
                    closeProgressDialog();
                    showToast(mContext.getString(R.string.system_error));
                    break;
                case 500:
                    closeProgressDialog();
                    showToast(mContext.getString(R.string.network_error));
                    break;
                case 2000:
                    closeProgressDialog();
                    showToast(mContext.getString(R.string.network_timeout));
                    break;
                // Any unlisted code is treated as a failed download.
                default:
                    closeProgressDialog();
                    showToast(mContext.getString(R.string.update_client_fail));
                    break;
            }
        }

        protected void closeProgressDialog() {
            // Guards against a message arriving before downClient has created the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    };

    /**
     * 显示提示信息
     *
     * @param message
     */
    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
