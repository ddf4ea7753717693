/*
 * Builds a post row holding three pictures through AddImgUtil on a bare activity and taps the
 * second grid cell. The intent that tap starts is taken from the application shadow and used to
 * build the full-screen album, so whatever extras the row puts in reach the album page. The test
 * then checks the index label, the hidden save button, a page change and closing on a picture tap.
 */
package com.syvafen.znj.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.util.AddImgUtil;
import com.syvafen.znj.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * core-25 帖子列表里的图片 (AddImgUtil, 论坛和节目互动区的列表行都用它): 点第二张, 全屏从第二张看起,
 * 滑到第三张, 点图片关掉.
 */
public class ViewPagerAlbumActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedPostPictureOpensFullScreenAtItAndSwipes() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(list);
        ArrayList<GbCommentImgItem> pictures = new ArrayList<GbCommentImgItem>();
        for (String name : new String[]{"p1", "p2", "p3"}) {
            GbCommentImgItem img = new GbCommentImgItem();
            // Only URLs are set; the pictures never need to load for the counts and index to be
            // checked.
            img.setImgUrl("https://app.cityportal.example/upload/forum/" + name + ".png");
            pictures.add(img);
        }
        new AddImgUtil(list, row, pictures, Util.getParams(list), false).addView();

        GridView grid = (GridView) row.findViewById(R.id.live_forum_img_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second picture; the row id passed with it is 1 as well.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        Intent next = CoreTests.nextStarted(app, 2000);
        assertNotNull(next);
        assertEquals(ViewPagerAlbumActivity.class.getName(), next.getComponent().getClassName());
        ViewPagerAlbumActivity album = Robolectric.buildActivity(ViewPagerAlbumActivity.class, next).setup().get();
        TextView index = (TextView) album.findViewById(R.id.gallery_index);
        // The label is the 1-based position over the count: position 1 of 3 gives "2/3".
        assertEquals("2/3", index.getText().toString());
        assertEquals(View.GONE, album.findViewById(R.id.gallery_save).getVisibility());

        ViewPager pager = (ViewPager) album.findViewById(R.id.gallery_viewpager);
        // setCurrentItem(2) moves to the third page without a gesture, and the label is expected
        // to follow as "3/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());

        assertTrue(pager.getChildCount() > 0);
        // Child 0 is whichever page the pager holds first, not necessarily the current one; a tap
        // on any picture is expected to finish the album.
        pager.getChildAt(0).performClick();
        assertTrue(album.isFinishing());
    }
}
