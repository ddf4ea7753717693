/*
 * Runs the chat screen with one friend, identified by the "friendUid" intent extra. History comes
 * from the sqMessage/list endpoint in pages of 20, and every page is prepended to messageList,
 * which the adapter renders oldest first. Pulling down fetches older pages keyed on the id of the
 * first message. Text is sent through sqMessage/save, and pictures go through FileUploadManager.
 * After a successful send, the isSendPicText and isRefresh flags make the next list response
 * replace the whole list and scroll to the end. An emoji fragment in fl_container appends tokens
 * to the input, and displayTextView re-renders them.
 */
package com.syvafen.znj.ui.userinfo.news.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.syvafen.znj.R;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.logic.upload.FileUploadManager;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.news.message.adapter.MessageListDetailAdapter;
import com.syvafen.znj.ui.userinfo.news.message.moudle.MessageListDetailResponse;
import com.syvafen.znj.ui.userinfo.news.message.moudle.MessageSendResponse;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.UploadPicturePopupWindow;
import com.syvafen.znj.widget.emoj.Emoji;
import com.syvafen.znj.widget.emoj.EmojiUtil;
import com.syvafen.znj.widget.emoj.FaceFragment;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 联系人消息详情
 * 
 */
public class UserMessageDetailActivity extends BaseActivity implements FaceFragment.OnEmojiClickListener{
    /**
     * MIME filter for images; this class never reads it.
     */
    private static final String TYPE_PHOTO = "image/*";
    /**
     * 从相册选择
     */
    private static final int SELECT_PHOTO = 3;

    /**
     * 拍照选择
     */
    private static final int CAMERA = 1;

	private PullToRefreshListView user_message_list;
	private ImageView iv_emoj;
    private ImageView iv_choose_image;
    private EditText et_input_content;
    private ImageView iv_send_msg;
    private FrameLayout fl_container;
    private File file;

	/**
	 * When true, the next list response clears messageList before inserting, so reloading after a
	 * send replaces the history instead of prepending a duplicate copy of page one.
	 */
	private boolean isSendPicText = false;
	private ArrayList<String> imgStrList = new ArrayList<String>();
	private String picPath = "";
	private ArrayList<String> uploadImageLists = new ArrayList<String>();

	/**
	 * Ordered oldest to newest: each page is inserted at index 0, so element 0 is always the
	 * oldest loaded message and supplies the paging key.
	 */
	private List<MessageListDetailResponse.DataBean.MessageListBean> messageList = new ArrayList<MessageListDetailResponse.DataBean.MessageListBean>();

	private String latestId;
	private String friendUid;
	private String compressPath = "";// 压缩后保存图片路径
	private int currentPage = 1;
	private boolean isFirstLoadData = true;// 是否是第一次获取数据，调接口之后设置为false
	private MessageListDetailAdapter messageListDetailAdapter;
	private boolean isSelectPhoto = false;
	private boolean isRefresh = false;// 是否下拉获取数据，如果是，接口返回之后不滚动，否则滚动到最后一条
	private UploadPicturePopupWindow uploadPicturePopupWindow;

	@Override
	public void initViews() {
		getMessageListDetailData();
		user_message_list = (PullToRefreshListView) findViewById(R.id.user_message_list);
        iv_emoj= (ImageView) findViewById(R.id.iv_emoj);
        iv_choose_image= (ImageView) findViewById(R.id.iv_choose_image);
        et_input_content= (EditText) findViewById(R.id.et_input_content);
        fl_container= (FrameLayout) findViewById(R.id.fl_container);
        iv_send_msg = (ImageView) findViewById(R.id.iv_send_msg);

		// Only pull-from-start is enabled, so the single gesture loads older messages and the
		// pull-up callback stays empty.
		user_message_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Lets the image loader pause while the list scrolls or flings, which keeps avatar and
        // picture loading from stalling scrolling.
        user_message_list.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        //添加Fragment
        FaceFragment faceFragment = FaceFragment.Instance();
        // The emoji panel is attached once here; it is shown and hidden by toggling fl_container's
        // visibility, never by replacing the fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, faceFragment).commit();
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		friendUid = intent.getStringExtra("friendUid");
		latestId = intent.getStringExtra("latestId");
	}

	/**
	 * 网络请求聊天详情
	 */
	private void getMessageListDetailData() {
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("friendUid", friendUid);
		paramHashMap.put("pageSize", "20");// 每页数据条数
		HttpRequestUtil.sendHttpPostRequest(UserMessageDetailActivity.this,
				"sqMessage/list", paramHashMap,
                MessageListDetailResponse.class,
				messageListDetailDataHandler);
	}

	/**
	 * Shared by the initial load, pull-down paging and post-send reloads; the isSendPicText and
	 * isRefresh flags set by the caller decide how a reply is merged and scrolled.
	 */
	private NetHandler messageListDetailDataHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof MessageListDetailResponse) {
				MessageListDetailResponse messageListDetailResponse = (MessageListDetailResponse) msg.obj;
                int dataLine = messageListDetailResponse.getData().getDateline();
                String imageUrl = messageListDetailResponse.getData().getImageUrl();// 用户自己的头像

				// After a send the whole first page is fetched again, so old entries must go or
				// every message would appear twice.
				if (isSendPicText)  messageList.clear();
				// 获取到的数据添加到messageList顶部
                friendImage = messageListDetailResponse.getData()
                        .getFriendImageUrl();
                friendName = messageListDetailResponse.getData()
                        .getFriendName();
				// An empty page leaves the list untouched; isFirstLoadData only chooses between
				// the "no content" and the "no more history" toast.
				if (messageListDetailResponse.getData().getMessageList()
						.size() != 0) {
					messageList.addAll(0, messageListDetailResponse.getData()
							.getMessageList());
					// The adapter is created on the first non-empty page and only notified
					// afterwards.
					if (messageList.size()!=0)getAdapter(dataLine, imageUrl, friendImage);
					isFirstLoadData = false;
				} else {
					if (isFirstLoadData) {
						showToast("暂无内容");
					} else {
						showToast("没有更多聊天内容了");
					}
					isFirstLoadData = false;
				}
				CommonTitleUtil.initCommonTitle(UserMessageDetailActivity.this,
						friendName, null, false, false);
				// 与上一条显示时间的消息相隔超过30分钟的消息显示时间
				if (!messageList.isEmpty()){
					int targetTime = messageList.get(0).getCreateTime();
					for (int i = 0; i < messageList.size(); i++) {
						if (messageList.get(i).getCreateTime() - targetTime > 30 * 60) {
							targetTime = messageList.get(i).getCreateTime();
							messageList.get(i).setShowTime(true);
						} else {
							messageList.get(i).setShowTime(false);
						}
					}
				}

            }

		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {

		}

		@Override
		public void handleMessage(Message msg) {
			// Runs after the base handler for every reply, success or not, so the pull spinner and
			// the loading dialog are always closed.
			super.handleMessage(msg);
			user_message_list.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
		}
	};
    /**
     * Filled from each list response and used as the screen title.
     */
    private String friendName;

    private String friendImage;

	/**
	 * 适配器
	 * @param dataLine  分界时间线
     * @param imageUrl　用户自己的头像
     */
	private void getAdapter(int dataLine, String imageUrl, String friendImgUrl) {
        MessageListDetailAdapter.tagetTime = 0;
		if (messageListDetailAdapter == null) {
			// The cast holds because messageList is created as an ArrayList; the adapter works on
			// this same list, so later inserts only need notifyDataSetChanged.
			messageListDetailAdapter = new MessageListDetailAdapter(this,
                    (ArrayList<MessageListDetailResponse.DataBean.MessageListBean>) messageList, dataLine,
                    imageUrl, friendImgUrl);
			user_message_list.setAdapter(messageListDetailAdapter);
            user_message_list.getRefreshableView().setSelection(messageList.size() - 1);
		} else {
			messageListDetailAdapter.notifyDataSetChanged();
			if (!isRefresh)
                user_message_list.getRefreshableView().smoothScrollToPosition(messageList.size() - 1);
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_user_message_detail;
	}

    @Override
	public void bindListener() {
        // Fade-in and fade-out of 200 ms each, used by the text watcher for the send button.
        animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(200);
        animation1 = new AlphaAnimation(1.0f, 0f);
        animation1.setDuration(200);
        iv_emoj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and the panel appears 100 ms later, so the two are
                // not on screen at once.
                hideSoftInputFromWindow(et_input_content);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fl_container.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });

        iv_choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow(et_input_content);
                // Closes the emoji panel so only the picture popup is open.
                fl_container.setVisibility(View.GONE);
                // 弹框
                uploadPicturePopupWindow = new UploadPicturePopupWindow(
                        mContext, R.layout.upload_picture_popwindow,
                        picturePopWindowOnClick);
                uploadPicturePopupWindow
                        .showWindow(findViewById(R.id.ll_container));
            }
        });

        et_input_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_container.setVisibility(View.GONE);
            }
        });

        iv_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed text, but sendTextRequest posts the untrimmed editor content.
                // Input that is only whitespace is cleared and rejected, and trimmed text over 500
                // characters is refused.
                if (!TextUtils.isEmpty(et_input_content.getText().toString().trim())){
                    if (et_input_content.getText().toString().trim().length() > 500) {
                        showToast("内容不能超过500字");
                    }else sendTextRequest();
                }else{
                    et_input_content.setText("");
                    showToast("内容不能为空");
                }
            }
        });

        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Animates only on a change of visibility, so typing more characters does not
                // restart the fade.
                if (!TextUtils.isEmpty(s)) {
                    if (iv_send_msg.getVisibility()==View.GONE) {
                        iv_send_msg.setVisibility(View.VISIBLE);
                        iv_send_msg.startAnimation(animation);
                    }
                } else {
                    if (iv_send_msg.getVisibility() == View.VISIBLE) {
                        iv_send_msg.setVisibility(View.GONE);
                        iv_send_msg.startAnimation(animation1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


		/** 下拉刷新 */
		user_message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down prepends older messages, so the list must not be cleared and must
				// not scroll to the bottom afterwards.
				isSendPicText = false;
				isRefresh = true;
				getMoreMessageData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

    /**
	 * 获取更多聊天数据
	 */
	private void getMoreMessageData() {
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("friendUid", friendUid);
		if (!messageList.isEmpty()) {
			paramHashMap.put("latestId", messageList.get(0).getId());
		}
		paramHashMap.put("pageSize", "20");// 每页数据条数
		HttpRequestUtil.sendHttpPostRequest(UserMessageDetailActivity.this,
				"sqMessage/list", paramHashMap,
                MessageListDetailResponse.class,
				messageListDetailDataHandler);
	}

	/**
	 * 拍照
	 */
	private void cameraImage() {

		// The photo is written to a time-named file in the cache directory; picFile keeps that
		// path for onActivityResult.
		if (Util.isHasSDcard()) {
			File picPath = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);
			picFile = new File(picPath, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(intent, CAMERA);
		} else {
			Toast.makeText(mContext, getString(R.string.ysh_sdcard_message),
					Toast.LENGTH_SHORT).show();
                        }
    }

	/**
	 * 手机内选择图片
	 */
	private void selectPhoto() {
		Intent intent = new Intent(mContext,LocalAlbum.class);
		intent.putExtra("selectedSize", "" + uploadImageLists.size());
		intent.putExtra("maxSize", 6);
		startActivity(intent);
		isSelectPhoto = true;
	}
/**
	 * 上传图片弹出框点击事件
	 */
	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the chosen action starts the camera or album.
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
            // 相机上传
			case R.id.camara_picture:
                    cameraImage();
				break;
			// 从本地相册选取
			case R.id.select_picture:
                    selectPhoto();
				break;

			default:
				break;
			}
        }
    };

	@Override
	protected void onResume() {
		super.onResume();
        // Bimp.recList is static and shared with the album; when no pick is pending, it is emptied
        // on resume so stale picks are never sent.
        List<ImgCompressItem> drr = Bimp.recList;
        if (isSelectPhoto) {
            if (drr.size() > 0) {
                for (int i = 0; i < drr.size(); i++) {
                    // 上传图片到服务器
                    sendPictureRequest(drr.get(i).getPath(), drr.get(i).getFileName());
                }
                // Each picked image starts its own upload, then both shared lists are emptied so
                // they are not sent again on the next resume.
                drr.clear();
                Bimp.drr.clear();
            }
        } else {
            drr.clear();
            Bimp.drr.clear();
        }
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or other failed result is ignored, and the empty photo file is left
        // alone.
        if (resultCode != RESULT_OK) {
			return;
                        }
        // 拍照回调
        if (requestCode == CAMERA) {
            if (picFile != null && !TextUtils.isEmpty(picFile.getPath())) {
                // The captured file is decoded at a sampled size, and the resulting path and name
                // are what gets uploaded.
                ImgCompressItem imgCompressItem = ImageUtil
                        .decodeSampledBitmapFromFile(picFile.getPath());
                sendPictureRequest(imgCompressItem.getPath(), imgCompressItem.getFileName());
            } else {
                Toast.makeText(mContext, "拍照失败", Toast.LENGTH_SHORT).show();
                        }
                    }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageTextSendHandler = new NetHandler(UserMessageDetailActivity.this) {

		@Override
		public void onSuccess(Message msg) {
			// The parsed send response is not read; any successful reply triggers the reload
			// below.
			if (msg.obj != null && msg.obj instanceof MessageSendResponse) {
				MessageSendResponse messageSendResponse = (MessageSendResponse) msg.obj;
			}
			// Setting both flags before reloading makes the fresh first page replace the list and
			// scroll to the new message.
			isSendPicText = true;
			isRefresh = false;
			getMessageListDetailData();
			et_input_content.setText("");
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
	};

	/**
	 * 文字请求网络数据
	 */
	private void sendTextRequest() {
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("friendUid", friendUid);
		paramHashMap.put("type", "1");
        // The Editable itself is put into the parameters, so the text is read when the request is
        // built rather than trimmed here.
        paramHashMap.put("content", et_input_content.getText());
        HttpRequestUtil.sendHttpPostRequest(UserMessageDetailActivity.this, "sqMessage/save",
                paramHashMap, MessageSendResponse.class, messageTextSendHandler);

	}

    /**
	 * 上传图片请求网络
	 */
	private void sendPictureRequest(String path, String name) {
		// isUploadCancel is reset for each upload so that error toasts show unless the user
		// cancels this one.
		ProgressUtil.showUploadProgressDialog(this, getString(R.string.ysh_upload_pic));
        ProgressUtil.isUploadCancel = false;
        UploadItem item = new UploadItem();
        item.isFromMessage = true;
        item.friendUid = friendUid;
        // Type "2" marks a picture message, as opposed to the "1" sent for text.
        item.type = "2";
        item.fileName = name;
        item.filePath = new String[]{path};
        // Upload results come back through messagePicSendHandler rather than a NetHandler.
        item.handler = messagePicSendHandler;// 图片发送结果handler
        // sqMessage/save接口上传图片
        item.uploadServer = "https://api.app.example/siteapp/sqMessage/save";
        FileUploadManager.getInstance().addUploadTask1(item);
    }

    @SuppressLint("HandlerLeak")
    private Handler messagePicSendHandler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
			// Codes 500 and 502 close the dialog and show the system or network error toast,
			// unless the upload was cancelled.
			switch (msg.what) {
            case 500:
			    ProgressUtil.dismissProgressDialog();
			    if (!ProgressUtil.isUploadCancel) {
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
			    }
				break;
            case 502:
			    ProgressUtil.dismissProgressDialog();
			    if (!ProgressUtil.isUploadCancel) {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			    }
				break;
			case UploadItem.MSG_UPLOAD_SUCCESS:// 上传完成，解析返回结果
                String rspJson = (String) msg.obj;
                if (StringUtil.isEmpty(rspJson)){
                    ProgressUtil.dismissProgressDialog();
                    showToast("图片发送失败");
                }else {
                        MessageSendResponse response = null;
                        // A body that Gson cannot parse leaves response null, which falls through
                        // to the failure toast.
                        try {
                            Gson gson = new Gson();
                            response = gson.fromJson(rspJson, MessageSendResponse.class);
                        } catch (Exception ex) {
                        }

                        if (response != null && response instanceof MessageSendResponse) {
                            ProgressUtil.dismissProgressDialog();
                            // The "error" field equal to "200" counts as success; any other value
                            // shows the server's msg text.
                            if ("200".equals(response.getError())) {
                                showToast("图片发送成功");
			    isSendPicText = true;
				isRefresh = false;
				getMessageListDetailData();
            } else {
                                showToast(response.getMsg());
            }
        } else {
                            ProgressUtil.dismissProgressDialog();
                            showToast("图片发送失败");
        }
				    }
				break;

			default:
				        break;
                    }
			    }
    };


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter's static set of displayed images, which otherwise outlives this
		// screen.
		MessageListDetailAdapter.AnimateFirstDisplayListener.displayedImages.clear();
	}

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel and only leaves the screen when the panel is
        // hidden.
        if (fl_container.getVisibility() == View.VISIBLE) {
            fl_container.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private Animation animation;
    private AlphaAnimation animation1;

    @Override
    public void onEmojiDelete() {
        // Deletes a whole bracketed token in one step: for "hi[ab]" the last "[" is at 2, so
        // delete(2, 6) leaves "hi". Text ending in "]" without any "[" falls back to a simulated
        // delete key press. Otherwise one trailing character is removed.
        String text = et_input_content.getText().toString();
        if (!text.isEmpty()) {
            String text1 = text.substring(text.length() - 1, text.length());
            if ("]".equals(text1)) {
                int index = text.lastIndexOf("[");
                if (index == -1) {
                    int action = KeyEvent.ACTION_DOWN;
                    int code = KeyEvent.KEYCODE_DEL;
                    KeyEvent event = new KeyEvent(action, code);
                    et_input_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    displayTextView();
                } else {
                    et_input_content.getText().delete(index, text.length());
                    displayTextView();
                }
            } else {
                et_input_content.getText().delete(text.length() - 1, text.length());
                displayTextView();
            }
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // The emoji's content is always appended at the end, whatever the caret position, and
            // the caret then moves to the new end.
            int index = et_input_content.getEditableText().length();
            Editable editable = et_input_content.getEditableText();
            editable.append(emoji.getContent());
            et_input_content.setSelection(et_input_content.getText().length());
            Selection.setSelection(et_input_content.getText(), et_input_content.getText().length());
            et_input_content.requestFocus();
        }
        // Re-renders even for a null emoji, so the editor always shows the current tokens as
        // images.
        displayTextView();
    }

    /**
     * EmojiUtil rewrites the editor's text with emoji images; an IOException while loading them is
     * only logged, and the raw text stays as it was.
     */
    private void displayTextView() {
        try {
            EmojiUtil.handlerEmojiText(et_input_content, et_input_content.getText().toString(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/** 包装拍摄的照片的本地路径 */
    private static Uri picFileUri;
    /** 拍摄的照片的本地路径 */
    private static File picFile;
}
