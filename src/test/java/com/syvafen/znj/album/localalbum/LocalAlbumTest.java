/*
 * Replaces the phone's media store with a ContentProvider that serves rows from a static
 * MatrixCursor, and writes small single-colour JPEGs into the cache directory. The tests then
 * drive LocalAlbum and LocalAlbumDetail: list the buckets, open Camera, tap photos, press finish
 * and wait for the pages to finish. Results are read from Bimp's static lists, which each setup
 * clears. The static helpers let other tests fill the album and pick both photos the same way; the
 * provider must be registered under "media" before an album page opens.
 */
package com.syvafen.znj.album.localalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.album.localalbum.helper.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * core-23 从手机相册选图: 相册列表 (不列 "Cache"), 点一个相册, 点图片选中, "完成(n)" 后选中的图
 * 进 Bimp (原路径和压缩后的图), 两页都关掉. 像发帖页 (ForumPublishActivity2.openGallery) 那样打开.
 */
public class LocalAlbumTest extends PortalTestBase {

    /** 手机的媒体库: 每行 _id, bucket_id, _data, bucket_display_name */
    public static class Media extends ContentProvider {
        /**
         * Each call returns a new empty cursor with the four columns the query copies, so
         * replacing photos also resets its position.
         */
        public static final MatrixCursor rows() {
            return new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        }

        /**
         * Static so tests and helpers can fill it before the provider is queried; every provider
         * instance reads the same rows.
         */
        public static MatrixCursor photos = rows();

        @Override public boolean onCreate() { return true; }
        /**
         * Uri, projection, selection and sort order are all ignored: every query returns every
         * row, copied as strings into a fresh cursor so each caller gets its own position.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = rows();
            for (photos.moveToFirst(); !photos.isAfterLast(); photos.moveToNext()) {
                c.addRow(new Object[]{photos.getString(0), photos.getString(1), photos.getString(2), photos.getString(3)});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private String[] camera;

    @Before
    public void phoneWithPhotos() throws Exception {
        // Bimp's lists are static and would otherwise carry picks from one test into the next.
        Bimp.drr.clear();
        Bimp.recList.clear();
        File dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        // Camera holds a and b; c goes into a bucket named Cache, which the album list is expected
        // to leave out.
        camera = new String[]{photo(dir, "a.jpg", Color.RED), photo(dir, "b.jpg", Color.BLUE)};
        Media.photos = Media.rows();
        Media.photos.addRow(new Object[]{"1", "10", camera[0], "Camera"});
        Media.photos.addRow(new Object[]{"2", "20", photo(dir, "c.jpg", Color.GREEN), "Cache"});
        // Rows arrive in the order a, c, b; bucket 10 holds ids 1 and 3, so Camera counts two
        // photos.
        Media.photos.addRow(new Object[]{"3", "10", camera[1], "Camera"});
        // Registers the provider under the authority "media", the authority of MediaStore content
        // URIs, so the album's queries land here.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** 相册里的一张单色小 JPEG (64x48), 返回路径. */
    public static String photo(File dir, String name, int color) throws Exception {
        // Written with java.awt and ImageIO so a real JPEG file exists on disk for the album to
        // read by path.
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                b.setRGB(x, y, color);
            }
        }
        File f = new File(dir, name);
        // JPEG is lossy, so colours read back later are compared by thresholds rather than exact
        // values.
        javax.imageio.ImageIO.write(b, "jpg", f);
        return f.getAbsolutePath();
    }

    /** 手机相机相册里一张红的, 一张蓝的 (发帖带图的测试用). */
    public static void redAndBlue() throws Exception {
        Bimp.drr.clear();
        Bimp.recList.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        // Unlike the per-test setup there is no Cache bucket, so Camera is the only album.
        Media.photos = Media.rows();
        Media.photos.addRow(new Object[]{"1", "10", photo(dir, "red.jpg", Color.RED), "Camera"});
        Media.photos.addRow(new Object[]{"2", "10", photo(dir, "blue.jpg", Color.BLUE), "Camera"});
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** 发帖页打开的相册 (album 是它发出的 Intent): 进 Camera, 点两张, 完成(2), 等相册关掉. */
    public static void pickBoth(Intent album) {
        // Waits only for the detail page to finish; the caller checks what reached its own page.
        pickTwo(openCamera(Robolectric.buildActivity(LocalAlbum.class, album).setup().get()));
    }

    /** 图片框 pictures 里画出的正是红的和蓝的这两张 (取图中心的颜色; 占位图是灰的). */
    public static boolean redAndBlueShown(ViewGroup pictures) {
        Set<Integer> colors = new HashSet<Integer>();
        for (int i = 0; i < pictures.getChildCount(); i++) {
            // Each picture is drawn into a 40x40 bitmap and only the centre pixel (20, 20) is
            // read.
            Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            Drawable d = ((ImageView) pictures.getChildAt(i)).getDrawable();
            d.setBounds(0, 0, 40, 40);
            d.draw(new Canvas(shown));
            int c = shown.getPixel(20, 20);
            // A centre with red above 200 and the other channels below 60 counts as RED, and
            // likewise for BLUE; any other colour, such as a grey placeholder, is kept as is and
            // makes the set differ.
            colors.add(Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60 ? Color.RED
                    : Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60 ? Color.BLUE : c);
        }
        // Only the distinct colours are compared, so the number of pictures is not part of this
        // check.
        return colors.equals(new HashSet<Integer>(Arrays.asList(Color.RED, Color.BLUE)));
    }

    /**
     * selectedSize is put as a string and maxSize as an int; they are how many are already picked
     * and the limit.
     */
    private LocalAlbum openAlbum(String selectedSize, int maxSize) {
        Intent i = new Intent(app, LocalAlbum.class);
        i.putExtra("selectedSize", selectedSize);
        i.putExtra("maxSize", maxSize);
        return Robolectric.buildActivity(LocalAlbum.class, i).setup().get();
    }

    private static LocalAlbumDetail openCamera(LocalAlbum album) {
        GridView buckets = (GridView) album.findViewById(R.id.gridview);
        // Only one bucket is listed because the Cache bucket is left out.
        assertEquals(1, buckets.getAdapter().getCount());
        View row = buckets.getAdapter().getView(0, null, buckets);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.album_folder_name)).getText().toString());
        assertEquals("2张", ((TextView) row.findViewById(R.id.album_folder_count)).getText().toString());
        buckets.performItemClick(row, 0, 0);
        // Waits up to 2000 ms for the detail page to be started.
        Intent next = CoreTests.nextStarted(RuntimeEnvironment.getApplication(), 2000);
        assertNotNull(next);
        assertEquals(LocalAlbumDetail.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LocalAlbumDetail.class, next).setup().get();
    }

    private static void tap(LocalAlbumDetail detail, int position) {
        GridView grid = (GridView) detail.findViewById(R.id.gridview);
        ListAdapter a = grid.getAdapter();
        // The cell comes from a fresh getView and is never attached; clicking it is expected to
        // change the selection the detail page keeps.
        a.getView(position, null, grid).performClick();
    }

    /** 点前两张, 完成(2), 等这页关掉. */
    private static void pickTwo(final LocalAlbumDetail detail) {
        tap(detail, 0);
        tap(detail, 1);
        // The finish label shows the running total of picked photos.
        assertEquals("完成(2)", ((TextView) detail.findViewById(R.id.album_finish)).getText().toString());

        detail.findViewById(R.id.album_finish).performClick();
        // idleUntil returns whether the condition became true before it gave up, hence the
        // assertTrue.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        }));
    }

    @Test
    public void pickedPhotosGoToThePostAndBothPagesClose() {
        // Nothing picked yet and a limit of 6, so both taps are accepted.
        final LocalAlbum album = openAlbum("0", 6);
        pickTwo(openCamera(album));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return album.isFinishing();
            }
        }));
        assertEquals(2, Bimp.drr.size());
        // drr holds the original file paths; recList holds one compressed picture per pick.
        assertTrue(Bimp.drr.contains(camera[0]) && Bimp.drr.contains(camera[1]));
        assertEquals(2, Bimp.recList.size());
    }

    @Test
    public void cannotPickPastTheLimit() {
        // Five already picked with a limit of 6 leaves room for one: the first tap makes 6.
        LocalAlbumDetail detail = openCamera(openAlbum("5", 6));
        tap(detail, 0);
        assertEquals("完成(6)", ((TextView) detail.findViewById(R.id.album_finish)).getText().toString());
        tap(detail, 1);
        // The result is not asserted here; the toast text is checked on the next line.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 2000);
        // The second tap is refused with a toast, and the total stays at 6.
        assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(6)", ((TextView) detail.findViewById(R.id.album_finish)).getText().toString());
    }
}
