/*
 * Exercises the upgrade flow shown on MainActivity's home screen: newVersionFound stores an update
 * record and clears download_flag before launch, so the activity shows a CommonDialogNew prompt.
 * Confirming should download the package and start an ACTION_VIEW intent for it, checked by
 * opening the file as a zip; a forced update ("1") must hide the cancel button. The @After hook
 * restores download_flag for later tests.
 */
package com.syvafen.znj.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.widget.CommonDialogNew;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * core-27 升级: 启动时查到的新版本在首页提示; "升级" 从替身服务器下载安装包, 下完交给系统安装;
 * 强制更新 (type "1") 没有"取消".
 */
public class UpdateDownloadTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * type is stored as update_type: "0" normal, "1" forced, as the two tests use them.
     */
    private void newVersionFound(String type) {
        Map<String, String> update = new HashMap<String, String>();
        update.put("url", "https://ver.update.example/download/zld-1.2.0.apk");
        update.put("version", "68");
        update.put("version_name", "1.2.0");
        update.put("update_type", type);
        update.put("desc", "新版本");
        SharedPreferencesUtil.saveSharedPreferences(app, update);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_flag", false).commit();
    }

    @After
    public void clear() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_flag", true).commit();
    }

    /**
     * First showing CommonDialogNew among shown dialogs, or null when none is showing.
     */
    private static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonDialogNew && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void upgradeDownloadsThePackageAndOpensTheInstaller() throws Exception {
        newVersionFound("0");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = prompt();
        assertNotNull(d);
        d.findViewById(R.id.common_dialog_confirm).performClick();

        Intent install = null;
        // Polls up to 20 times, waiting up to 1000 ms each, about 20 s in all, skipping intents
        // that are not ACTION_VIEW.
        for (int i = 0; i < 20 && install == null; i++) {
            Intent next = CoreTests.nextStarted(app, 1000);
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install = next;
            }
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path is the downloaded file; a non-empty file that opens as a zip and
        // contains assets/version.txt shows the package came from the server and is complete.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        ZipFile zip = new ZipFile(apk);
        assertNotNull("下载的是服务器给的安装包", zip.getEntry("assets/version.txt"));
        zip.close();
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        newVersionFound("1");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = prompt();
        assertNotNull(d);
        // Forced updates hide cancel with GONE, so it takes no space and cannot be tapped.
        assertEquals(android.view.View.GONE, d.findViewById(R.id.common_dialog_cancel).getVisibility());
    }
}
