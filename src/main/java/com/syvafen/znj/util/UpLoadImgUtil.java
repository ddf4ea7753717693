/*
 * Uploads a batch of compressed images, one FileUploadManager task per item, and hands the
 * listener one underscore-joined string of the returned image ids once every item has come back
 * successfully. Each task carries mHandler, so replies arrive as messages. Success replies are
 * parsed with Gson into FileResp and collected in uploadedFileResponses. A failure dismisses the
 * progress dialog, shows a toast, calls onfail and sets upload_flag to 0. Either upload method
 * starts a batch and first resets the collected replies and the flag. For the FLAG_GB_POST type
 * the image width and height are added to each upload address.
 */
package com.syvafen.znj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.HttpAddressProperties;
import com.syvafen.znj.logic.model.FileDataResp;
import com.syvafen.znj.logic.model.FileResp;
import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.logic.upload.FileUploadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片
 */
public class UpLoadImgUtil {
    /**
     * Turns on logging of each item in uploadMultiFile.
     */
    private final static boolean DEBUG = true;
    private static final int UPLOAD_SUCCESS = 1;
    private static final int UPLOAD_FAILURE = 0;
    /**
     * A reply counts as a success only when FileResp.getError() equals this string.
     */
    private static final String SUCCESS = "200";
    private Context mContext;

    private static final String TAG = UpLoadImgUtil.class.getSimpleName();
    /**
     * Images to upload; its size is the count checkUploadAll waits for before reporting.
     */
    private List<ImgCompressItem> compressList = null;
    /** 上传完成的文件 */
    private ArrayList<FileResp> uploadedFileResponses;
    /**
     * Each upload call sets this to -1; a parsed success sets it to 1 and errorHanlder sets it to
     * 0. The queueing loops stop at 0.
     */
    int upload_flag = -1;
    public static final int FLAG_DISCOUNT_COMMENT = 1; // 打折评论
    public static final int FLAG_GB_POST = 2; // 贴贴
    /**
     * Sent as the type query parameter; FLAG_GB_POST also adds width and height parameters.
     */
    private int type;
    /**
     * Local image paths read by index in uploadMultiAvatarFile, only for FLAG_GB_POST, so index i
     * must match compressList item i.
     */
    private ArrayList<String> uploadImageList;

    /**
     * Only stores its arguments; no upload starts until uploadMultiAvatarFile or uploadMultiFile
     * is called.
     */
    public UpLoadImgUtil(Context ctx, List<ImgCompressItem> compressList,
                         ArrayList<String> list, int type, UploadListerner listerner) {
        mContext = ctx;
        this.compressList = compressList;
        this.uploadImageList = list;
        this.listerner = listerner;
        this.type = type;
    }

    /**
     * Passes null as the path list; uploadMultiFile takes width and height from the items instead.
     */
    public UpLoadImgUtil(Context ctx, List<ImgCompressItem> list, int type, UploadListerner listerner) {
        this(ctx, list, null, type, listerner);
    }

    /**
     * 上传多文件
     */
    @SuppressLint("HandlerLeak")
    public void uploadMultiAvatarFile() {

        // A fresh list per batch, so replies from an earlier batch are not counted.
        uploadedFileResponses = new ArrayList<FileResp>();
        upload_flag = -1;
        // When ListUtil reports the list empty, nothing is queued and the error path runs.
        if (!ListUtil.isEmpty(compressList)) {
            for (int i = 0; i < compressList.size(); i++) {
                // Stops queueing once an earlier failure has set the flag to 0, and reports onfail
                // itself.
                if(upload_flag == 0){
                    listerner.onfail();
                    return;
                }
                ImgCompressItem imgCompressItem = compressList.get(i);
                if (imgCompressItem != null) {
                    // 拼接Uri
                    String temp = HttpAddressProperties.PICTURE_LOAD_URL + "?flieName=" + imgCompressItem.getFileName() + "&imgLength=" + imgCompressItem.getLength() + "&type=" + type;
                    StringBuffer sb = new StringBuffer(temp);
                    if(type == FLAG_GB_POST){
                        //贴贴的时候需要传递图片的宽和高

                        String string = uploadImageList.get(i);
                        // Decodes the image synchronously only to measure it; if decoding gives
                        // null, width and height are sent as 0.
                        Bitmap image = ImageLoader.getInstance().loadImageSync("file://" + string);
                        int width = image != null ? image.getWidth() : 0;
                        int height = image != null ? image.getHeight() : 0;
                        // Only the size is needed, so the bitmap is recycled at once to free its
                        // pixel memory.
                        if (image != null && !image.isRecycled()) {
                            image.recycle();
                            System.gc();
                        }
                        sb.append("&width="+width+"&height="+height);
                    }
                    String url = sb.toString();

                    UploadItem item = new UploadItem();
                    // Routes the task's result messages back to this instance's handler.
                    item.handler = mHandler;
                    item.filePath = new String[]{imgCompressItem.getPath()};
                    //上传参数
                    item.uploadServer = url;
                    // Only queues the task; its result arrives later as a message.
                    FileUploadManager.getInstance().addUploadTask(item);
                }
            }
        } else {
            errorHanlder("服务器异常");
        }
    }

    /**
     * 上传多文件
     */
    public void uploadMultiFile() {

        uploadedFileResponses = new ArrayList<FileResp>();
        upload_flag = -1;
        // Unlike uploadMultiAvatarFile, there is no empty check and no image decoding; width and
        // height come from the item.
        for (ImgCompressItem item : compressList) {
            if(upload_flag == 0){
                listerner.onfail();
                return;
            }
            if (DEBUG) {
                LogUtil.d(TAG, "uploadFile", item.toString());
            }

            StringBuilder sbStr = new StringBuilder();
            sbStr.append(HttpAddressProperties.PICTURE_LOAD_URL);
            sbStr.append("?").append("flieName").append("=").append(item.getFileName());
            sbStr.append("&").append("imgLength").append("=").append(item.getLength());
            sbStr.append("&").append("type").append("=").append(type);

            if (FLAG_GB_POST == type) { //贴贴 图片的宽和高也要传
                sbStr.append("&").append("width").append("=").append(item.getWidth());
                sbStr.append("&").append("height").append("=").append(item.getHeight());
            }
            UploadItem uploadItem = new UploadItem();
            uploadItem.handler = mHandler;
            uploadItem.filePath = new String[]{item.getPath()};
            uploadItem.uploadServer = sbStr.toString();
            FileUploadManager.getInstance().addUploadTask(uploadItem);
        }
    }

    /**
     * Dispatches on msg.what: success goes to parsing, 500 and 502 show the system or network
     * error string, and an upload failure shows a fixed message. Any other code is ignored. The
     * no-argument Handler binds to the looper of the thread that creates this object.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UploadItem.MSG_UPLOAD_SUCCESS: // FileUpdateTask 上传图片成功返回
                    parserResult(msg);
                    break;
                case 500:
                    errorHanlder(ZNJApplication.getInstance().getResources().getString(R.string.system_error));
                    break;
                case 502:
                    errorHanlder(ZNJApplication.getInstance().getResources().getString(R.string.network_error));
                    break;
                case UploadItem.MSG_UPLOAD_FAILED:
                    errorHanlder("图片上传失败");
                    break;
            }
        }
    };


    private Context getCtx() {
        return mContext;
    }

    /**
     * 上传图片成功返回
     * @param msg
     */
    private void parserResult(Message msg) {
        // msg.obj is expected to hold the response JSON as a String.
        String rspJson = (String) msg.obj;

        if (StringUtil.isEmpty(rspJson)) {
            onError();
            return;
        }

        FileResp result = parserJson(rspJson, FileResp.class);
        // Success needs a non-null parse, an error code equal to SUCCESS and non-null file data;
        // anything else goes to onError.
        if (result != null && SUCCESS.equals(result.getError())) {
            FileDataResp fileDataResp = result.getFileDataResp();
            if (fileDataResp != null) {
                upload_flag=1;
                uploadedFileResponses.add(result);
                checkUploadAll();
            } else {
                onError();
            }
        } else {
            onError();
        }

        return;
    }

    private void onError() {
        String errorMsg = getCtx().getString(R.string.upload_file_failure);
        errorHanlder(errorMsg);
    }

    /**
     * Runs for every failed reply, so with two failed items onfail is called twice in the same
     * batch.
     */
    private void errorHanlder(String msg) {
        ProgressUtil.dismissProgressDialog();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        listerner.onfail();
        upload_flag = 0;
    }

    /**
     * 检查多文件上传情况
     */
    private void checkUploadAll() {
        // Reports only when the count of successes reaches the list size. For example, ids 11, 12
        // and 13 build "11_12_13_", and the substring drops the trailing underscore. Ids follow
        // the order in which replies arrived, not list order.
        if (uploadedFileResponses.size() == compressList.size()) {
            String _str;
            StringBuffer str =new StringBuffer();
            for (FileResp fileResponse : uploadedFileResponses){
                str.append(fileResponse.getFileDataResp().getImageid()+"_");
            }
            _str = str.substring(0, str.length()-1);
            listerner.upload(_str);
        }
    }

    /**
     * 解析
     * @param json
     */
    public <T> T parserJson(String json, Class<T> clz) {
        T t = null;
        try {
            t = new Gson().fromJson(json, clz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Same dispatch as mHandler, but it holds the instance through a WeakReference, so messages
     * that arrive after the instance has been collected are dropped.
     */
    private static class WorkHandler extends Handler {
        private WeakReference<UpLoadImgUtil> mUploadImgUtil;

        public WorkHandler(UpLoadImgUtil upLoadImgUtil) {
            this.mUploadImgUtil = new WeakReference<>(upLoadImgUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpLoadImgUtil upLoadImgUtil = mUploadImgUtil.get();
            if (upLoadImgUtil != null) {
                switch (msg.what) {
                    case UploadItem.MSG_UPLOAD_SUCCESS: // FileUpdateTask 上传图片成功返回
                        upLoadImgUtil.parserResult(msg);
                        break;
                    case 500:
                        upLoadImgUtil.errorHanlder(ZNJApplication.getInstance().getResources().getString(R.string.system_error));
                        break;
                    case 502:
                        upLoadImgUtil.errorHanlder(ZNJApplication.getInstance().getResources().getString(R.string.network_error));
                        break;
                    case UploadItem.MSG_UPLOAD_FAILED:
                        upLoadImgUtil.errorHanlder("图片上传失败");
                        break;
                }
            }
        }
    }

    /**
     * Receives either the joined id string or a failure call for the batch.
     */
    private UploadListerner listerner;

    /**
     * upload gets the underscore-joined image ids once all items succeed; onfail is called on each
     * failure.
     */
    public interface UploadListerner {
        void upload(String str);

        void onfail();

    }
}
