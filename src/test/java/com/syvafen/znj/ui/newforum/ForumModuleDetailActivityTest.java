/*
 * Drives the forum board screen and the topic editor under Robolectric against the server's
 * records. A board is opened through board(), which supplies the fid and title extras, and the
 * tests wait on the UI or on store records through the polling helpers inherited from
 * ForumTestBase. The posting-gate test sets flags on sqforums record 1 and resets them in finally,
 * so later tests see the seed state. The editor tests check panel toggling, that a sent topic
 * lands in sqposts, that a sensitive word blocks sending, and that two album pictures reach the
 * topic page.
 */
package com.syvafen.znj.ui.newforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.syvafen.znj.CoreTests;
import com.syvafen.znj.R;
import com.syvafen.znj.album.localalbum.LocalAlbumTest;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.widget.hvpview.PullToRefreshInnerListView;

import com.syvafen.znj.ui.database.ZnjDataHelper;
import com.syvafen.znj.ui.filter.SensitiveWordUtil;

import org.junit.Ignore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * FORUM-06 版块页, FORUM-07 发帖 (敏感词拦下), 发帖权限 30016-30019.
 */
public class ForumModuleDetailActivityTest extends ForumTestBase {

    /**
     * fid selects the sqforums record and title is the header text that boardShowsHeaderAndTopics
     * expects to see.
     */
    private static Intent board(String fid, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumModuleDetailActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Opens the editor aimed at board 1, the same board whose gate flags
     * postingGateCodesRouteToTheirScreens changes.
     */
    private static Intent publish() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumPublishActivity2.class);
        intent.putExtra("fid", "1");
        intent.putExtra("title", "秦淮杂谈");
        return intent;
    }

    @Test
    public void boardShowsHeaderAndTopics() {
        Activity a = Robolectric.buildActivity(ForumModuleDetailActivity.class, board("1", "秦淮杂谈")).setup().get();
        View root = a.getWindow().getDecorView();
        // The expected header is built from the live subjectNum of board 1, so it follows whatever
        // count the store holds at that moment; for example a subjectNum of 2 gives "主题 2".
        assertTrue(waitShows(root, "主题 " + field("sqforums", "subjectNum", "id", "1")));
        assertTrue(shows(root, "秦淮杂谈"));
        assertTrue(anyListHas(root, "中山路晚高峰太堵了"));
        assertTrue(anyListHas(root, "老门东新开了一家鸭血粉丝汤"));
        // 版块的广告 (广告位 "1000" + 版块 id) 占出高度
        final View ad = a.findViewById(R.id.ad_container);
        // The height stays 0 until the ad view is laid out with content, so waitFor polls it
        // instead of reading it once.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ad.getHeight() > 0;
            }
        }));
    }

    @Test
    public void publishButtonChecksThePostingGateThenOpensTheEditor() {
        login();
        Activity a = Robolectric.buildActivity(ForumModuleDetailActivity.class, board("1", "秦淮杂谈")).setup().get();
        // Waiting for "主题" makes sure the board data has loaded before the publish button is
        // pressed.
        assertTrue(waitShows(a.getWindow().getDecorView(), "主题"));
        a.findViewById(R.id.forum_detail_publish).performClick();
        final ShadowActivity sa = Shadows.shadowOf(a);
        // The gate check does not finish inside performClick, so the test polls until the board
        // has started the editor for a result.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sa.peekNextStartedActivityForResult() != null;
            }
        }));
        // getNextStartedActivityForResult consumes the intent that the peek in the wait only
        // looked at.
        assertEquals(ForumPublishActivity2.class.getName(),
                sa.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void postingGateCodesRouteToTheirScreens() {
        login();
        // Each row holds a board flag, the dialog text that flag should raise, and the dialog's
        // button label. The flag is set to "9" on board 1 for that pass only.
        String[][] cases = {
                {"isCertificationPost", "该版块需要实名认证", "去认证"},
                {"isSignInPost", "该版块需要今日签到", "去签到"},
                {"userLevelPost", "您的等级不够", "去升级"},
                {"isLabelPost", "该版块需要兴趣标签", "去申请"}};
        for (final String[] c : cases) {
            setField("sqforums", c[0], "9", "id", "1");
            int labels = 0;
            try {
                // For the label gate the user must hold no label application. Each labelapps
                // record of uid 1 is renamed to "x1" one at a time and counted, until find returns
                // none.
                if ("isLabelPost".equals(c[0])) {
                    while (!records("labelapps", "uid", "1").isEmpty()) {
                        setField("labelapps", "uid", "x1", "uid", "1");
                        labels++;
                    }
                }
                Activity a = Robolectric.buildActivity(ForumModuleDetailActivity.class, board("1", "秦淮杂谈")).setup().get();
                assertTrue(waitShows(a.getWindow().getDecorView(), "主题"));
                a.findViewById(R.id.forum_detail_publish).performClick();
                // c[0] names the failing case in the assertion message.
                assertTrue(c[0], idleUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), c[1]);
                    }
                }));
                View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                assertTrue(c[0], shows(dialog, c[1]));
                assertTrue(c[0], shows(dialog, c[2]));
                // Dismissing matters because the wait condition requires isShowing; a dialog left
                // open from this pass could satisfy the next pass's wait early.
                ShadowDialog.getLatestDialog().dismiss();
            } finally {
                // finally resets the flag to "0" and renames exactly labels records back to uid 1,
                // so a failed case still leaves board 1 and the label data as they were. For
                // example, two renamed records take two loop turns.
                setField("sqforums", c[0], "0", "id", "1");
                for (; labels > 0; labels--) {
                    setField("labelapps", "uid", "1", "uid", "x1");
                }
            }
        }
    }

    @Test
    public void publishSavesATopic() {
        login();
        Activity a = Robolectric.buildActivity(ForumPublishActivity2.class, publish()).setup().get();
        // 表情 / 图片 各自打开自己的面板
        View faces = a.findViewById(R.id.publish_face_viewpager);
        View pictures = a.findViewById(R.id.publish_picked_picture_gridview);
        // Both panels start hidden; each button shows its own panel and hides the other.
        assertFalse(faces.isShown() || pictures.isShown());
        a.findViewById(R.id.publish_emoji_imageview).performClick();
        assertTrue(faces.isShown() && !pictures.isShown());
        a.findViewById(R.id.publish_addpic_image).performClick();
        assertTrue(pictures.isShown() && !faces.isShown());
        ((EditText) a.findViewById(R.id.publish_subject_edittext)).setText("新街口的银杏黄了");
        ((EditText) a.findViewById(R.id.publish_content_edittext)).setText("今天路过新街口，银杏叶子全黄了，很好看。");
        a.findViewById(R.id.publish_send_textview).performClick();
        // The post is confirmed through the sqposts store rather than the UI, then checked for
        // board 1 and the logged-in uid 1.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqposts", "subject", "新街口的银杏黄了").isEmpty();
            }
        }));
        assertEquals("1", field("sqposts", "forumId", "subject", "新街口的银杏黄了"));
        assertEquals("1", field("sqposts", "uid", "subject", "新街口的银杏黄了"));
        // This wait's result is not asserted; the assertTrue right after it reports a screen that
        // did not finish.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertTrue(a.isFinishing());
        // The board receives this result code, as the album test below passes it to receiveResult.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void sensitiveWordRejectsThePost() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        // The sensitive-word list has to be fetched into the local database first; the poll treats
        // any query exception as not ready yet.
        new SensitiveWordUtil(app).sendSensitiveRequest();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    return ZnjDataHelper.querySensiviteWord().contains("高利贷");
                } catch (Exception e) {
                    return false;
                }
            }
        }));
        Activity a = Robolectric.buildActivity(ForumPublishActivity2.class, publish()).setup().get();
        ((EditText) a.findViewById(R.id.publish_subject_edittext)).setText("急用钱看这里");
        ((EditText) a.findViewById(R.id.publish_content_edittext)).setText("低息高利贷，当天放款。");
        a.findViewById(R.id.publish_send_textview).performClick();
        // The looper is idled only once before the toast is read, so the rejection has to come
        // from the local word list; sqposts is then checked to hold no such subject.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.forum_module_publish_content_sensitive_character), ShadowToast.getTextOfLatestToast());
        assertTrue(records("sqposts", "subject", "急用钱看这里").isEmpty());
    }

    /**
     * core-24: 版块页 -> 发帖 -> 图片 -> 选择相册, 在相册里选两张照片 -> 完成(2) -> 发表; 从版块列表打开新帖,
     * 帖子页显示这两张图, 各是自己那张 (红 / 蓝), 不是占位图.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postWithTwoAlbumPicturesShowsBothOnItsPage() throws Exception {
        login();
        final Application app = RuntimeEnvironment.getApplication();
        // LocalAlbumTest prepares the two pictures that the later pick and the colour check rely
        // on.
        LocalAlbumTest.redAndBlue();
        Activity board = Robolectric.buildActivity(ForumModuleDetailActivity.class, board("1", "秦淮杂谈")).setup().get();
        assertTrue(waitShows(board.getWindow().getDecorView(), "主题"));
        board.findViewById(R.id.forum_detail_publish).performClick();
        final ShadowActivity sb = Shadows.shadowOf(board);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sb.peekNextStartedActivityForResult() != null;
            }
        }));
        // The intent is kept so that the same one can be handed back to receiveResult later.
        Intent toPublish = sb.getNextStartedActivityForResult().intent;
        final Activity publish = Robolectric.buildActivity(ForumPublishActivity2.class, toPublish).setup().get();
        // 图片 -> 加图的格子 -> 选择相册 -> Camera 相册, 点两张 -> 完成(2)
        publish.findViewById(R.id.publish_addpic_image).performClick();
        ((GridView) publish.findViewById(R.id.publish_picked_picture_gridview)).performItemClick(null, 0, 0);
        // The grid's first cell opens a popup window; its select_picture entry leads to the album,
        // and pickBoth drives the album through its started intent.
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture).performClick();
        LocalAlbumTest.pickBoth(Shadows.shadowOf(publish).getNextStartedActivity());
        ((EditText) publish.findViewById(R.id.publish_subject_edittext)).setText("玄武湖的荷花开了");
        ((EditText) publish.findViewById(R.id.publish_content_edittext)).setText("拍了两张，大家看看。");
        publish.findViewById(R.id.publish_send_textview).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return publish.isFinishing();
            }
        }));
        // The results between these separately built activities are passed by hand, using the
        // editor's result code; after that the board list includes the new topic.
        sb.receiveResult(toPublish, Shadows.shadowOf(publish).getResultCode(), null);

        // 版块列表里的新帖: 卡片上是这两张图 -> 帖子页
        final ListView list = ((PullToRefreshInnerListView)
                board.findViewById(R.id.pull_refresh_inner_listview)).getRefreshableView();
        assertTrue(listHas(list, "玄武湖的荷花开了"));
        // The new topic's row is found by matching its JSON. Its card must hold exactly two
        // images, and clicking the row starts the topic page read from nextStarted below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o != null && new Gson().toJson(o).contains("玄武湖的荷花开了")) {
                View card = list.getAdapter().getView(i, null, list);
                assertEquals(2, ((GridView) card.findViewById(R.id.live_forum_img_gridview)).getAdapter().getCount());
                list.performItemClick(null, i, 0);
            }
        }
        Activity post = Robolectric.buildActivity(NewForumCartDetailActivity.class,
                CoreTests.nextStarted(app, TIMEOUT_MS)).setup().get();
        View page = post.getWindow().getDecorView();
        assertTrue(waitShows(page, "拍了两张，大家看看。"));
        final LinearLayout pictures = (LinearLayout) page.findViewById(R.id.view_container);
        // view_container holds one child per picture, so 2 means both pictures reached the post.
        assertEquals(2, pictures.getChildCount());
        // 两张图都从服务器取到, 各是自己的颜色 (占位图是灰的)
        assertTrue(waitFor(() -> LocalAlbumTest.redAndBlueShown(pictures)));
    }
}
