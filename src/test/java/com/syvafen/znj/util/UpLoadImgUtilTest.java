/*
 * Uploads two small files through UpLoadImgUtil and checks what reaches the portal test server.
 * pictures() writes two files into the app cache and wraps each as an ImgCompressItem. Each test
 * passes them to an UpLoadImgUtil with a listener, calls uploadMultiFile, and waits through
 * idleUntil until the listener has written its result. The logged-in case checks the joined ids
 * against the server's uploads records, and the logged-out case checks only that onfail was
 * reached. The @After hook clears the login cookie and uid, so a login from one test does not
 * carry into the next.
 */
package com.syvafen.znj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.ZNJApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * core-24 发帖/回复/评价的图片上传 (UpLoadImgUtil -> FileUploadManager -> common/upload):
 * 两张图都传到服务器 (记在登录用户名下), 调用方拿到 "id_id"; 没登录时服务器拒绝, 调用方收到失败.
 */
public class UpLoadImgUtilTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        // Both the stored cookie and the in-memory uid are reset, because the login test sets
        // both.
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
    }

    private List<ImgCompressItem> pictures() throws Exception {
        List<ImgCompressItem> list = new ArrayList<ImgCompressItem>();
        for (int i = 1; i <= 2; i++) {
            File f = new File(app.getCacheDir(), "post" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(f);
            // File i holds 100*i+7 zero bytes, so the files are 107 and 207 bytes long; the
            // server's size fields are matched against these numbers later.
            out.write(new byte[100 * i + 7]);
            out.close();
            ImgCompressItem item = new ImgCompressItem();
            item.setPath(f.getAbsolutePath());
            item.setFileName(f.getName());
            item.setLength(f.length());
            // Width and height are set by hand; nothing in this test decodes the bytes as an
            // image.
            item.setWidth(640);
            item.setHeight(480);
            list.add(item);
        }
        return list;
    }

    @Test
    public void postPicturesAreUploadedAndTheirIdsJoined() throws Exception {
        CoreTests.login(app);
        // A one-element array lets the anonymous listener hand a value back to the test thread.
        // null means no callback yet, and "fail" marks onfail, so the wait also ends on failure;
        // "fail" then splits into one part and the length assert prints it.
        final String[] ids = {null};
        new UpLoadImgUtil(app, pictures(), UpLoadImgUtil.FLAG_GB_POST, new UpLoadImgUtil.UploadListerner() {
            public void upload(String str) {
                ids[0] = str;
            }

            public void onfail() {
                ids[0] = "fail";
            }
        }).uploadMultiFile();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ids[0] != null;
            }
        }));

        // A success result is the ids joined by underscores, e.g. "12_13" splits into two parts;
        // the message argument shows the raw string when the count is wrong.
        String[] parts = ids[0].split("_");
        assertEquals(ids[0], 2, parts.length);
        List<String> sizes = new ArrayList<String>();
        for (String id : parts) {
            sizes.add(PortalData.field("uploads", id, "size"));
            // Each upload must be recorded under the uid that login set.
            assertEquals(ZNJApplication.getInstance().uid, PortalData.field("uploads", id, "uid"));
        }
        // The order of the ids is not assumed; only both file sizes must appear.
        assertTrue(sizes.toString(), sizes.contains("107") && sizes.contains("207"));
    }

    @Test
    public void loggedOutUploadIsReportedAsFailed() throws Exception {
        final boolean[] failed = {false};
        new UpLoadImgUtil(app, pictures(), UpLoadImgUtil.FLAG_DISCOUNT_COMMENT, new UpLoadImgUtil.UploadListerner() {
            public void upload(String str) {
            }

            public void onfail() {
                failed[0] = true;
            }
        }).uploadMultiFile();
        // Only the failure flag is awaited; upload() is left empty, so a success would leave the
        // flag false and the assert would fail.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return failed[0];
            }
        }));
    }
}
