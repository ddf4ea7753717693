/*
 * Drives the profile screen end to end under Robolectric against the stub portal server. Each test
 * logs in as seed user 1 through the real login screen, builds UserInformationActivity, and polls
 * with idleUntil for background loads before asserting. The pickers and the photo compressor are
 * started by the profile screen. So the helpers take the next started Intent, build that activity
 * from it, act on it, and feed its result back with receiveResult. Tests write to the shared
 * PortalData store, so restoreSeedProfile puts the edited user-1 fields back after each test, and
 * later tests start from the seed values.
 */
package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressActivity;
import com.syvafen.znj.widget.FlowLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** USER-09: 个人资料: 看资料和标签, 从选项页选学历, 改真实姓名, 保存; 从相册换头像. */
public class UserInformationActivityTest extends PortalTestBase {

    /**
     * Runs after every test, failed ones included, because PortalData outlives a single test. It
     * resets only the four fields these tests change: real name, education, hobby and avatar URL.
     */
    @After
    public void restoreSeedProfile() {
        PortalData.set("users", "1", "fullname", "张小明");
        PortalData.set("users", "1", "education", "本科");
        PortalData.set("users", "1", "favourite", "读书");
        PortalData.set("users", "1", "headImageUrl", "https://app.cityportal.example/upload/avatar/u1.png");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Logs in first because the screen shows the logged-in user's data. The options request fills
     * the static userExtraInfoHashMap in the background, so waiting for its education key means
     * that fetch has finished before any row is clicked.
     */
    private static UserInformationActivity openLoggedIn() {
        UserLogin.asUser1();
        final UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        // 选项 (users/getuinfo) 到了
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalConstant.UserInfoPreference.userExtraInfoHashMap.containsKey("education");
            }
        }));
        return info;
    }

    /**
     * Clicks a profile row and checks that the started Intent targets the expected picker. It
     * builds the picker from that same Intent, so the picker gets the extras the profile screen
     * set. It then clicks the entries labelled option, confirms with the title's right button, and
     * hands the picker's result back to the profile screen.
     */
    private static <T extends Activity> T pickFrom(UserInformationActivity info, int row, Class<T> picker, int requestCode,
                                                  String option) {
        info.findViewById(row).performClick();
        Intent in = shadowOf(info).getNextStartedActivity();
        assertEquals(picker.getName(), in.getComponent().getClassName());
        T a = Robolectric.buildActivity(picker, in).setup().get();
        ListView list = (ListView) a.findViewById(R.id.income_choose_list);
        // The loop does not stop at a match, so every entry whose item value equals option gets
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) list.getAdapter().getItem(i);
            if (option.equals(item.get("item"))) {
                shadowOf(list).performItemClick(i);
            }
        }
        a.findViewById(R.id.common_title_right).performClick();
        // A picker that stays open has not delivered its choice, so handing back its result would
        // test nothing.
        assertTrue(a.isFinishing());
        // Plays the framework's part of returning the picker's result code and data to the profile
        // screen's result handling.
        shadowOf(info).receiveResult(in, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return a;
    }

    /**
     * Education is a single choice and replaces the seed value. The hobby choice is added after
     * the seed value with a comma, so the seed value followed by the chosen label gives the
     * comma-joined text checked below. After the real name is edited and saved, all three fields
     * are read back from the server's copy.
     */
    @Test
    public void editEducationAndRealNameThenSave() {
        final UserInformationActivity info = openLoggedIn();
        assertEquals("秦淮居民", text(info, R.id.user_info_username));
        assertEquals("张小明", text(info, R.id.user_info_realname));
        assertEquals("1990-05-01", text(info, R.id.user_info_birthday));
        assertEquals("本科", text(info, R.id.user_info_education));
        // 标签云: 已得到的标签 + 末尾的“申请”项
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((FlowLayout) info.findViewById(R.id.group_autolinefeed)).getChildCount() == 2;
            }
        }));
        assertEquals("美食达人", ((TextView) ((FlowLayout) info.findViewById(R.id.group_autolinefeed)).getChildAt(0)).getText());

        pickFrom(info, R.id.user_info_education_layout, UserInfoEducationEditActivity.class, 1, "硕士及以上");
        assertEquals("硕士及以上", text(info, R.id.user_info_education));
        pickFrom(info, R.id.user_info_hobby_layout, UserInfoHobbyEditActivity.class, 0, "摄影");
        assertEquals("读书,摄影", text(info, R.id.user_info_hobby));

        ((EditText) info.findViewById(R.id.user_info_realname)).setText("张晓明");
        // Saving sends a request, and the screen finishes only after the reply. So the test waits
        // for it to finish before reading the toast and the stored fields.
        info.findViewById(R.id.common_title_right).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return info.isFinishing();
            }
        }));
        assertEquals("个人信息修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张晓明", PortalData.field("users", "1", "fullname"));
        assertEquals("硕士及以上", PortalData.field("users", "1", "education"));
        assertEquals("读书,摄影", PortalData.field("users", "1", "favourite"));
    }

    /**
     * An empty real name is refused with a toast when saving. The same open screen is then used to
     * check that the delivery row starts the address list.
     */
    @Test
    public void realNameIsRequiredAndAddressRowOpensAddresses() {
        UserInformationActivity info = openLoggedIn();
        ((EditText) info.findViewById(R.id.user_info_realname)).setText("");
        info.findViewById(R.id.common_title_right).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.user_info_delivery_layout).performClick();
        assertEquals(UserDeliveryAddressActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * openLoggedIn runs first so the user is logged in and the options fetch is done. The hobby
     * picker is built directly with an empty request extra, meaning no prior choice, so confirming
     * with nothing selected must give the prompt toast.
     */
    @Test
    public void hobbyPickerNeedsAtLeastOneChoice() {
        openLoggedIn();
        UserInfoHobbyEditActivity hobby = Robolectric.buildActivity(UserInfoHobbyEditActivity.class,
                new Intent().putExtra("request", "")).setup().get();
        hobby.findViewById(R.id.common_title_right).performClick();
        assertEquals("请选择兴趣爱好", ShadowToast.getTextOfLatestToast());
    }

    /** 相册给回 content 这个文件, 压缩页跑完并把结果交回个人资料页; 返回压缩页. */
    private static CompressPhotoActivity pickFromAlbum(UserInformationActivity info, byte[] content) {
        // The icon row opens a popup window, which Robolectric records on the application. Its
        // select_picture button starts the ACTION_PICK intent checked next.
        info.findViewById(R.id.user_info_icon_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_picture).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The Uri is any media address. Registering an input stream for it makes the content
        // resolver return exactly the given bytes when the app opens the picked file.
        Uri picked = Uri.parse("content://media/external/images/media/77");
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(content));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // After a picked image, the profile screen starts CompressPhotoActivity. The compressor is
        // built from that Intent, so it gets whatever extras the profile screen put on it.
        Intent toCompress = shadowOf(info).getNextStartedActivity();
        assertEquals(CompressPhotoActivity.class.getName(), toCompress.getComponent().getClassName());
        final CompressPhotoActivity compress = Robolectric.buildActivity(CompressPhotoActivity.class, toCompress).setup().get();
        assertEquals("图片处理中...", ((TextView) compress.findViewById(R.id.compress_photo_text)).getText().toString());
        // Compression runs in the background. Finishing marks its end, whether it ends with a
        // result or a cancel.
        assertTrue("compressing never ended", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return compress.isFinishing();
            }
        }));
        // The compressor's result, OK or canceled, goes back to the profile screen, which then
        // either uploads or does nothing.
        shadowOf(info).receiveResult(toCompress, shadowOf(compress).getResultCode(), shadowOf(compress).getResultIntent());
        return compress;
    }

    /**
     * “我的”头像 -> 个人资料 -> 修改头像 -> 从相册选择, 用程序运行时的真图形: 不是图片的文件读不出,
     * 不上传; 一张红色的图压缩后上传, 新头像 (红色) 显示并记到用户名下.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAvatarFromTheAlbumIsCompressedAndUploaded() throws Exception {
        UserLogin.asUser1();
        Intent toInfo = MyTab.open().click(R.id.my_avatar);
        assertEquals(UserInformationActivity.class.getName(), toInfo.getComponent().getClassName());
        final UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class, toInfo).setup().get();
        // Kept so the test can show that the failed attempt leaves the stored avatar unchanged.
        String oldHead = PortalData.field("users", "1", "headImageUrl");

        // Text bytes cannot be decoded as an image, so the compressor shows the read-failure toast
        // and finishes with RESULT_CANCELED.
        CompressPhotoActivity failed = pickFromAlbum(info, "不是图片".getBytes("UTF-8"));
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertEquals(oldHead, PortalData.field("users", "1", "headImageUrl"));

        // An 80x60 solid red PNG is a real, decodable image under native graphics. Its single
        // colour lets the shown avatar be checked pixel by pixel later.
        Bitmap red = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        pickFromAlbum(info, png.toByteArray());
        // The latest toast is the failure message, so a timeout shows what the screen said
        // instead.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // A successful upload replaces the stored avatar address with the server's file address,
        // which carries an id parameter.
        String head = PortalData.field("users", "1", "headImageUrl");
        assertTrue(head, head.contains("upload/file?id="));
        // 传上去的是压缩后的 JPEG, 不是相册里的原图
        java.io.InputStream uploaded = new java.net.URL(head).openStream();
        // JPEG data begins with the bytes 0xFF 0xD8, and PNG data does not. These two reads show
        // the file was re-encoded by the compressor, not taken as picked.
        assertEquals(0xFF, uploaded.read());
        assertEquals(0xD8, uploaded.read());
        uploaded.close();
        // 头像框里画出的是传上去的红图
        final ImageView icon = (ImageView) info.findViewById(R.id.user_info_icon);
        assertTrue("new avatar never shown", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The drawable is drawn into a 60x60 bitmap and its centre pixel (30,30) is
                // tested. This passes whatever scaling the drawable applies, as long as the centre
                // is red. The bounds of 240 and 16 leave room for JPEG colour loss.
                Bitmap shown = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                icon.getDrawable().setBounds(0, 0, 60, 60);
                icon.getDrawable().draw(new Canvas(shown));
                int p = shown.getPixel(30, 30);
                return Color.red(p) > 240 && Color.green(p) < 16 && Color.blue(p) < 16;
            }
        }));
    }
}
