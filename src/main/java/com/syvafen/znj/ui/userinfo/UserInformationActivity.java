/*
 * Shows and edits the logged-in user's profile. onCreate fills the form from the stored login
 * info, requests the user's extra info and label list, and each field row opens an editor screen
 * whose result comes back through onActivityResult into the matching string field. Saving checks
 * the required fields, posts every field through initParamsMap and sendRequest, and mHandler
 * writes the same values into the stored login info before closing the screen. The avatar flow
 * goes popup, then camera or gallery, then CompressPhotoActivity, then sendPictureRequest, then
 * uploadPictureHandler. The string fields such as gender, favourite and job are the state shared
 * by the display, the request map and the saved UserItem.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.HttpAddressProperties;
import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserLableListResp;
import com.syvafen.znj.logic.model.response.UserUploadPicResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.logic.upload.FileUploadManager;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.GalnefenVideoManager;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressActivity;
import com.syvafen.znj.ui.userinfo.lable.UserLableListActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.MyDatePickDialog;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.FlowLayout;
import com.syvafen.znj.widget.SettingGesturPwdWindow;
import com.syvafen.znj.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 编辑个人资料
 */
public class UserInformationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * The "保存" (save) button of the common title bar; tapping it runs the checks in onClick and
     * then sendRequest.
     */
    private View titleRight;

    private EditText userName;

    private EditText realName; //真名

    private EditText userPhoneNumber;

    private TextView userGender;

    private ImageView userGenderImg;

    private TextView userBirthday;

    private TextView userHobby;

    private TextView userEducation;

    private TextView userIncome;

    private TextView userJob;

    private TextView userMarriage;

    private TextView userHavecar;

    private ImageView userInfoIcon;

    private View userInfoLayout;

    private View userGenderLayout;

    private View userHobbyLayout;

    private View userEducationLayout;

    private View userIncomeLayout;

    private View userJobLayout;

    private View userMarriageLayout;

    private View userHavecarLayout;

    private View mDeliveryAddressView;

    /**
     * Request code used both for the camera intent and for every CompressPhotoActivity launch;
     * onActivityResult tells them apart by resultCode (RESULT_OK versus 1000).
     */
    private static final int CAMERA = 1000;

    /**
     * Request code for the gallery pick; the chosen image's Uri comes back in data.getData().
     */
    private static final int SELECT_PHOTO = 3000;

    /**
     * 文件
     */
    private static File picFile;

    /**
     * 拍照后图片存储uri
     */
    private static Uri picFileUri;

    /**
     * MIME filter used only on the pre-KitKat ACTION_GET_CONTENT path of selectPhoto.
     */
    private static final String TYPE_PHOTO = "image/*";

    /**
     * 性别弹出框
     */
    private SettingGesturPwdWindow genderPopupWindowGender = null;

    /**
     * Reused for every save; initParamsMap overwrites the same eleven keys each time, so each
     * request carries the current form.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * The profile values below hold the text returned by the editor screens; they are shown and
     * sent exactly as received.
     */
    private String income = "";

    /**
     * Gender code: "0" shows 男 (male), "1" shows 女 (female), "2" shows 保密 (private); showUserInfo
     * and itemsOnClickGender both use this mapping.
     */
    private String gender = "0";

    private String birth = "";

    private String favourite = "";

    private String education = "";

    private String job = "";

    private String ismarried = "";

    private String hascar = "";

    private String picPath = "";

    private String[] conteStrings = { "男", "女" };

    /**
     * Created once when the class loads; onDateSet reads "today" from it to build the upper bound
     * for a birthday.
     */
    private static Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Default picker date, set again on each showDateDialog call.
     */
    private int currentYear;

    private int currentMonth;

    private int currentDay;

    private boolean isChange;

    private UploadPicturePopupWindow uploadPicturePopupWindow;

    //标签
    private FlowLayout vUserLables;
    private int[] back = {R.drawable.lable_bg_1, R.drawable.lable_bg_3, R.drawable.lable_bg_4};
    /**
     * Set to false by showUserInfo, which also makes the username field unfocusable; while false,
     * the username checks on save are skipped.
     */
    private boolean editable = false;
    /**
     * Labels drawn in vUserLables; lableHandler replaces this list and appends one extra entry at
     * the end.
     */
    private List<UserLableListItem> list = new ArrayList<UserLableListItem>();

    @Override
    public void initViews() {
        // Sets the title "个人信息" (personal info) and the right-hand button text "保存"; the two flags
        // are passed through to CommonTitleUtil unchanged.
        CommonTitleUtil.initCommonTitle(this, "个人信息", "保存", false, false);
        titleRight = findViewById(R.id.common_title_right);
        userInfoLayout = findViewById(R.id.user_info_icon_layout);
        userInfoIcon = (ImageView) findViewById(R.id.user_info_icon);
        userName = (EditText) findViewById(R.id.user_info_username);
        // Filters the username as it is typed: the trimmed text goes through Util.StringFilter2,
        // and if that changes it, the field is rewritten and the cursor moved to the end.
        userName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = userName.getText().toString().trim();
                String str = Util.StringFilter2(editable);
                // setText re-enters this watcher, and the rewrite stops once the filtered text
                // equals the trimmed text. With "ab " the trimmed and filtered text are both "ab",
                // so the field is left as typed.
                if (!editable.equals(str)) {
                    userName.setText(str);
                    userName.setSelection(str.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        realName = (EditText) findViewById(R.id.user_info_realname);
        userBirthday = (TextView) findViewById(R.id.user_info_birthday);
        userPhoneNumber = (EditText) findViewById(R.id.user_info_phonenumber);
        userGender = (TextView) findViewById(R.id.user_info_gender);
        userGenderImg = (ImageView) findViewById(R.id.user_info_gender_img);
        userGenderLayout = findViewById(R.id.user_info_gender_layout);
        userHobby = (TextView) findViewById(R.id.user_info_hobby);
        userHobbyLayout = findViewById(R.id.user_info_hobby_layout);
        userEducation = (TextView) findViewById(R.id.user_info_education);
        userEducationLayout = findViewById(R.id.user_info_education_layout);
        userIncome = (TextView) findViewById(R.id.user_info_income);
        userIncomeLayout = findViewById(R.id.user_info_income_layout);
        userJob = (TextView) findViewById(R.id.user_info_job);
        userJobLayout = findViewById(R.id.user_info_job_layout);
        userMarriage = (TextView) findViewById(R.id.user_info_marriage);
        userMarriageLayout = findViewById(R.id.user_info_marriage_layout);
        userHavecar = (TextView) findViewById(R.id.user_info_havecar);
        userHavecarLayout = findViewById(R.id.user_info_havecar_layout);
        mDeliveryAddressView = findViewById(R.id.user_info_delivery_layout);
        vUserLables = (FlowLayout) findViewById(R.id.group_autolinefeed);
    }

    @Override
    public void bindListener() {
        titleRight.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userBirthday.setOnClickListener(this);
        userGenderLayout.setOnClickListener(this);
        userHobbyLayout.setOnClickListener(this);
        userEducationLayout.setOnClickListener(this);
        userIncomeLayout.setOnClickListener(this);
        userJobLayout.setOnClickListener(this);
        userMarriageLayout.setOnClickListener(this);
        userHavecarLayout.setOnClickListener(this);
        mDeliveryAddressView.setOnClickListener(this);
        // Tapping the label cloud opens UserLableListActivity, the same screen onItemClick opens.
        vUserLables.setOnClickListener(this);
    }

    @Override
    public void getBundle() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_information_activity;
    }

    @Override
    public void initAdapter() {
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches every row tap by view id. Editor rows pass the shown text under "request" and
        // use request codes 0 hobby, 1 education, 2 job, 3 income, 4 marriage and 5 car, which
        // onActivityResult maps back to fields.
        switch (v.getId()) {
        case R.id.group_autolinefeed: {
            Intent intent = new Intent();
            intent.setClass(this, UserLableListActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.common_title_right:
            //保存
            if (editable) {
                String userName = this.userName.getText().toString();
                if (StringUtil.isEmpty(userName)) {
                    showToast("用户名不能为空");
                    return;
                }
                if(userName.contains(" ")){
                    showToast("用户名中不能含有空格");
                    return;
                }
                if (userName.length() < 2 || userName.length() > 15) {
                    showToast("用户名长度为2-15字符");
                    return;
                }
            }
            // Real name and birthday are always required, whatever editable is.
            if (StringUtil.isEmpty(realName.getText().toString().trim())) {
                showToast("请输入真实姓名");
                return;
            }
            if (StringUtil.isEmpty(userBirthday.getText().toString().trim())) {
                showToast("请选择生日");
                return;
            }
            // The progress dialog opened here is closed by mHandler on every message it receives.
            ProgressUtil.showProgressDialog(mContext, "个人信息保存中...");
            sendRequest();
            break;
        case R.id.user_info_icon_layout:// 修改头像

            // A new popup is built on each tap; its buttons route to picturePopWindowOnClick.
            uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext, R.layout.upload_picture_popwindow, picturePopWindowOnClick);
            uploadPicturePopupWindow.showWindow(findViewById(R.id.user_info_mainlayout));

            break;
        case R.id.user_info_gender_layout:
            // The gender popup is created lazily on the first tap and reused afterwards; its three
            // buttons map to 男, 女 and 保密 in itemsOnClickGender.
            if (genderPopupWindowGender == null) {
                genderPopupWindowGender = new SettingGesturPwdWindow(UserInformationActivity.this, R.layout.setting_gestur_pwd_popwindow, "男", "女", "保密", true, true,
                        true, itemsOnClickGender);
            }
            genderPopupWindowGender.showWindow(findViewById(R.id.user_info_mainlayout));
            break;
        case R.id.user_info_birthday:
            showDateDialog();
            break;
        case R.id.user_info_delivery_layout: { // 邮寄地址
            Intent intent = new Intent(UserInformationActivity.this, UserDeliveryAddressActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.user_info_hobby_layout: {
            Intent request = new Intent(UserInformationActivity.this, UserInfoHobbyEditActivity.class);
            request.putExtra("request", userHobby.getText().toString());
            startActivityForResult(request, 0);
        }
            break;
        case R.id.user_info_education_layout: {
            Intent intent = new Intent(UserInformationActivity.this, UserInfoEducationEditActivity.class);
            intent.putExtra("request", userEducation.getText().toString());
            startActivityForResult(intent, 1);
        }
            break;
        case R.id.user_info_income_layout: {
            Intent intent = new Intent(UserInformationActivity.this, UserInfoIncomeEditActivity.class);
            intent.putExtra("request", userIncome.getText().toString());
            startActivityForResult(intent, 3);
        }
            break;
        case R.id.user_info_job_layout: {
            Intent intent = new Intent(UserInformationActivity.this, UserInfoJobEditActivity.class);
            intent.putExtra("request", userJob.getText().toString());
            startActivityForResult(intent, 2);
        }
            break;
        case R.id.user_info_marriage_layout: {
            Intent intent = new Intent(UserInformationActivity.this, UserInfoMarryEditActivity.class);
            intent.putExtra("request", userMarriage.getText().toString());
            startActivityForResult(intent, 4);
        }
            break;
        case R.id.user_info_havecar_layout: {
            Intent intent = new Intent(UserInformationActivity.this, UserInfoCarEditActivity.class);
            intent.putExtra("request", userHavecar.getText().toString());
            startActivityForResult(intent, 5);
        }
            break;
        default:
            break;
        }

    }

    /**
     * 性别选择点击
     */
    private View.OnClickListener itemsOnClickGender = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 隐藏弹出窗口
            genderPopupWindowGender.dismissWindow();
            switch (v.getId()) {
            // Each choice updates the gender code that is sent on save and the label and icon
            // shown; 保密 hides the icon.
            case R.id.znj_gesture_pwd_modify_button: // 男
                gender = "0";
                userGender.setText("男");
                userGenderImg.setImageResource(R.drawable.znj_gender_boy);
                userGenderImg.setVisibility(View.VISIBLE);
                break;
            case R.id.znj_gesture_pwd_closed_button: // 女
                gender = "1";
                userGender.setText("女");
                userGenderImg.setImageResource(R.drawable.znj_gender_girl);
                userGenderImg.setVisibility(View.VISIBLE);
                break;
            case R.id.znj_gesture_pwd_cancel_button: // 保密
                gender = "2";
                userGender.setText("保密");
                userGenderImg.setVisibility(View.GONE);
                break;
            }
        }
    };

    /**
     * 展示用户个人头像
     */
    protected void showUserImage(String imageUrl) {
        // Persists the new avatar URL under "head_image_url" in the "userinfo_preference"
        // preferences, then stores an updated UserItem on the application. An empty URL shows the
        // default drawable.
        SharedPreferences sp = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("head_image_url", imageUrl);
        editor.commit();
        UserItem userItem = LoginUtil.getLoginInfo(mContext);
        userItem.setHeadImageUrl(imageUrl);
        ZNJApplication.getInstance().loginUserItem = userItem;
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, userInfoIcon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
        } else {
            userInfoIcon.setImageResource(R.drawable.ysh_default_user_pic);
        }
    }

    /**
     * 上传图片结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadPictureHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // MSG_UPLOAD_SUCCESS carries the raw JSON string from the upload task. Success requires error "200"
            // and a non-empty head image URL. Any other outcome shows the same failure toast.
            case UploadItem.MSG_UPLOAD_SUCCESS:
                // An empty body, a JSON parse failure, a non-"200" error or an empty URL each end
                // with the dialog dismissed and the "图片上传失败" (upload failed) toast.
                String rspJson = (String) msg.obj;
                if (StringUtil.isEmpty(rspJson)) {
                    ProgressUtil.dismissProgressDialog();
                    showToast("图片上传失败");
                    return;
                }
                Gson gson = null;
                Object object = null;
                // A parse exception is swallowed and leaves object null, so the null check below
                // handles it.
                try {
                    gson = new Gson();
                    object = gson.fromJson(rspJson, UserUploadPicResp.class);
                } catch (Exception e) {

                }

                if (object == null || !(object instanceof UserUploadPicResp)) {
                    ProgressUtil.dismissProgressDialog();
                    showToast("图片上传失败");
                    return;
                }

                UserUploadPicResp commonResp = (UserUploadPicResp) object;
                if (commonResp != null) {
                    String errCode = commonResp.getError();
                    if ("200".equals(errCode)) { // 图片上传成功
                        String picUrl = commonResp.getPicItem().getHeadImageUrl();
                        if (!StringUtil.isEmpty(picUrl)) {
                            showToast("上传成功");
                            ProgressUtil.dismissProgressDialog();
                            // Order matters: showUserImage puts the new URL on the application's
                            // loginUserItem before reloginGalnefen reads that item.
                            showUserImage(picUrl);
                            reloginGalnefen();
                        } else {
                            ProgressUtil.dismissProgressDialog();
                            showToast("图片上传失败");
                        }
                    } else { // 图片上传失败
                        ProgressUtil.dismissProgressDialog();
                        showToast("图片上传失败");
                    }
                }
                break;
            // The error toasts for 500 and 502 are suppressed once ProgressUtil.isUploadCancel is
            // set; sendPictureRequest resets that flag before each upload.
            case 500: // 内部服务器错误
                ProgressUtil.dismissProgressDialog();
                if (!ProgressUtil.isUploadCancel) {
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 502: // 网络不通
                ProgressUtil.dismissProgressDialog();
                if (!ProgressUtil.isUploadCancel) {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
            }

        }
    };

    /**
     * Hands the application's current login item to GalnefenVideoManager.reloginGalnefenTopic, but
     * only when that item exists and has a non-empty uid.
     */
    private void reloginGalnefen() {

        UserItem useItem = ZNJApplication.getInstance().loginUserItem;
        if (useItem != null && !StringUtil.isEmpty(useItem.getUid())) {
            GalnefenVideoManager.getInstance().reloginGalnefenTopic(useItem, UserInformationActivity.this);
        }
    }

    /**
     * 上传头像图片
     */
    private void sendPictureRequest() {
        // 获取上传的uuid
        String flieName = StringUtil.getUUid() + ".png";
        // 请求头像的上传地址
        String flieUrl = HttpAddressProperties.HEAD_LOAD_URL + "?flieName=" + flieName;
        // 提示框
        ProgressUtil.showUploadProgressDialog(UserInformationActivity.this, getString(R.string.ysh_upload_pic));
        // Cleared before queuing, so a cancel from an earlier upload does not silence this
        // upload's error toasts.
        ProgressUtil.isUploadCancel = false;
        // The task carries uploadPictureHandler, so the upload manager's result messages come back
        // to this screen. The single file is picPath, which onActivityResult sets from the
        // compression result.
        UploadItem uploadItem = new UploadItem();
        uploadItem.handler = uploadPictureHandler;
        uploadItem.filePath = new String[] { picPath };
        uploadItem.uploadServer = flieUrl;
        FileUploadManager.getInstance().addUploadTask(uploadItem);

    }

    /**
     * 修改用户信息请求数据
     */
    protected void sendRequest() {
        // The map is refreshed from the form before posting. The response is parsed as CommonResp
        // and delivered to mHandler.
        initParamsMap();
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/users/edituserinfo", paramHashMap, CommonResp.class, mHandler);
    }

    /**
     * 初始化参数
     */
    private void initParamsMap() {
        // Username, real name and birthday are read trimmed from the views. The birthday therefore
        // reflects the latest date picked in the dialog, while the other fields come from the
        // string state.
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("username", userName.getText().toString().trim());
        paramHashMap.put("fullname", realName.getText().toString().trim());
        paramHashMap.put("gender", gender);
        paramHashMap.put("birthday", userBirthday.getText().toString().trim());
        paramHashMap.put("favourite", favourite);
        paramHashMap.put("education", education);
        paramHashMap.put("income", income);
        paramHashMap.put("job", job);
        paramHashMap.put("ismarried", ismarried);
        paramHashMap.put("hascar", hascar);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The save dialog is dismissed before the switch, so every result code closes it,
            // including codes the switch does not list.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
            case 500:
            {
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
                break;
            case 1000:
            {
                // Code 1000 carries the parsed CommonResp; only error "200" counts as success.
                String error = ((CommonResp) msg.obj).getError();
                String para = ((CommonResp) msg.obj).getMsg();
                if ("200".equals(error)) { // 修改成功

                    Toast.makeText(mContext, "个人信息修改成功", Toast.LENGTH_SHORT).show();
                    
                    //返回时需要把修改过的内容保存，以供其他页面使用
                    UserItem userItem = LoginUtil.getLoginInfo(mContext);
                    // The stored login info gets the same values that initParamsMap sent, so other
                    // screens see the edit without another fetch.
                    userItem.setUsername(userName.getText().toString().trim());
                    userItem.setFullname(realName.getText().toString().trim());
                    userItem.setGender(gender);
                    userItem.setBirthday(userBirthday.getText().toString().trim());
                    userItem.setFavourite(favourite);
                    userItem.setEducation(education);
                    userItem.setIncome(income);
                    userItem.setJob(job);
                    userItem.setMarry(ismarried);
                    userItem.setHascar(hascar);
                    LoginUtil.saveLoginInfo(mContext,null,null,userItem);
                    
                    // The screen closes only on success; on failure the server's msg is shown and
                    // the form stays open for another try.
                    finish();
                } else { // 修改失败
                    showToast(para);
                }
            }
                break;
            case 2000:
            {
                Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
            }
                break;
            case -1:
            {
                Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
            }
                break;
            }

        }

    };

    /**
     * 获取标签handler
     */
    @SuppressLint("HandlerLeak")
    private Handler lableHandler = new Handler() {
        // On code 1000, appends an entry with labelId "-1" as the last label. Its text is "申请更多标签"
        // (request more labels), or "标签申请" (label request) when the server list is empty.
        // showLabes styles that last entry grey.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1000: // 加载成功
                if (msg.obj != null) {
                    LogUtil.e("", "getLables", "");
                    UserLableListResp item = (UserLableListResp) msg.obj;
                    list = item.list;
                    UserLableListItem userLableListItem = new UserLableListItem();
                    userLableListItem.labelId = "-1";
                    userLableListItem.name = "申请更多标签";
                    if (list.isEmpty()) {
                        userLableListItem.name = "标签申请";
                    }
                    list.add(userLableListItem);
                    showLabes();
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * 展示并请求个人信息
     */
    protected void onCreate(Bundle savedInstanceState) {
        // showUserInfo needs the views from initViews to exist once super.onCreate returns. The
        // two requests then run in the background and report back through their handlers.
        super.onCreate(savedInstanceState);
        showUserInfo();
        LoginUtil loginUtil = new LoginUtil();
        loginUtil.sendUserInfoExtraRequest(mContext);
        sendUserLablesRequest();
    }

    /**
     * 获取标签列表
     */
    private void sendUserLablesRequest() {
        // A local map, separate from the paramHashMap field, so loading labels never changes the
        // save request's parameters.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("type", "1");
        HttpRequestUtil.sendHttpPostRequest(this, "ecsLabel/list", paramHashMap, UserLableListResp.class, lableHandler);
    }

    private void showUserInfo() {
        // Fills the form only when stored login info exists; otherwise every view keeps its layout
        // defaults.
        UserItem userItem = LoginUtil.getLoginInfo(mContext);
        if (userItem != null) {
            String HeadImageUrl = userItem.getHeadImageUrl();
            if (!TextUtils.isEmpty(HeadImageUrl)) {
                imageLoader.displayImage(userItem.getHeadImageUrl(), userInfoIcon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
            } else {
                userInfoIcon.setImageResource(R.drawable.ysh_default_user_pic);
            }
            userName.setText(userItem.getUsername());
            // Locks the username: the field is unfocusable, so it cannot be typed into, but it
            // stays enabled and so keeps its normal look.
            editable = false;
            userName.setFocusable(false);
            userName.setEnabled(true);
            userName.setFocusableInTouchMode(false);
            realName.setText(userItem.getFullname());
            // Clearing and then requesting focus moves the initial focus to the real name field.
            realName.clearFocus();
            realName.requestFocus();
            // Kept in birth so showDateDialog can open the picker on the stored birthday.
            birth = userItem.getBirthday();
            userBirthday.setText(birth);
            userPhoneNumber.setText(userItem.getTelphone());
            gender = userItem.getGender();
            // A gender value other than "0", "1" or "2" leaves the gender views as the layout set
            // them, while the value is still sent unchanged on save.
            if ("0".equals(gender)) {
                userGender.setText("男");
                userGenderImg.setImageResource(R.drawable.znj_gender_boy);
                userGenderImg.setVisibility(View.VISIBLE);
            } else if ("1".equals(gender)) {
                userGender.setText("女");
                userGenderImg.setImageResource(R.drawable.znj_gender_girl);
                userGenderImg.setVisibility(View.VISIBLE);
            } else if ("2".equals(gender)) {
                userGender.setText("保密");
                userGenderImg.setVisibility(View.GONE);
            }

            favourite = userItem.getFavourite();
            education = userItem.getEducation();
            income = userItem.getIncome();
            job = userItem.getJob();
            ismarried = userItem.getMarry();
            hascar = userItem.getHascar();

            userHobby.setText(favourite);
            userEducation.setText(education);
            userIncome.setText(income);
            userJob.setText(job);
            userMarriage.setText(ismarried);
            userHavecar.setText(hascar);
        }
    }

    /**
     * 展示标签云
     */
    private void showLabes() {

        // Adds one centred TextView per label, 80 px high with 10 px margins. Every label uses the
        // red text and background except the last one, the request entry, which is grey.
        int len = list.size();
        for (int i = 0; i < len; i++) {
            TextView vTextView = new TextView(this);
            ViewGroup.MarginLayoutParams p0 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
            p0.setMargins(10, 10, 10, 10);
            vTextView.setLayoutParams(p0);
            vTextView.setText(list.get(i).name);
            vTextView.setGravity(Gravity.CENTER);
            vTextView.setTextColor(0xFFE70010);
            vTextView.setBackgroundResource(R.drawable.bg_userinfo_lable_1);
            // 最后一项为申请标签入口
            if (i == len - 1) {
                vTextView.setBackgroundResource(R.drawable.bg_userinfo_lable_gray);
                vTextView.setTextColor(0xFFD2D2D2);
            }
            vUserLables.addView(vTextView);
        }
        vUserLables.invalidate();
    }

    /**
     * 拍照上传
     */
    private void cameraImage() {

        // Without an SD card only a toast is shown. Otherwise a time-named file in FILE_CACHE_DIR
        // is passed as EXTRA_OUTPUT, so the camera writes the full image there. picFile and
        // picFileUri are read back in onActivityResult.
        if (!Util.isHasSDcard()) {
            Toast.makeText(mContext, getString(R.string.ysh_sdcard_message), Toast.LENGTH_SHORT).show();
        } else {
            File toFileDir = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);
            picFile = new File(toFileDir, Util.getFileNameByTime(0));
            picFileUri = Uri.fromFile(picFile);
            Intent imgCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imgCaptureIntent.putExtra("orientation", 0);
            imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
            startActivityForResult(imgCaptureIntent, CAMERA);
        }
    }

    /**
     * 上传方式点击
     */
    private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup closes before either path starts, so it is not left over the camera or
            // gallery screen.
            uploadPicturePopupWindow.dismissWindow();
            switch (v.getId()) {
            // 拍照上传
            case R.id.camara_picture:
                cameraImage();
                break;
            // 手机相册选择
            case R.id.select_picture:
                selectPhoto();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 跳转选择照片界面
     */
    private void selectPhoto() {
        // Below KitKat, a chooser over ACTION_GET_CONTENT filtered to images is shown; from KitKat
        // on, ACTION_PICK on external images is used. Both return under SELECT_PHOTO.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(TYPE_PHOTO);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.ysh_chose_pic)), SELECT_PHOTO);
        } else {
            Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent2, SELECT_PHOTO);
        }
    }

    /**
     * 修改生日
     */
    private void showDateDialog() {
        // The default opens the picker at 13 January 1983, since month is 0-based as DatePicker
        // expects. A stored "1990-05-20" splits into three parts and gives 1990, 4, 20.
        currentYear = 1983;
        currentMonth = 0;
        currentDay = 13;

        int year = currentYear;
        int month = currentMonth;
        int day = currentDay;
        if (!TextUtils.isEmpty(birth)) {
            if (birth.contains("-")) {// 1983-01-12
                String[] str = birth.split("[-]");
                if (str != null && str.length == 3) {
                    // Parts are parsed in order, so if a later part fails, the earlier parsed
                    // values stay and the rest keep their defaults.
                    try {
                        year = Integer.valueOf(str[0]);
                        month = Integer.valueOf(str[1]) - 1;
                        day = Integer.valueOf(str[2]);
                    } catch (Exception e) {

                    }
                }
            }
        }

        MyDatePickDialog myDatePickDialog = new MyDatePickDialog(mContext, onDateSetListener, year, month, day);

        myDatePickDialog.show();

    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picker's month is 0-based, so 1 is added. Picking 20 May 1990 gives month 4,
            // which becomes "1990-5-20" with no zero padding.
            month = month + 1;
            currentMonth = currentMonth + 1;
            String selectTimeString = year + "" + "-" + month + "-" + day;
            String curSelectTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            // If Util.isLegalDate rejects the pick against today's date from the static calendar,
            // a toast is shown and today's date is written instead.
            if (!Util.isLegalDate(selectTimeString, curSelectTime)) {
                showToast("生日不能大于当前日期");
                userBirthday.setText(curSelectTime);
            } else {
                userBirthday.setText(selectTimeString);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Editor screens return text under "content" whatever the resultCode; requestCode then
        // picks the field and view to update (0 hobby, 1 education, 2 job, 3 income, 4 marriage, 5
        // car).
        if (data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            String str = extras.getString("content");
            if (!StringUtil.isEmpty(str)) {
                isChange = true;
            }
            if (requestCode == 0) {
                favourite = data.getExtras().getString("content");
                userHobby.setText(favourite);
            }
            if (requestCode == 1) {
                education = data.getExtras().getString("content");
                userEducation.setText(education);
            }
            if (requestCode == 2) {
                job = data.getExtras().getString("content");
                userJob.setText(job);
            }
            if (requestCode == 3) {
                income = data.getExtras().getString("content");
                userIncome.setText(income);
            }
            if (requestCode == 4) {
                ismarried = data.getExtras().getString("content");
                userMarriage.setText(ismarried);
            }
            if (requestCode == 5) {
                hascar = data.getExtras().getString("content");
                userHavecar.setText(hascar);
            }
        }

        if (RESULT_OK == resultCode) {
            // The camera result hands CompressPhotoActivity both the file path and its Uri, while
            // the gallery result passes only the picked Uri. Both relaunch with the CAMERA request
            // code.
            if (CAMERA == requestCode) {
                Bundle bundle = new Bundle();
                bundle.putString("path", picFile.getAbsolutePath());
                bundle.putString("uri", picFileUri.toString());
                Intent intent = new Intent(mContext, CompressPhotoActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, CAMERA);
            } else if (SELECT_PHOTO == requestCode && null != data) {
                Uri originalUri = data.getData();
                Bundle bundle = new Bundle();
                bundle.putString("uri", originalUri.toString());
                Intent intent = new Intent(mContext, CompressPhotoActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, CAMERA);
            }
        } else if (1000 == resultCode) {
            // 压缩完成后上传
            picPath = data.getStringExtra("picPath");
            sendPictureRequest();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens UserLableListActivity, the same screen as tapping the label cloud.
        Intent intent = new Intent();
        intent.setClass(this, UserLableListActivity.class);
        startActivity(intent);
    }
}
