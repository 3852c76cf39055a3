package com.garmetro.tbay.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmetro.tbay.R;

/**
 * Binds PageChat's input bar, chat list and refresh view, and sends the send button and the
 * panel entries (photo, camera, location, video and voice call) to onViewClicked.
 */
public class PageChat_ViewBinding implements Unbinder {
  private PageChat target;

  private View btnSendView;

  private View rlPhotoView;

  private View rlVideoView;

  private View rlLocationView;

  private View rlVideoCallView;

  private View rlVoiceCallView;

  public PageChat_ViewBinding(PageChat target) {
    this(target, target.getWindow().getDecorView());
  }

  public PageChat_ViewBinding(final PageChat target, View source) {
    this.target = target;

    View view;
    target.mRlBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mRlBottomLayout'", RelativeLayout.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
    target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'mIvAdd'", ImageView.class);
    target.mLlAdd = Utils.findRequiredViewAsType(source, R.id.llAdd, "field 'mLlAdd'", LinearLayout.class);
    target.mRvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'mRvChat'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_chat, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onViewClicked'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPhoto, "method 'onViewClicked'");
    rlPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlVideo, "method 'onViewClicked'");
    rlVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlLocation, "method 'onViewClicked'");
    rlLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlVideoCall, "method 'onViewClicked'");
    rlVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlVoiceCall, "method 'onViewClicked'");
    rlVoiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PageChat target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlBottomLayout = null;
    target.mLlContent = null;
    target.mIvAdd = null;
    target.mLlAdd = null;
    target.mRvChat = null;
    target.mSwipeRefresh = null;
    target.mEtContent = null;
    target.mBtnSend = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    rlPhotoView.setOnClickListener(null);
    rlPhotoView = null;
    rlVideoView.setOnClickListener(null);
    rlVideoView = null;
    rlLocationView.setOnClickListener(null);
    rlLocationView = null;
    rlVideoCallView.setOnClickListener(null);
    rlVideoCallView = null;
    rlVoiceCallView.setOnClickListener(null);
    rlVoiceCallView = null;
  }
}
