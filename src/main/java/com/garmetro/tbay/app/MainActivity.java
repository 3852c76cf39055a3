/*
 * Hosts the app's five bottom tabs, reacts to incoming calls and chat activity, routes stored push
 * actions, and keeps a WebSocket alive. Tab taps arrive through the RadioGroup listener, go
 * through onTabBarItemClick and end in switchFragment, which hides the current fragment and adds
 * or shows the chosen one; tabs 1 to 3 first send a signed-out user to LoginActivity, and
 * onActivityResult picks the tab again afterwards. Tencent IM listeners merge conversations into
 * totalConversationList, add their unread counts into allUnreadNum and show the total on the
 * message-button badge, which the polling task started by initRefreshTask adjusts as well.
 * EventBus messages open and close the WebSocket, whose heartbeat runs on the main-thread
 * mHandler. onCreate must set up msgButton, soundPool, soundMap and totalConversationList before
 * onStart or onActivityResult calls addTIMListener.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.FragmentPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.CheckVersionDataBean;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.home.fragment.HomeFragment;
import com.garmetro.tbay.home.viewholder.BadgeView;
import com.garmetro.tbay.liteav.basic.UserModel;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCallingDelegate;
import com.garmetro.tbay.liteav.trtccalling.model.impl.base.CallingInfoManager;
import com.garmetro.tbay.liteav.trtccalling.ui.BaseCallActivity;
import com.garmetro.tbay.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.garmetro.tbay.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.garmetro.tbay.message.bean.AssistantMsgBean;
import com.garmetro.tbay.message.fragment.MessageFragment;
import com.garmetro.tbay.order.fragment.OrderFragment;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.self_trade.bean.SocketMsgDataBean;
import com.garmetro.tbay.userCenter.fragment.MineFragment;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.JWebSocketClient;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.garmetro.tbay.wallet.fragment.AccountFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.trtc.TRTCCloudDef;

import io.branch.referral.Branch;
import io.branch.referral.util.BranchEvent;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * A FragmentPage subclass whose static instance field is assigned in onCreate, so it refers to the
 * most recently created MainActivity.
 */
public class MainActivity extends FragmentPage {
	@BindView(R.id.frameLayout) FrameLayout frameLayout;
	@BindView(R.id.rg_main) public RadioGroup rgMain;
	/**
	 * Filled by initFragment. Its order defines the tab indexes used throughout: 0 home, 1
	 * message, 2 account, 3 order, 4 mine.
	 */
	private final List<Fragment> tabs = new ArrayList<>();
	/**
	 * Holds the fragment that is currently shown, not a Context. switchFragment compares against
	 * it and hides it, and showUpdateAlertView reads resources and starts activities through it,
	 * so it must already be set when the version dialog appears.
	 */
	public Fragment mContext;
	public static MainActivity instance;
	public JWebSocketClient client;
	private final static long HEART_BEAT_RATE = 5 * 1000;	//每隔5秒进行一次对长连接的心跳检测
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity;
	 * heartBeatRunnable therefore runs there.
	 */
	private final Handler mHandler = new Handler();		//心跳检测Handler
	String TAG = "MainActivity";
	/**
	 * Time of the last back press that showed the exit toast; onBackPressed compares the next
	 * press against it.
	 */
	private long exitTime = 0;
	private int position = 0;
	/**
	 * Set to true when a gated tab opens LoginActivity, so that a repeated tap cannot stack a
	 * second login screen. It goes back to false only when onActivityResult gets a matching
	 * request code and a "home", "my" or "loginSuccess" result.
	 */
	private Boolean isBackFromLogin = false;
	/**
	 * Set only by the home and user tabs (0 or 4) and passed to LoginActivity.fromStr as the tab
	 * the user started from.
	 */
	private int lastPosition = 0;
	/**
	 * Index of the last tab tapped. A value of 0 means the user is leaving home, which is the only
	 * case that logs a Firebase "HomeChangeTo..." event.
	 */
	private int v2LastPosition = 0;
	/**
	 * Created lazily by the first remind call and attached to whatever view that call passes,
	 * which here is always msgButton.
	 */
	private BadgeView badge;
	private TRTCCalling mTRTCCalling;
	/**
	 * Registered with TRTCCalling in onCreate and removed in onDestroy. Only onError and onInvited
	 * do anything; every other callback is empty.
	 */
	private final TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {
		@Override
		public void onError(int errCode, String errMsg) {
			ToastUtils.showShort(errMsg);
		}
		@Override
		public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
			// Resolves the caller through CallingInfoManager first. For video or audio invitations
			// it then asks the backend (request 805125) for the caller's profile before opening
			// the incoming-call screen; any other callType opens nothing.
			CallingInfoManager.getInstance().getUserInfoByUserId(sponsor, new CallingInfoManager.UserCallback() {
				@Override
				public void onSuccess(UserModel data) {
					if (callType == TRTCCalling.TYPE_VIDEO_CALL){
						BaseCallActivity.UserInfo selfInfo = new BaseCallActivity.UserInfo();
						// The local user's identity comes from stored State keys, and the avatar
						// URL is the image host prefix followed by the stored icon name.
						selfInfo.userId = State.getString("USERIDKEY");
						selfInfo.userAvatar = "https://img.media-host.example/img/" + State.getString("USERICONKEY");
						selfInfo.userName = State.getString("NICKNAMEKEY");
						int reqId = 805125;
						Map<String, String> dataMap = new ConcurrentSkipListMap<>();
						dataMap.put("userId", data.userId);
						API.post(reqId, dataMap, new API.WhenDone() {
							@Override
							public void onSuccess(String response) {
								ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
								// When the backend reply is valid, the avatar and nickname come
								// from the server profile. Otherwise the values CallingInfoManager
								// returned are used, so the call screen opens either way.
								if (errorDataBean.valid()){
									UserinfoDataBean userinfoDataBean = JSON.parseObject(response, UserinfoDataBean.class);
									BaseCallActivity.UserInfo otherUserInfo = new BaseCallActivity.UserInfo();
									otherUserInfo.userId = data.userId;
									otherUserInfo.userAvatar = "https://img.media-host.example/img/" + userinfoDataBean.getData().getPhoto();
									otherUserInfo.userName = userinfoDataBean.getData().getNickname();
									TRTCVideoCallActivity.startBeingCall(MainActivity.this, selfInfo, otherUserInfo,null);
								}else {
									BaseCallActivity.UserInfo otherUserInfo = new BaseCallActivity.UserInfo();
									otherUserInfo.userId = data.userId;
									otherUserInfo.userAvatar = data.userAvatar;
									otherUserInfo.userName = data.userName;
									TRTCVideoCallActivity.startBeingCall(MainActivity.this,selfInfo,otherUserInfo,null);
								}
							}
							@Override
							public void onError(String response) {
								BaseCallActivity.UserInfo otherUserInfo = new BaseCallActivity.UserInfo();
								otherUserInfo.userId = data.userId;
								otherUserInfo.userAvatar = data.userAvatar;
								otherUserInfo.userName = data.userName;
								TRTCVideoCallActivity.startBeingCall(MainActivity.this,selfInfo,otherUserInfo,null);
							}
						});
					}else if (callType == TRTCCalling.TYPE_AUDIO_CALL){
						BaseCallActivity.UserInfo selfInfo = new BaseCallActivity.UserInfo();
						selfInfo.userId = State.getString("USERIDKEY");
						selfInfo.userAvatar = "https://img.media-host.example/img/" + State.getString("USERICONKEY");
						selfInfo.userName = State.getString("NICKNAMEKEY");
						int reqId = 805125;
						Map<String, String> dataMap = new ConcurrentSkipListMap<>();
						dataMap.put("userId", data.userId);
						API.post(reqId, dataMap, new API.WhenDone() {
							@Override
							public void onSuccess(String response) {
								ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
								if (errorDataBean.valid()){
									UserinfoDataBean userinfoDataBean = JSON.parseObject(response, UserinfoDataBean.class);
									BaseCallActivity.UserInfo otherUserInfo = new BaseCallActivity.UserInfo();
									otherUserInfo.userId = data.userId;
									otherUserInfo.userAvatar = "https://img.media-host.example/img/" + userinfoDataBean.getData().getPhoto();
									otherUserInfo.userName = userinfoDataBean.getData().getNickname();
									TRTCAudioCallActivity.startBeingCall(MainActivity.this, selfInfo, otherUserInfo,null);
								}else {
									BaseCallActivity.UserInfo otherUserInfo = new BaseCallActivity.UserInfo();
									otherUserInfo.userId = data.userId;
									otherUserInfo.userAvatar = data.userAvatar;
									otherUserInfo.userName = data.userName;
									TRTCAudioCallActivity.startBeingCall(MainActivity.this,selfInfo,otherUserInfo,null);
								}
							}
							@Override
							public void onError(String response) {
								BaseCallActivity.UserInfo otherUserInfo = new BaseCallActivity.UserInfo();
								otherUserInfo.userId = data.userId;
								otherUserInfo.userAvatar = data.userAvatar;
								otherUserInfo.userName = data.userName;
								TRTCAudioCallActivity.startBeingCall(MainActivity.this,selfInfo,otherUserInfo,null);
							}
						});
					}
				}
				@Override
				public void onFailed(int code, String msg) {
					// If the caller cannot be resolved, the user only sees a toast and no call
					// screen opens.
					ToastUtils.showShort(msg);
				}
			});
		}
		@Override
		public void onGroupCallInviteeListUpdate(List<String> userIdList) {
		}
		@Override
		public void onUserEnter(String userId) {
		}

		@Override
		public void onUserLeave(String userId) {
		}
		@Override
		public void onReject(String userId) {
		}
		@Override
		public void onNoResp(String userId) {
		}
		@Override
		public void onLineBusy(String userId) {
		}
		@Override
		public void onCallingCancel() {
		}
		@Override
		public void onCallingTimeout() {
		}
		@Override
		public void onCallEnd() {
		}
		@Override
		public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
		}
		@Override
		public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
		}
		@Override
		public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
		}
		@Override
		public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
		}
		@Override
		public void onSwitchToAudio(boolean success, String message) {
		}
	};
	/**
	 * Passed to every Branch session init and reInit; it ignores both the referring parameters and
	 * any error.
	 */
	private final Branch.BranchReferralInitListener branchReferralInitListener = (referringParams, error) -> {
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!User.getSigned()){
			remind(msgButton,0);
		}else {
			if (totalConversationList.size() == 0) {
				addTIMListener();
			} else {
				setUpMyConversationList();
			}
		}
		// Acts only when the result code equals the request code. For example, LoginActivity
		// opened from the account tab must finish with result 2.
		if (requestCode == 1 && resultCode == 1) {
			String string = data.getStringExtra("str");
			if ("home".equals(string)) {
				// Checking a radio button fires the RadioGroup listener, so this goes through
				// onTabBarItemClick rather than switching fragments here.
				rgMain.check(R.id.rb_home);
				isBackFromLogin = false;
			}else if ("my".equals(string)) {
				rgMain.check(R.id.rb_user);
				isBackFromLogin = false;
			}else if ("loginSuccess".equals(string)){
				// After a successful login, the fragment for the tab that triggered the login is
				// shown directly; that tab's radio button is already checked from the original
				// tap.
				position = 1;
				Fragment to = getFragment(position);
				switchFragment(mContext, to);
				isBackFromLogin = false;
			}
		} else if (requestCode == 2 && resultCode == 2) {
			String string = data.getStringExtra("str");
			if ("home".equals(string)) {
				rgMain.check(R.id.rb_home);
				isBackFromLogin = false;
			}else if ("my".equals(string)) {
				rgMain.check(R.id.rb_user);
				isBackFromLogin = false;
			}else if ("loginSuccess".equals(string)){
				position = 2;
				Fragment to = getFragment(position);
				switchFragment(mContext, to);
				isBackFromLogin = false;
			}
		} else if (requestCode == 3 && resultCode == 3) {
			String string = data.getStringExtra("str");
			if ("home".equals(string)) {
				rgMain.check(R.id.rb_home);
				isBackFromLogin = false;
			}else if ("my".equals(string)) {
				rgMain.check(R.id.rb_user);
				isBackFromLogin = false;
			}else if ("loginSuccess".equals(string)){
				position = 3;
				Fragment to = getFragment(position);
				switchFragment(mContext, to);
				isBackFromLogin = false;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		initFragment();
		initListener();
		State.putString("SHOWUSERBOOTVCKEY", "Hidden");
		// Default values are written only when the key is empty, so values the user already has
		// are preserved.
		if (cc.tools.isEmpty(State.getString("CHATNOTEISSHOW"))) {
			State.putString("CHATNOTEISSHOW", "0");
		}
		if (cc.tools.isEmpty(State.getString("USERSELLCARDTIMESKEY"))) {
			State.putString("USERSELLCARDTIMESKEY", "ONE");
		}
		//open trtc
		mTRTCCalling = TRTCCalling.sharedInstance(this);
		mTRTCCalling.addDelegate(mTRTCCallingDelegate);
		// remind attaches the badge to this button, so it must be found before any IM or polling
		// callback runs.
		msgButton = findViewById(R.id.btn_msg);
		// Key 1 maps to the loaded notification sound, and all IM listeners play it through this
		// map. SoundPool.load is asynchronous, so a play issued before loading finishes may
		// produce no sound.
		soundMap = new HashMap<Integer, Integer>();
		AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
		attrBuilder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
		// 设置音频格式
		attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
		SoundPool.Builder builder = new SoundPool.Builder();
		// Allows at most two notification sounds to overlap.
		builder.setMaxStreams(2);
		builder.setAudioAttributes(attrBuilder.build());
		soundPool = builder.build();
		int id = soundPool.load(this, R.raw.chart, 1);
		soundMap.put(1, id);
		// Must exist before onStart calls addTIMListener, because updateConversation iterates this
		// list.
		totalConversationList = new ArrayList<>();
		String userCurrency = State.getString("USERDEFAULTCURRENCYKEY");
		// With no stored currency, NGN and its symbol become the defaults before the rate request
		// is made. This branch handles only onSuccess, while the branch for a stored currency also
		// logs errors.
		if(userCurrency == null || (userCurrency).equals("") || (userCurrency).length() == 0){
			State.putString("USERDEFAULTCURRENCYKEY", "NGN");
			State.putString("USERDEFAULTCURRENCYSYMBOLKEY", "\u20a6");
			int reqId = 650102;
			Map<String, String> dataMap = new ConcurrentSkipListMap<>();
			dataMap.put("symbol", "Points");
			dataMap.put("referCurrency", "NGN");
			API.post(reqId, dataMap, new API.WhenDone() {
				@Override
				public void onSuccess(String response) {
					CurrencyToCoinDataBean currencyToCoinDataBean = JSON.parseObject(response, CurrencyToCoinDataBean.class);
					// The mid value of the Points-to-currency rate is stored as the float USDTBILI
					// for other screens to read.
					State.putFloat("USDTBILI",currencyToCoinDataBean.getData().getMid());
				}
			});
		}else {
			int reqId = 650102;
			Map<String, String> dataMap = new ConcurrentSkipListMap<>();
			dataMap.put("symbol", "Points");
			dataMap.put("referCurrency", userCurrency);
			API.post(reqId, dataMap, new API.WhenDone() {
				@Override
				public void onSuccess(String response) {
					CurrencyToCoinDataBean currencyToCoinDataBean = JSON.parseObject(response, CurrencyToCoinDataBean.class);
					State.putFloat("USDTBILI",currencyToCoinDataBean.getData().getMid());
				}
				@Override
				public void onError(String response) {
					LogUtil.d(response);
				}
			});
		}
		// The version check runs 1500 ms after creation on a main-thread Handler.
		new Handler().postDelayed(this::checkAppVersion,1500);
		// Starts the recurring assistant-message poll and also runs one query right away, instead
		// of waiting for the first delayTime.
		if (User.getSigned()) {
			initRefreshTask();
			queryMsgTip();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeConnect();
		if (mTimeHandlerThread != null) {
			stopTimeCount();
		}
		soundPool.release();
		if (null != mTRTCCalling) {
			mTRTCCalling.removeDelegate(mTRTCCallingDelegate);
		}
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - exitTime > 2000) {
			String outAppTitle = (String) getResources().getText(R.string.outAppTitleKey);
			Toast toast = Toast.makeText(getApplicationContext(), outAppTitle, Toast.LENGTH_SHORT);
			toast.show();
			exitTime = System.currentTimeMillis();
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			System.exit(0);
		}
	}

	private SoundPool soundPool;
	HashMap<Integer, Integer> soundMap;
	/**
	 * The last summed IM unread count, or the number taken from an "unReadNum_" EventBus message.
	 * queryMsgTip shows one more than this value without storing the extra one.
	 */
	private int allUnreadNum;
	/**
	 * Makes listener registration happen once per activity instance; later calls only re-fetch the
	 * conversation list.
	 */
	private boolean timListenerAdded = false;

	/**
	 * The first call registers three listeners. The conversation listener merges new or changed
	 * conversations, the simple listener plays the sound for C2C and group text, and the advanced
	 * listener logs trade analytics and plays the sound. It then fetches the conversation list.
	 */
	public void addTIMListener() {
		if (timListenerAdded) {
			setUpMyConversationList();
			return;
		}
		timListenerAdded = true;
		V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
			@Override
			public void onNewConversation(List<V2TIMConversation> conversationList) {
				super.onNewConversation(conversationList);
				updateConversation(conversationList);
			}
			@Override
			public void onConversationChanged(List<V2TIMConversation> conversationList) {
				super.onConversationChanged(conversationList);
				updateConversation(conversationList);
			}
		});
		V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
			@Override
			public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
				super.onRecvC2CTextMessage(msgID, sender, text);
				soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
			}
			@Override
			public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
				super.onRecvGroupTextMessage(msgID, groupID, sender, text);
				soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
			}
		});
		V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {

			@Override
			public void onRecvNewMessage(V2TIMMessage msg) {
				super.onRecvNewMessage(msg);
				if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
					// Splits the text on the literal separator "||**||". A message with exactly
					// five parts is treated as a completed trade, and part index 2 holds the
					// amount.
					String[] strings0 = msg.getTextElem().getText().split("\\|\\|\\*\\*\\|\\|");
					if (strings0.length == 5) {
						Bundle bundle = new Bundle();
						bundle.putString("action", "orderCompleted");
						FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
						mFirebaseAnalytics.logEvent("successful_trade", bundle);
						try {
							// The amount is parsed, formatted by TBTools, parsed again and rounded
							// to an int. Any exception here is swallowed, which skips all the
							// per-digit events, the Branch event and the counter update below,
							// although the "successful_trade" event above has already been logged.
							double amount = Double.parseDouble(strings0[2]);
							String moneyStr = TBTools.getMyCoinStringFromDouble(amount);
							double formattedAmount = Double.parseDouble(moneyStr);
							double rounded = Math.round(formattedAmount);
							int money = (int) rounded;
							// Encodes the amount as event counts per decimal digit. For example,
							// money 23457 logs in_app_purchase11111 twice, in_app_purchase1111
							// three times, in_app_purchase111 four times, in_app_purchase11 five
							// times and in_app_purchase1 seven times. Larger amounts go into the
							// first counter: 123456 gives 12 ten-thousands events.
							int tenThousands = money / 10000;
							if (tenThousands > 0) {
								for (int i = 0;i<tenThousands;i++) {
									Bundle bundle0 = new Bundle();
									bundle0.putString("action", "orderCompleted");
									FirebaseAnalytics mFirebaseAnalytics0 = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
									mFirebaseAnalytics0.logEvent("in_app_purchase11111", bundle0);
								}
							}
							int thousands = (money % 10000) / 1000;
							if (thousands > 0) {
								for (int i = 0;i<thousands;i++) {
									Bundle bundle0 = new Bundle();
									bundle0.putString("action", "orderCompleted");
									FirebaseAnalytics mFirebaseAnalytics0 = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
									mFirebaseAnalytics0.logEvent("in_app_purchase1111", bundle0);
								}
							}
							int hundreds = (money % 1000) / 100;
							if (hundreds > 0) {
								for (int i = 0;i<hundreds;i++) {
									Bundle bundle1 = new Bundle();
									bundle1.putString("action", "orderCompleted");
									FirebaseAnalytics mFirebaseAnalytics0 = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
									mFirebaseAnalytics0.logEvent("in_app_purchase111", bundle1);
								}
							}
							int tens = (money % 100) / 10;
							if (tens > 0) {
								for (int i = 0;i<tens;i++) {
									Bundle bundle2 = new Bundle();
									bundle2.putString("action", "orderCompleted");
									FirebaseAnalytics mFirebaseAnalytics0 = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
									mFirebaseAnalytics0.logEvent("in_app_purchase11", bundle2);
								}
							}
							int units = money % 10;
							if (units > 0) {
								for (int i = 0;i<units;i++) {
									Bundle bundle2 = new Bundle();
									bundle2.putString("action", "orderCompleted");
									FirebaseAnalytics mFirebaseAnalytics0 = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
									mFirebaseAnalytics0.logEvent("in_app_purchase1", bundle2);
								}
							}
							BranchEvent branchEvent = new BranchEvent("successful_trade");
							// Branch gets the whole rounded amount as a single string property.
							branchEvent.addCustomDataProperty("orderCompleted", String.valueOf(money));
							branchEvent.logEvent(getBaseContext());
							// Counts trades up to 10. Each increment posts
							// homeFragmentViewNeedReload, which onGetMessage handles by starting
							// polling and querying the message tip; after the tenth trade nothing
							// more is posted.
							int newOrderTradeTimes = State.getInt("NewOrderTradeTimes");
							if (newOrderTradeTimes < 10) {
								State.putInt("NewOrderTradeTimes", newOrderTradeTimes + 1);
								EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
							}
						}catch (Exception e) {

						}
					}
				}
				// Placed outside the type check, so every new message plays the sound whatever its
				// element type.
				soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
			}
		});
		setUpMyConversationList();
	}
	/**
	 * Sends request 660918 with type "android-c". A compareVersion result of 1 between the server
	 * version and the hard-coded app version string is the only case that shows the update dialog;
	 * invalid replies and errors do nothing.
	 */
	private void checkAppVersion() {
		int reqId = 660918;
		Map<String, String> dataMap = new ConcurrentSkipListMap<>();
		dataMap.put("type", "android-c");
		API.post(reqId, dataMap, new API.WhenDone() {
			@Override
			public void onSuccess(String response) {
				ErrorDataBean errorDataBean = JSON.parseObject(response,ErrorDataBean.class);
				if (errorDataBean.valid()){
					CheckVersionDataBean bean = JSON.parseObject(response, CheckVersionDataBean.class);
					int compareResult = TBTools.compareVersion(bean.getData().getVersion(),"1.10.5");
					if (compareResult == 1){
						showUpdateAlertView(bean);
					}
				}
			}
		});
	}
	/**
	 * When forceUpdate is "0", the dialog can be dismissed and appears once per server version: it
	 * shows if no version was recorded, or if the recorded one compares as different (1 or -1),
	 * and the new version is recorded before showing. Any other forceUpdate value shows a dialog
	 * with no cancel button on every check. Both dialogs open the store page through the
	 * com.android.vending package, and a failure such as a missing store app is only logged.
	 */
	private void showUpdateAlertView(CheckVersionDataBean checkVersionModel) {
		String ok = "Update Now";
		if (checkVersionModel.getData().getForceUpdate().equals("0")){
			String cancelButtonTitleKey2 = mContext.getResources().getString(R.string.cancelButtonTitleKey);
			String updateTitle = mContext.getResources().getString(R.string.updateTitleKey);
			String myGoods = mContext.getResources().getString(R.string.updateAppMsg0TitleKey);
			MyAlertDialog alertView = new MyAlertDialog(this).builder()
					.setTitle(myGoods).setMsg(checkVersionModel.getData().getNote_en())
					.setCanceledOnTouchOutside(false).setPositiveButton(updateTitle, v -> {
						try {
							Uri uri = Uri.parse("market://details?id=com.garmetro.tbay");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setPackage("com.android.vending");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} catch (Exception e) {
							LogUtil.d(e.getMessage());
						}
					}, false).setNegativeButton(cancelButtonTitleKey2, v -> {
					});
			String updateAlertVersionKey = State.getString("ALERTVERSIONSTRINGKEY");
			if (updateAlertVersionKey == null || updateAlertVersionKey.length() == 0){
				State.putString("ALERTVERSIONSTRINGKEY",checkVersionModel.getData().getVersion());
				alertView.show();
			}else {
				int compareResult0 = TBTools.compareVersion(checkVersionModel.getData().getVersion(),updateAlertVersionKey);
				if (compareResult0 == 1 || compareResult0 == -1){
					State.putString("ALERTVERSIONSTRINGKEY",checkVersionModel.getData().getVersion());
					alertView.show();
				}
			}
		}else {
			new MyAlertDialog(this).builder()
					.setTitle(mContext.getResources().getString(R.string.updateAppMsg0TitleKey))
					.setMsg(checkVersionModel.getData().getNote_en())
					.setCanceledOnTouchOutside(false)
					.setPositiveButton(ok, v -> {
						try {
							Uri uri = Uri.parse("market://details?id=com.garmetro.tbay");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setPackage("com.android.vending");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} catch (Exception e) {
							LogUtil.d(e.getMessage());
						}
					}, false).show();;
		}
	}

	/**
	 * Shows the unread count on the badge. A count of 0 hides it, counts above 99 show "...", and
	 * anything else shows the number; for example, 150 shows "..." and 7 shows "7".
	 */
	private void remind(View targetView, int num) {
		if (badge == null) {
			badge = new BadgeView(this,targetView);
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.setTextColor(0xFFFFFFFF);
			badge.setBadgeBackgroundColor(0xFFFF0000);
			badge.setTextSize(12);
			badge.toggle();
		}
		if (num == 0){
			badge.setText(String.valueOf(num));
			badge.hide();
		}else {
			if (num > 99) {
				badge.setText("...");
				badge.show();
			}else {
				badge.show();
				badge.setText(String.valueOf(num));
			}
		}
	}
	/**
	 * Merged cache of one-to-one conversations keyed by conversation ID. Entries are replaced or
	 * appended but never removed.
	 */
	private List<V2TIMConversation> totalConversationList;
	private void setUpMyConversationList() {
		// Requests up to 500 conversations starting at 0 and asks for no further pages. Errors are
		// only logged, so the badge keeps its previous value.
		V2TIMManager.getConversationManager().getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
			@Override
			public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
				List<V2TIMConversation> list = v2TIMConversationResult.getConversationList();
				updateConversation(list);
			}
			@Override
			public void onError(int code, String desc) {
				Log.d("getConversationList", desc);
			}
		});
	}
	/**
	 * Skips conversations with no user ID and one specific excluded user ID. It replaces the
	 * cached entry with the same conversation ID or appends a new one, then sums unread counts
	 * over the whole cache. For example, with a cache of A(3) and an update of A(0) and B(2), A is
	 * replaced, B is appended and the badge shows 2.
	 */
	private void updateConversation(List<V2TIMConversation> conversationList) {
		for (int i = 0; i < conversationList.size(); i++) {
			V2TIMConversation newConversation = conversationList.get(i);
			if (newConversation.getUserID() != null
					&& !newConversation.getUserID().equals("U20231130171539310250461")) {
				boolean isFind = false;
				for (int j = 0; j < totalConversationList.size(); j++) {
					V2TIMConversation oldConversation = totalConversationList.get(j);
					if (oldConversation.getConversationID().equals(newConversation.getConversationID())) {
						totalConversationList.set(j, newConversation);
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					totalConversationList.add(newConversation);
				}
			}
		}
		int unreadMessageNum = 0;
		for (int i = 0; i < totalConversationList.size(); i++) {
			V2TIMConversation conversation = totalConversationList.get(i);
			unreadMessageNum += conversation.getUnreadCount();
		}
		allUnreadNum = unreadMessageNum;
		remind(msgButton,unreadMessageNum);
	}
	private void initFragment1() {
		tabs.add(new MessageFragment());
		tabs.add(new HomeFragment());
		tabs.add(new AccountFragment());
		tabs.add(new OrderFragment());
		tabs.add(new MineFragment());
	}
	/**
	 * The insertion order sets the indexes that getFragment and onTabBarItemClick rely on.
	 */
	private void initFragment() {
		tabs.add(new HomeFragment());
		tabs.add(new MessageFragment());
		tabs.add(new AccountFragment());
		tabs.add(new OrderFragment());
		tabs.add(new MineFragment());
	}
	/**
	 * Checking home right after attaching the listener is what shows the home fragment on launch.
	 */
	private void initListener() {
		rgMain.setOnCheckedChangeListener((group, checkedId) -> onTabBarItemClick(checkedId));
		rgMain.check(R.id.rb_home);
	}
	/**
	 * Home and user always switch immediately. The message, account and order tabs switch only
	 * when signed in; otherwise they open LoginActivity with request code equal to the tab index,
	 * unless a login launched from a tab is already pending, in which case the tap does nothing
	 * and the current fragment stays.
	 */
	public void onTabBarItemClick(int id) {
		switch (id) {
			case R.id.rb_home:
				position = 0;
				lastPosition = 0;
				v2LastPosition = 0;
				Fragment homeFragment = getFragment(position);
				switchFragment(mContext, homeFragment);
				break;
			case R.id.rb_type:
				if (v2LastPosition == 0){
					Bundle bundle = new Bundle();
					bundle.putString("action", "ChangeToMessage");
					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
					mFirebaseAnalytics.logEvent("HomeChangeToMessage",bundle);
				}
				v2LastPosition = 1;
				if (!User.getSigned()){
					if (!isBackFromLogin){
						position = 1;
						Intent intent = new Intent(getBaseContext(), LoginActivity.class);
						// LoginActivity reads these static fields to know where the user came from
						// and which tab to return to.
						LoginActivity.fromStr = lastPosition;
						LoginActivity.toIndex = position;
						startActivityForResult(intent,position);
						isBackFromLogin = true;
					}
				}else {
					position = 1;
					Fragment messageFragment = getFragment(position);
					switchFragment(mContext, messageFragment);
				}
				break;
			case R.id.rb_cart:
				if (v2LastPosition == 0){
					Bundle bundle = new Bundle();
					bundle.putString("action", "ChangeToAccount");
					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
					mFirebaseAnalytics.logEvent("HomeChangeToAccount",bundle);
				}
				v2LastPosition = 2;
				if (!User.getSigned()){
					if (!isBackFromLogin){
						position = 2;
						Intent intent = new Intent(getBaseContext(), LoginActivity.class);
						LoginActivity.fromStr = lastPosition;
						LoginActivity.toIndex = position;
						startActivityForResult(intent,position);
						isBackFromLogin = true;
					}
				}else {
					position = 2;
					Fragment walletFragment = getFragment(position);
					switchFragment(mContext, walletFragment);
				}
				break;
			case R.id.rb_order:
				if (v2LastPosition == 0){
					Bundle bundle = new Bundle();
					bundle.putString("action", "ChangeToOrder");
					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
					mFirebaseAnalytics.logEvent("HomeChangeToOrder",bundle);
				}
				v2LastPosition = 3;
				if (!User.getSigned()){
					if (!isBackFromLogin){
						position = 3;
						Intent intent = new Intent(getBaseContext(), LoginActivity.class);
						LoginActivity.fromStr = lastPosition;
						LoginActivity.toIndex = position;
						startActivityForResult(intent,position);
						isBackFromLogin = true;
					}
				}else {
					position = 3;
					Fragment orderFragment = getFragment(position);
					switchFragment(mContext, orderFragment);
				}
				break;
			case R.id.rb_user:
				if (v2LastPosition == 0){
					Bundle bundle = new Bundle();
					bundle.putString("action", "ChangeToMine");
					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance((Objects.requireNonNull(getBaseContext())));
					mFirebaseAnalytics.logEvent("HomeChangeToMine",bundle);
				}
				// The user tab is not gated by login.
				v2LastPosition = 4;
				position = 4;
				lastPosition = 4;
				Fragment userFragment = getFragment(position);
				switchFragment(mContext, userFragment);
				break;
			default:
				break;
		}
	}
	/**
	 * Returns null only when tabs is empty; an index outside 0 to 4 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public Fragment getFragment(int position) {
		if (tabs != null && tabs.size() > 0) return tabs.get(position);
		return null;
	}
	/**
	 * Does nothing when the target is already shown. mContext is updated before the transaction,
	 * so callers that pass mContext as from always hide the previous fragment. A fragment is added
	 * on first display and only shown afterwards, so each tab keeps its state.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (mContext == to) return;
		mContext = to;
		if (to != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				if (from != null) {
					transaction.hide(from);
				}
				transaction.add(R.id.frameLayout, to).commit();
			} else {
				if (from != null) {
					transaction.hide(from);
				}
				transaction.show(to).commit();
			}
		}
	}
	/**
	 * check fires the listener only when the button was not already checked, so the direct call
	 * makes sure the tab logic runs. When it is a repeat, switchFragment returns early if signed
	 * in, and isBackFromLogin blocks a second login screen if signed out.
	 */
	public void switchToCart() {
		rgMain.check(R.id.rb_cart);
		onTabBarItemClick(R.id.rb_cart);
	}
	/**
	 * setIntent lets onStart hand the new intent's data to Branch. The session is re-initialised
	 * only when branch_force_new_session is true.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		if (intent != null &&
			intent.hasExtra("branch_force_new_session") &&
			intent.getBooleanExtra("branch_force_new_session",false)) {
			Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
		}
	}
	/**
	 * Initialises the Branch session and, if signed in, the IM listeners, then carries out any
	 * push action stored in State. The push keys are removed at the end of every run, so each
	 * stored push is acted on at most once.
	 */
	@Override protected void onStart() {
		super.onStart();
		Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(getIntent() != null ? getIntent().getData() : null).init();
		String userTokenStr = State.getString("USERTOKENKEY");
		if (User.getSigned()){
			addTIMListener();
		}
		String pushMsgActionStr = State.getString("PUSHMSGACTIONKEY");
		// The push id is logged to Firebase and removed on its own, before the action is
		// dispatched.
		if (cc.tools.notBlank(pushMsgActionStr)){
			String pushMsgIdStr = State.getString("PUSHMSGIDKEY");
			if (cc.tools.notBlank(pushMsgIdStr)){
				Bundle bundle = new Bundle();
				bundle.putString("push_id", pushMsgIdStr);
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(getBaseContext()));
				mFirebaseAnalytics.logEvent("message_push_click", bundle);
				State.removeData("PUSHMSGIDKEY");
			}
			// Action "0" names an in-app screen. If the push version compares at or below the
			// hard-coded app version (-1 or 0), the after-param key supplies the screen name;
			// otherwise, or when no version is stored, the regular param key does.
			if (("0").equals(pushMsgActionStr)) {
				String pushMsgVersionStr = State.getString("PUSHMSGVERSIONKEY");
				String pushMsgParamStr;
				if (cc.tools.notBlank(pushMsgVersionStr)) {
					int compareResult = TBTools.compareVersion(pushMsgVersionStr,"1.10.5");
					if (compareResult == -1 || compareResult == 0){
						String pushMsgAfterParamStr = State.getString("PUSHMSGAFTERPARAMKEY");
						pushMsgParamStr = pushMsgAfterParamStr != null ? pushMsgAfterParamStr : "";
					}else {
						pushMsgParamStr = State.getString("PUSHMSGPARAMKEY");
					}
				}else {
					pushMsgParamStr = State.getString("PUSHMSGPARAMKEY");
				}
				if (cc.tools.notBlank(pushMsgParamStr)){
					switch (pushMsgParamStr) {
						case "DailyRewardActivity":
							// Signed-out users go to LoginActivity with request code 5, which
							// onActivityResult does not match, so the target screen is not opened
							// after login.
							if (!User.getSigned()) {
								Intent intent = new Intent(getBaseContext(), LoginActivity.class);
								LoginActivity.fromStr = 5;
								startActivityForResult(intent, 5);
							} else {
								Intent intent = new Intent(getBaseContext(), DailyAttendanceActivity.class);
								startActivity(intent);
							}
							break;
						case "DailyRateActivity":
							if (!User.getSigned()) {
								Intent intent = new Intent(getBaseContext(), LoginActivity.class);
								LoginActivity.fromStr = 5;
								startActivityForResult(intent, 5);
							} else {
								Intent intent = new Intent(getBaseContext(), DailyPriceActivity.class);
								startActivity(intent);
							}
							break;
						case "CharityMapActivity":
							Intent intent0 = new Intent(getBaseContext(), CharityMapActivity.class);
							startActivity(intent0);
							break;
						case "OTC_OfferList":
							if (!User.getSigned()) {
								Intent intent = new Intent(getBaseContext(), LoginActivity.class);
								LoginActivity.fromStr = 5;
								startActivityForResult(intent, 5);
							} else {
								Intent intent = new Intent(getBaseContext(), SellOtcDetailActivity.class);
								startActivity(intent);
							}
							break;
						case "ReferralDetail":
							Intent intent7 = new Intent(getBaseContext(), WebViewActivity.class);
							startActivity(intent7);
							break;
						case "Roulette":
							Intent intentWeb = new Intent(getBaseContext(), WebViewActivity.class);
							WebViewActivity.Companion.setLogic(WebViewActivity.Logic.Roulette);
							startActivity(intentWeb);
							break;
						case "Flash_Offers":
							Intent intent2 = new Intent(getBaseContext(), WebViewActivity.class);
							WebViewActivity.Companion.setLogic(WebViewActivity.Logic.FlashOffer);
							startActivity(intent2);
							break;
						case "Bonus Coupon":
							if (!User.getSigned()) {
								Intent intent5 = new Intent(getBaseContext(), LoginActivity.class);
								LoginActivity.fromStr = 5;
								startActivityForResult(intent5, 5);
							} else {
								// 创建跳转到flutter的intent
								Intent intent = FlutterManager.get(FlutterManager.Scene.couponList);
								startActivity(intent);
							}
							break;
						case "Wallet":
							if (!User.getSigned()) {
								Intent intent6 = new Intent(getBaseContext(), LoginActivity.class);
								LoginActivity.fromStr = 5;
								startActivityForResult(intent6, 5);
							} else {
								// Fetches the wallet list (request 802302), chooses the "Points"
								// wallet or else the first entry, and hands it to
								// WalletDetailActivity through a static field before starting it.
								String userId = State.getString("USERIDKEY");
								int reqId = 802302;
								Map<String, String> dataMap = new ConcurrentSkipListMap<>();
								dataMap.put("userId", userId);
								API.post(reqId, dataMap, new API.WhenDone() {
									@Override
									public void onSuccess(String response) {
										ErrorDataBean errorDataBean = JSON.parseObject(response,ErrorDataBean.class);
										if (errorDataBean.valid()){
											WalletRootListDataBean rootListDataModel = JSON.parseObject(response, WalletRootListDataBean.class);
											List<WalletRootListDataBean.DataBean> dataArr = rootListDataModel.getData();
											WalletRootListDataBean.DataBean firstModel = dataArr.get(0);
											for (int m = 0; m<dataArr.size(); m++) {
												WalletRootListDataBean.DataBean walletDataModel0 = dataArr.get(m);
												if (walletDataModel0.getCurrency().equals("Points")){
													firstModel = walletDataModel0;
													break;
												}
											}
											Intent intent = new Intent(getBaseContext(), WalletDetailActivity.class);
											WalletDetailActivity.walletDataModel = firstModel;
											startActivity(intent);
										}else {
											// An invalid reply with empty error text fails
											// silently; otherwise the error text is shown in a
											// toast.
											if (errorDataBean.getErrorInfo() == null || !(errorDataBean.getErrorInfo().length() > 0)) {
												return;
											}
											String msg = errorDataBean.getErrorInfo();
											cc.toast.error(msg);
										}
									}
									@Override
									public void onError(String response) {
										cc.toast.errorNetworking();
									}
								});
							}
							break;
					}
				}
			}else if (("1").equals(pushMsgActionStr)) {
				String pushMsgVersionStr = State.getString("PUSHMSGVERSIONKEY");
				String pushMsgParamStr;
				if (cc.tools.notBlank(pushMsgVersionStr)) {
					int compareResult = TBTools.compareVersion(pushMsgVersionStr,"1.10.5");
					if (compareResult == -1 || compareResult == 0){
						String pushMsgAfterParamStr = State.getString("PUSHMSGAFTERPARAMKEY");
						pushMsgParamStr = pushMsgAfterParamStr != null ? pushMsgAfterParamStr : "";
					}else {
						pushMsgParamStr = State.getString("PUSHMSGPARAMKEY");
					}
				}else {
					pushMsgParamStr = State.getString("PUSHMSGPARAMKEY");
				}
				if (cc.tools.notBlank(pushMsgParamStr)){
					Intent intent = new Intent(getBaseContext(), LoadH5AndFileActivity.class);
					LoadH5AndFileActivity.titleStr = "Shopora";
					if (User.getSigned() == false) {
						LoadH5AndFileActivity.webUrlStr = pushMsgParamStr + "en/shopora/shopora";
					}else {
						String userIdStr = State.getString("USERIDKEY");
						LoadH5AndFileActivity.webUrlStr = pushMsgParamStr + "en/" + userIdStr + "/" + userTokenStr;
					}
					startActivity(intent);
				}
			}else if (("2").equals(pushMsgActionStr)) {
				try {
					String pushMsgVersionStr = State.getString("PUSHMSGVERSIONKEY");
					int compareResult = TBTools.compareVersion(pushMsgVersionStr,"1.10.5");
					Uri uri;
					if (compareResult == -1 || compareResult == 0){
						String pushMsgAfterParamStr = State.getString("PUSHMSGAFTERPARAMKEY");
						uri = Uri.parse(pushMsgAfterParamStr);
					}else {
						String pushMsgParamStr = State.getString("PUSHMSGPARAMKEY");
						uri = Uri.parse((pushMsgParamStr));
					}
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				} catch (Exception e) {
					LogUtil.d(e.getMessage());
				}
			}
		}
		// Runs whether or not an action was found, so a push cannot be acted on again at the next
		// onStart.
		State.removeData("PUSHMSGAFTERPARAMKEY");
		State.removeData("PUSHMSGPARAMKEY");
		State.removeData("PUSHMSGACTIONKEY");
		State.removeData("PUSHMSGVERSIONKEY");
	}

	/*
	********************Jwebsocket********************
	*/

	public void initWebSocket() {
		// Reads the server URI from State, builds a client whose callbacks drive the heartbeat and
		// reconnection, and connects on a new thread because connectBlocking blocks until the
		// handshake finishes.
		URI uri = URI.create(State.getString("WEBSOCKETURLKEY"));
		client = new JWebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshakedata) {
				super.onOpen(handshakedata);
				Log.e(TAG, "websocket连接成功");
				// Every successful open, including a reopen after reconnectWs, schedules the
				// heartbeat again.
				mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
			}
			@Override
			public void onMessage(String message) {
				super.onMessage(message);
				Log.e(TAG, "websocket收到消息：" + message);
				try {
					SocketMsgDataBean msgDataModel = JSON.parseObject(message, SocketMsgDataBean.class);
					// An ackId is answered with an ack event before the event itself is
					// dispatched. Any parse error or missing field is caught and logged, so one
					// bad message does not break the socket.
					if (msgDataModel.getAckId() != null) {
						Map<String, Object> paramsMap = new ConcurrentSkipListMap<>();
						paramsMap.put("event", "ack");
						paramsMap.put("ackId",msgDataModel.getAckId());
						JSONObject jsonObject = new JSONObject(paramsMap);
						sendMsg(jsonObject.toString());
					}
					if (msgDataModel.getEvent().equals("queueUpSuccess")) {
						EventBus.getDefault().post(MessageWrap.getInstance("queueUpSuccess"));
					}else if (msgDataModel.getEvent().equals("chargeResult")) {
						// Only a failed charge is forwarded: its message is stored for the UI and
						// cardRedeemFailed is posted.
						if (!msgDataModel.getData().isResult()) {
							State.putString("RedeemFailedMsgKey", msgDataModel.getData().getMessage());
							EventBus.getDefault().post(MessageWrap.getInstance("cardRedeemFailed"));
						}
					}else if (msgDataModel.getEvent().equals("queueChange")) {
						EventBus.getDefault().post(MessageWrap.getInstance("queueChange"));
					}
				} catch (Exception e) {
					LogUtil.d(e.getMessage());
				}
			}
			@Override
			public void onClose(int code, String reason, boolean remote) {
				super.onClose(code, reason, remote);
				// Any close code other than the normal closure code 1000 triggers a reconnect.
				if (code != 1000){
					reconnectWs();
				}
				Log.e(TAG, "websocket断开连接：" + "·code:" + code + "·reason:" + reason + "·remote:" + remote);
			}
			@Override
			public void onError(Exception ex) {
				super.onError(ex);
				Log.e(TAG, "websocket连接错误：" + ex);
			}
		};
		// Sets the library's own lost-connection check, separate from the app heartbeat below.
		client.setConnectionLostTimeout(120000);
		new Thread() {
			public void run() {
				try {
					// 连接
					client.connectBlocking();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Drops the message without any notice when there is no client or the socket is not open.
	 */
	public void sendMsg(String msg) {
		if (null != client) {
			Log.e("","^_^Websocket发送的消息：-----------------------------------^_^" + msg);
			if (client.isOpen()) {
				client.send(msg);
			}
		}
	}
	/**
	 * Polling interval in milliseconds. queryMsgTip replaces it with the server's pollingTime
	 * times 1000; for example, pollingTime 30 gives 30000.
	 */
	private int delayTime = 10000;
	/**
	 * Runs every HEART_BEAT_RATE. A closed client is reconnected, a missing client is rebuilt
	 * through initWebSocket, and an open one is sent a heartbeat event carrying the current
	 * timestamp. reconnectWs removes pending callbacks, but the final postDelayed runs after it,
	 * so the loop keeps going.
	 */
	private final Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (client != null) {
				if (client.isClosed()) {
					Log.e("心跳包检测websocket连接状态1", client.isOpen()+"/");
					reconnectWs();
				}else {
					Log.e("心跳包检测websocket连接状态2", client.isOpen()+"/");
					long timeStamp = System.currentTimeMillis();
					Map<String, Object> timeParams = new ConcurrentSkipListMap<>();
					timeParams.put("timestamp",String.valueOf(timeStamp));
					Map<String, Object> paramsMap = new ConcurrentSkipListMap<>();
					paramsMap.put("event", "heartbeat");
					paramsMap.put("data",timeParams);
					JSONObject jsonObject = new JSONObject(paramsMap);
					String msg = jsonObject.toString();
					sendMsg(msg);
					Log.e("心跳包发送数据",msg);
				}
			}else {
				Log.e("心跳包检测websocket连接状态重新连接","");
				client = null;
				initWebSocket();
			}
			mHandler.postDelayed(this, HEART_BEAT_RATE);
		}
	};
	/**
	 * Captures the current client so the background thread reconnects that exact object even if
	 * the field changes meanwhile. The heartbeat resumes when onOpen fires again.
	 */
	private void reconnectWs() {
		mHandler.removeCallbacks(heartBeatRunnable);
		final JWebSocketClient reconnectClient = client;
		new Thread() {
			@Override
			public void run() {
				try {
					//重连
					Log.e("开启重连","");
					if (reconnectClient != null) {
						reconnectClient.reconnectBlocking();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Clears every pending mHandler callback, not just the heartbeat. client is set to null in
	 * finally, so a later openWebSocket message builds a fresh client even if close threw.
	 */
	private void closeConnect() {
		try {
			if (null != client) {
				client.close();
			}
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client = null;
		}
	}
	/**
	 * Runs on the posting thread. "openWebSocket" creates the client or reconnects a closed one.
	 * "closeWebSocket" tears it down. "unReadNum_N" sets the badge to N, so "unReadNum_12" splits
	 * into "" and "12" and gives 12. "homeFragmentViewNeedReload" starts polling and queries the
	 * tip when signed in.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
	public void onGetMessage(MessageWrap messageWrap) {
		if (messageWrap.message.equals("openWebSocket")) {
			if (client == null) {
				Log.e(TAG, "``````````````````````onResume");
				initWebSocket();
			}else if (!client.isOpen()) {
				reconnectWs();
			}
		} else if (messageWrap.message.equals("closeWebSocket")) {
			closeConnect();
		} else if (messageWrap.message.contains("unReadNum_")) {
			LogUtil.d("messagmessagee" + messageWrap.message);
			String[] strings2 = messageWrap.message.split("unReadNum_");
			if (strings2.length < 2 || TextUtils.isEmpty(strings2[1])) {
				return;
			}
			allUnreadNum = Integer.valueOf(strings2[1]);
			remind(msgButton, Integer.valueOf(strings2[1]));
		}else if (messageWrap.message.contains("homeFragmentViewNeedReload")) {
			if (User.getSigned()){
				initRefreshTask();
				queryMsgTip();
			}
		}
	}

	/**
	 * A non-null mTimeRunnable marks polling as already set up; mTimeHandler runs on the
	 * background thread mTimeHandlerThread.
	 */
	private HandlerThread mTimeHandlerThread;
	private Handler mTimeHandler;
	private Runnable mTimeRunnable;
	private Button msgButton;
	/**
	 * Sets up polling once and returns early after that. Each run queries the tip and then
	 * reschedules itself with the current delayTime, and the first run comes after one full delay.
	 */
	private void initRefreshTask() {
		if (mTimeRunnable != null) {
			return;
		}
		mTimeHandlerThread = new HandlerThread("time-count-thread");
		mTimeHandlerThread.start();
		mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
		mTimeRunnable = new Runnable() {
			@Override
			public void run() {
				queryMsgTip();
				mTimeHandler.postDelayed(mTimeRunnable, delayTime);
			}
		};
		mTimeHandler.postDelayed(mTimeRunnable, delayTime);
	}
	/**
	 * quitSafely lets messages that are already due finish before the thread's looper stops.
	 */
	private void stopTimeCount() {
		mTimeHandler.removeCallbacks(mTimeRunnable);
		mTimeHandlerThread.getLooper().quitSafely();
		mTimeRunnable = null;
	}
	/**
	 * Sends request 809057 with an empty body. A valid reply sets the badge to allUnreadNum plus 1
	 * when the assistant has a newer message, or to allUnreadNum otherwise. A switched-off poll
	 * cancels the pending run, and a new pollingTime reschedules it. Because mTimeRunnable stays
	 * set after stopTimer, initRefreshTask does not restart a stopped poll.
	 */
	private void queryMsgTip() {
		try {
			HashMap<String,String> objRequest = new HashMap<>();
			API.post(809057, objRequest, new API.WhenDone() {
				@Override
				public void onSuccess(String response) {
					LogUtil.d("queryMsgTip:" + response);
					if (response == null){return; }
					ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
					if (errorDataBean.valid()) {
						AssistantMsgBean msgWrap = JSON.parseObject(response,AssistantMsgBean.class);
						if (msgWrap == null) {return;}
						if (msgWrap.getData() == null) {return;}
						if (msgWrap.getData().getIsExistLatestMessage()) {
							remind(msgButton,allUnreadNum + 1);
						}else{
							remind(msgButton,allUnreadNum);
						}
						if (!msgWrap.getData().getPollingSwitch()) {
							stopTimer();
						}else {
							if (delayTime != msgWrap.getData().getPollingTime() * 1000) {
								delayTime = msgWrap.getData().getPollingTime() * 1000;
								changeDelayTime(delayTime);
							}
						}
					}
				}
				@Override
				public void onError(String response) {

				}
			});
		}catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}
	private void startTimer(int delayTime1) {
		try {
			mTimeHandler.postDelayed(mTimeRunnable, delayTime1);
		}catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}
	/**
	 * The catch covers calls made before initRefreshTask, when mTimeHandler is still null.
	 */
	private void stopTimer() {
		try {
			mTimeHandler.removeCallbacks(mTimeRunnable);
		}catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}
	/**
	 * Removes the pending run before posting, so only one run stays queued and it uses the new
	 * delay.
	 */
	public void changeDelayTime(int delay) {
		try {
			mTimeHandler.removeCallbacks(mTimeRunnable);
			mTimeHandler.postDelayed(mTimeRunnable, delay);
		}catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}
}
