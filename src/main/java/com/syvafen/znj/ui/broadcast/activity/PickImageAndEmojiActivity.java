/*
 * Base screen for composing broadcast messages: it wires the input box, emoji panel, send button
 * and picture picker, and keeps a queue of local picture paths that subclasses send through
 * uploadImages. Pictures arrive two ways. A camera shot is written to a cache file and passed to
 * CompressPhotoActivity, and its compressed path replaces the queue; album picks arrive through a
 * RefreshPickedPicEvent and are appended from Bimp.recList. init registers with EventBus and
 * builds the picture popup, onDestroy unregisters, and finish deletes files still queued.
 * Subclasses supply the upload, padding and scrolling steps.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.RefreshPickedPicEvent;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.newforum.event.ZNJEditTextListener;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.UploadPicturePopupWindow;
import com.syvafen.znj.widget.emoj.Emoji;
import com.syvafen.znj.widget.emoj.EmojiUtil;
import com.syvafen.znj.widget.emoj.FaceFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class PickImageAndEmojiActivity extends BaseActivity implements FaceFragment.OnEmojiClickListener,
        View.OnClickListener {

    /**
     * Request code for the camera; openCamara passes the literal 1, so the two must stay equal.
     */
    private static final int CAMERA = 1;
    /**
     * Request code for CompressPhotoActivity, whose result carries the compressed picture path.
     */
    private static final int COMPRESS_IMAGE_RESULT_CODE = 1000;
    /**
     * The camera output file and its Uri are set in openCamara and read again when the camera
     * result returns.
     */
    private File picFile;
    private Uri picFileUri;
    private EditText mInputContent;
    private ImageView mPickImage;
    private ImageView mBtnEmoji;
    private ImageView mBtnSend;
    private FrameLayout mEmojiContainer;
    private UploadPicturePopupWindow uploadPicturePopupWindow;
    /**
     * Paths waiting to be sent, head first; subclasses read the queue through getUploadPicsPath
     * and take from it with removePicPth.
     */
    private List<String> uploadImgsPath = new ArrayList<>();

    /**
     * Must run before album events or the picture button are used: it registers for EventBus
     * events and creates the popup that the picture button opens.
     */
    protected void init() {
        EventBus.getDefault().register(this);
        uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext, R.layout.upload_picture_popwindow,
                picturePopWindowOnClick);
    }

    protected void setUpView() {
        getSupportFragmentManager().beginTransaction().add(R.id.live_detail_emoji_container, FaceFragment.Instance())
                .commit();
    }

    @Override
    public void initViews() {
        mInputContent = (EditText) findViewById(R.id.live_detail_input_content);
        mInputContent.requestFocus();
        mPickImage = (ImageView) findViewById(R.id.live_detail_pick_image);
        mBtnEmoji = (ImageView) findViewById(R.id.live_detail_emoji_imageview);
        mBtnSend = (ImageView) findViewById(R.id.live_detail_send);
        mEmojiContainer = (FrameLayout) findViewById(R.id.live_detail_emoji_container);
    }

    @Override
    public void bindListener() {
        mBtnEmoji.setOnClickListener(this);
        mPickImage.setOnClickListener(this);
        mInputContent.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        // The send button is shown only while the watcher reports input in the box.
        new ZNJEditTextListener(new ZNJEditTextListener.ZNJWatcher() {
            @Override
            public void onEditTextInput(List<EditText> editText) {

            }

            @Override
            public void onTextChanged(List<EditText> editText, boolean isInput) {
                showOrHideSendButton(isInput);
            }
        }, mInputContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the input closes the emoji panel and runs a login check.
            case R.id.live_detail_input_content:
                mInputContent.requestFocus();
                /**隐藏表情*/
                hideEmojiContainer();
                checkLogin();
                break;
            case R.id.live_detail_pick_image:
                // The keyboard and emoji panel are closed before the popup, and the popup only
                // opens for a logged-in user.
                hideSoftInputFromWindow(mInputContent);
                hideEmojiContainer();
                if (checkLogin()) {
                    uploadPicturePopupWindow.showWindow(getWindow().getDecorView());
                }

                break;
            case R.id.live_detail_emoji_imageview:
                // Focus stays on the input so picked emojis go into it, while the keyboard is
                // hidden to make room for the panel.
                mInputContent.requestFocus();
                hideSoftInputFromWindow(mInputContent);
                if (checkLogin()) {
                    showEmojiContainer();
                }
                break;

            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA:
                // -1 is Activity.RESULT_OK; a cancelled camera or an unset file skips compression.
                if (-1 == resultCode && picFile != null) {
                    jumpToCompressActivity(picFile.getAbsolutePath(), picFileUri.toString());

                }
                break;
            case COMPRESS_IMAGE_RESULT_CODE:

                // A compressed picture replaces the whole queue, so it is sent alone.
                if (data != null) {
                    String picPath = data.getStringExtra("picPath");
                    if (picPath != null) {
                        uploadImgsPath.clear();
                        uploadImgsPath.add(picPath);
                        uploadImages();
                    }
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first, whichever option was tapped.
            uploadPicturePopupWindow.dismissWindow();
            switch (v.getId()) {
                case R.id.camara_picture:
                    openCamara();
                    break;
                case R.id.select_picture:
                    openGallery();
                    break;
                default:
                    break;
            }
        }

    };

    private void openCamara() {
        // Without external storage a toast is shown and the camera is not opened.
        if (!Util.isHasSDcard()) {
            showToast(getString(R.string.ysh_sdcard_message));
            return;
        } else {
            File dir = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);
            File imageFile = new File(dir, Util.getFileNameByTime(0));

            picFile = imageFile;
            picFileUri = Uri.fromFile(imageFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            // EXTRA_OUTPUT makes the camera write the image into picFile, which is why the result
            // is read from picFile and not from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
            startActivityForResult(intent, 1);
        }
    }

    private void openGallery() {
        // Started without a request code; picked images are taken up later in onEventMainThread.
        Intent intent = new Intent(mContext, LocalAlbum.class);
        intent.putExtra("selectedSize", "0");
        intent.putExtra("maxSize", 6);
        startActivity(intent);
    }

    private void jumpToCompressActivity(String filePath, String uri) {
        // The bundle values come from picFile and picFileUri; the arguments only decide whether
        // each value is added.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(filePath)) {
            bundle.putString("path", picFile.getAbsolutePath());
        }
        if (!TextUtils.isEmpty(uri)) {
            bundle.putString("uri", picFileUri.toString());
        }
        Intent intent = new Intent(mContext, CompressPhotoActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, COMPRESS_IMAGE_RESULT_CODE);
    }

    public void onEventMainThread(RefreshPickedPicEvent event) {

        // Appends to the queue rather than replacing it, then clears both Bimp lists so the same
        // picks are not added again on the next event.
        for (ImgCompressItem imgCompressItem : Bimp.recList) {
            uploadImgsPath.add(imgCompressItem.getPath());
        }
        Bimp.recList.clear();
        Bimp.drr.clear();
        uploadImages();
    }

    protected abstract void uploadImages();

    @Override
    public void finish() {
        super.finish();
        removeTempFiles();
    }

    protected void removeTempFiles() {
        // Deletes each file still queued; paths already removed by removePicPth are left alone.
        for (String path : uploadImgsPath) {
            if (!StringUtil.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onEmojiDelete() {
        if (!TextUtils.isEmpty(mInputContent.getText())) {
            // Deletes one emoji token or one character before the cursor. For text ab[x] with the
            // cursor after ], body is ab[x] and the last [ is at 2; if [x] is a known emoji key,
            // indices 2 to 5 are removed, otherwise only the ]. Nothing happens on empty text or
            // with the cursor at 0.
            int selectionStart = mInputContent.getSelectionStart();// 获取光标所在位置
            if (selectionStart > 0) {
                String body = mInputContent.getText().toString().substring(0, selectionStart);
                int tempSelectionStart = body.lastIndexOf("[");// 获取最后一个表情的位置
                if (tempSelectionStart != -1) {
                    CharSequence endStr = body.substring(tempSelectionStart, selectionStart);
                    if (EmojiUtil.containsKey(endStr.toString())) {
                        mInputContent.getEditableText().delete(tempSelectionStart, selectionStart);
                    } else {
                        mInputContent.getEditableText().delete(selectionStart - 1, selectionStart);
                    }
                } else {
                    mInputContent.getEditableText().delete(selectionStart - 1, selectionStart);
                }
            }
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            try {
                // An IOException while appending is printed and the click is otherwise ignored.
                EmojiUtil.appendEmojiText(mInputContent, emoji.getContent(), this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean checkLogin() {
        return LoginUtil.isLogin(mContext, true);
    }

    private void showOrHideSendButton(boolean isInput) {
        mBtnSend.setVisibility(isInput ? View.VISIBLE : View.GONE);
    }

    private void hideEmojiContainer() {
        // Closing and opening the emoji panel also asks the subclass for a new bottom padding: 45
        // when hidden, 255 when shown.
        mEmojiContainer.setVisibility(View.GONE);
        setPaddingBottom(45);
    }

    private void showEmojiContainer() {
        mEmojiContainer.setVisibility(View.VISIBLE);
        setPaddingBottom(255);
    }

    protected EditText getInputContent() {
        return mInputContent;
    }

    protected ImageView getPickImage() {
        return mPickImage;
    }

    protected abstract void setPaddingBottom(int bottom);

    protected abstract void scrollToFirstPosition();

    protected List<String> getUploadPicsPath() {
        return uploadImgsPath;
    }

    public void removePicPth() {
        // Drops the head of the queue and does nothing when the queue is empty.
        if (!uploadImgsPath.isEmpty())
            uploadImgsPath.remove(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
