/*
 * Drives a profile form where the user may pick an avatar, enter a nickname and an invite code,
 * and, when a server setting allows it, a phone number with a selectable dialing prefix. initView
 * inflates and wires the views and must run before initData, which attaches the click and focus
 * handlers and asks the server whether to show the number card. Picking an image returns through
 * onActivityResult, which fetches security-token credentials, uploads the compressed file and
 * stores the uploaded name in imageUrlStr. The start button later reads that field and
 * interCodeStr to build the submit request, and both skip and a successful submit notify the host
 * activity and post two reload events.
 */
package com.garmetro.tbay.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garmetro.tbay.ImagePicker;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.ChooseCountryActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.userCenter.bean.AliyunOSSDataBean;
import com.garmetro.tbay.userCenter.fragment.ImageViewCriCle;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.UIUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class V2RegisterFragment extends BaseFragment {

    /**
     * Implemented by the host activity; it receives the string "loginSuccess" when the user skips
     * or a submit succeeds.
     */
    public interface MyListener {
        void sendV2RegisterContent(String value);
    }

    private MyListener myListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host activity, so any activity hosting this fragment must implement MyListener
        // or attaching throws ClassCastException.
        myListener = (MyListener) getActivity();
    }

    /**
     * Request code shared by both avatar views' picker launches and matched in onActivityResult.
     */
    private static final int ICON_IMAGE = 1111;

    private CardView    inputNumberCardView;
    private EditText    inputUsernameView;
    private EditText    inputInviteView;
    private View        input_invite_bg;
    private View        input_nickname_bg;
    private TextView    skipTextView;
    private TextView    startTextView;
    private ImageViewCriCle iconView;
    private ImageView   smallIconView;
    private EditText    inputNumberView;
    private View        input_number_bg;
    private TextView    interCodeLabel;

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.v2_register_fragment, null);
        // Forwards every touch on the root view to the activity's onTouchEvent; returning false
        // lets the root view's own touch handling run as well.
        view.setOnTouchListener((v, event) -> {
            getActivity().onTouchEvent(event);
            return false;
        });
        inputNumberCardView = view.findViewById(R.id.input_number_card_view);
        inputUsernameView = view.findViewById(R.id.input_nickname_view);
        inputInviteView = view.findViewById(R.id.input_invite_view);
        input_invite_bg = view.findViewById(R.id.input_invite_bg);
        input_nickname_bg = view.findViewById(R.id.input_nickname_bg);
        skipTextView = view.findViewById(R.id.skip_label);
        startTextView = view.findViewById(R.id.start_label);
        iconView = view.findViewById(R.id.top_icon_view);
        smallIconView = view.findViewById(R.id.top_small_icon_view);
        input_number_bg = view.findViewById(R.id.input_number_bg);
        interCodeLabel = view.findViewById(R.id.inter_code_label);
        inputNumberView = view.findViewById(R.id.input_number_view);
        // Default prefix used until the country picker returns; it is shown with a leading "+" but
        // stored and sent without it.
        interCodeStr = "00234";
        inputNumberView.setPadding(UIUtils.dp2px(mContext,85), 0, 0,0);
        inputNumberView.setHint(mContext.getResources().getText(R.string.inputPhoneNumTitleKey));
        inputNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.black_down_arrow, null);
        // A drawable passed to setCompoundDrawables is only drawn once its bounds are set, so its
        // minimum size is applied here.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        interCodeLabel.setCompoundDrawables(null, null, drawable, null);
        interCodeLabel.setCompoundDrawablePadding(5);
        interCodeLabel.setText("+" + interCodeStr);
        // inputFilters is an instance field initialized when the fragment is constructed, so it is
        // ready by the time initView runs.
        inputUsernameView.setFilters(inputFilters);
        return view;
    }

    // Filter nickname input emoji special string
    private final InputFilter[] inputFilters = new InputFilter[]{
            new InputFilter() {
                // Returning "" discards the entire chunk being typed or pasted as soon as any
                // character in it matches, not only the matching characters; null keeps the input
                // unchanged.
                final Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Matcher emojiMatcher = emoji.matcher(source);
                    if (emojiMatcher.find()) {
                        return "";
                    }
                    return null;
                }
            },
            new InputFilter() {
                // Same all-or-nothing rule for the punctuation in this set, e.g. pasting "ab!"
                // inserts nothing while "ab" goes through.
                final String speChat = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！\\-￥…（）—【】‘；：”“’。，、？]";
                final Pattern speChatPattern = Pattern.compile(speChat);

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Matcher emojiMatcher = speChatPattern.matcher(source);
                    if (emojiMatcher.find()) {
                        return "";
                    }
                    return null;
                }
            },
            new InputFilter.LengthFilter(40)
    };

    @Override
    public void initData() {
        super.initData();

        // Skipping takes the same exit as a successful submit without sending anything to the
        // server.
        skipTextView.setOnClickListener(v -> {
            myListener.sendV2RegisterContent("loginSuccess");
            EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
            EventBus.getDefault().post(MessageWrap.getInstance("lastUserMsgNeedReload"));
        });

        startTextView.setOnClickListener(v -> {
            // ConcurrentSkipListMap keeps keys sorted, so the parameters iterate as inviteCode,
            // nickname, photo, whatsapp whatever order they are put in.
            Map map = new ConcurrentSkipListMap();
            // photo is sent only once the upload callback has stored a file name; a tap before
            // that, or after a failed upload with no earlier success, submits without it.
            if (cc.tools.notBlank(imageUrlStr)) {
                map.put("photo", imageUrlStr);
            }
            // Trims and collapses each whitespace run to one space, e.g. "  Ann   Lee " becomes
            // "Ann Lee"; an empty result falls back to the value stored under NICKNAMEKEY.
            String usernameStr = inputUsernameView.getText().toString().trim().replaceAll("\\s+", " ");
            if (usernameStr.length() == 0) {
                map.put("nickname", State.getString("NICKNAMEKEY"));
            } else {
                map.put("nickname", usernameStr);
            }
            // The invite code is sent as typed, untrimmed, and left out when empty.
            String inviteStr = inputInviteView.getText().toString();
            if (inviteStr.length() > 0) {
                map.put("inviteCode", inviteStr);
            }
            // Spaces are removed and the stored prefix is prepended without "+", e.g. prefix
            // "00234" and input "801 234" give "00234801234".
            String numberStr = inputNumberView.getText().toString().replace(" ", "");
            if (numberStr.length() > 0) {
                map.put("whatsapp", interCodeStr + numberStr);
            }
            API.post(805057, map, new API.WhenDone() {
                @Override
                public void onSuccess(String retStr) {
                    ErrorDataBean dataBean = JSON.parseObject(retStr, ErrorDataBean.class);
                    if (dataBean.valid()) {
                        myListener.sendV2RegisterContent("loginSuccess");
                        EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
                        EventBus.getDefault().post(MessageWrap.getInstance("lastUserMsgNeedReload"));
                    } else {
                        // A reply that is not valid shows its error text and leaves the user on
                        // this form.
                        cc.toast.error(dataBean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String retStr) {
                    cc.toast.errorNetworking();
                }
            });
        });

        // Each field swaps its background view between the selected and normal drawables as focus
        // moves; the three listeners differ only in which background they change.
        inputUsernameView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                input_nickname_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_nickname_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });

        inputInviteView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                input_invite_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_invite_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });

        inputNumberView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                input_number_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_select_bg, null));
            } else {
                input_number_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_view_normal_bg, null));
            }
        });

        interCodeLabel.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ChooseCountryActivity.class);
            // Request code 11 pairs with a result code of 11 checked in onActivityResult; any
            // other result code from the picker is ignored.
            startActivityForResult(intent, 11);
        });

        iconView.setOnClickListener(v -> {
            // Both avatar views open the same picker, so the result is handled in one place.
            ImagePicker.Companion.with(PictureSelector.create(this),ICON_IMAGE);
        });

        smallIconView.setOnClickListener(v -> {
            ImagePicker.Companion.with(PictureSelector.create(this),ICON_IMAGE);
        });

        // Asks the server for the is_show_whatsapp_input setting; the number card becomes visible
        // only when the value is exactly "1", is hidden for any other value, and keeps its layout
        // visibility when the reply is invalid or the value is null.
        Map map = new ConcurrentSkipListMap();
        map.put("ckey", "is_show_whatsapp_input");
        API.post(630047, map, retStr -> {
            ErrorDataBean dataBean = JSON.parseObject(retStr, ErrorDataBean.class);
            if (!dataBean.valid()) {
                return;
            }
            CustomerServiceDataBean cBean = JSON.parseObject(retStr, CustomerServiceDataBean.class);
            if (cBean.getData().getCvalue() == null) {
                return;
            }
            if (cBean.getData().getCvalue().equals("1")) {
                inputNumberCardView.setVisibility(View.VISIBLE);
            } else {
                inputNumberCardView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Dialing prefix without "+", set in initView and replaced by the country picker result.
     */
    private String interCodeStr;
    /**
     * Uploaded file name, null until an upload succeeds; written from the upload callback and read
     * when start is tapped.
     */
    private String imageUrlStr;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ICON_IMAGE && resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used; an empty selection leaves the avatar
            // unchanged.
            List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            if (result.isEmpty()) {
                return;
            }
            LocalMedia media = result.get(0);
            // The preview is shown from the compressed file before the upload starts, so it stays
            // even if the upload later fails.
            smallIconView.setVisibility(View.INVISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(media.getCompressPath());
            iconView.setImageBitmap(bitmap);
            // Fetches upload credentials with no parameters; the reply supplies the key id,
            // secret, security token, endpoint and bucket used below.
            API.post(805952, null, new API.WhenDone() {
                @Override
                public void onSuccess(String retStr) {
                    AliyunOSSDataBean dataBean = JSON.parseObject(retStr, AliyunOSSDataBean.class);
                    // A reply without data is reported as a network error and no upload happens,
                    // though the preview already shown stays.
                    if (dataBean == null || dataBean.getData() == null) {
                        cc.toast.errorNetworking();
                        return;
                    }
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(dataBean.getData().getAccessKeyId(), dataBean.getData().getAccessKeySecret(), dataBean.getData().getSecurityToken()) {
                        @Override
                        public OSSFederationToken getFederationToken() {
                            return super.getFederationToken();
                        }
                    };
                    //构造一个OSS客户端
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时
                    conf.setSocketTimeout(15 * 1000); // Socket超时
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数
                    OSSLog.enableLog();
                    OSS oss = new OSSClient(mContext, dataBean.getData().getEndpoint(), credentialProvider, conf);
                    // The key is 14 timestamp digits, a random suffix and ".png", whatever the
                    // real format.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date();
                    String fileName = sdf.format(date) + "_" + UUID.randomUUID().toString().replace("-", "") + ".png";
                    // The object key adds the "img/" folder, while imageUrlStr later receives only
                    // the bare file name.
                    String dataFileName = "img/" + fileName;
                    PutObjectRequest put = new PutObjectRequest(dataBean.getData().getBucket(), dataFileName, media.getCompressPath());
                    // The upload runs in the background, and one of the two callbacks below fires
                    // later on completion.
                    OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // On success only the name is recorded; the form reads it at submit
                            // time.
                            imageUrlStr = fileName;
                        }
                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常。
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等。
                                clientExcepion.printStackTrace();
                            }
                            // Failures are only logged, so imageUrlStr keeps whatever an earlier
                            // upload set, or stays null.
                            if (serviceException != null) {
                                // 服务异常。
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                }
            });
        } else if (requestCode == 11 && resultCode == 11) {
            // A missing intent or extra leaves the current prefix unchanged.
            if (data == null) {
                return;
            }
            String resultStr = data.getStringExtra("interCode");
            if (resultStr == null) {
                return;
            }
            // The "interCode" extra is cut at the first "-" and the left part kept, e.g. "44-x"
            // gives "44"; a value with no "-" is kept whole.
            interCodeStr = resultStr.split("-")[0];
            interCodeLabel.setText("+" + interCodeStr);
        }
    }
}
