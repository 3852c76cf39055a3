/*
 * Shows a full-screen, translucent overlay dialog holding a horizontal list and an OK image. The
 * list uses SelectKFAdp with a left-margin decoration, and its touches are swallowed so it cannot
 * be scrolled or tapped. Tapping the OK image dismisses the overlay.
 */
package com.garmetro.tbay.message.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.message.adapter.SelectKFAdp;
import com.garmetro.tbay.message.widget.KfSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MaskFrag extends DialogFragment {
  View mView;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // setStyle takes effect only when called before the dialog is created, so it is set here in
    // onCreate, ahead of onCreateDialog.
    setStyle(DialogFragment.STYLE_NORMAL,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  }

  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Clears any system UI flags on the decor view, so the status and navigation bars are shown
    // normally over the translucent theme.
    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    //全屏展示
    if (getDialog() != null && getDialog().getWindow() != null) {
      // The window exists only once the dialog has been built, so its size is forced to match the
      // parent here in onStart.
      getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.mask_guide, container, false);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
    RecyclerView recyclerView = mView.findViewById(R.id.rcl);
    // Returning true consumes every touch event, so the list cannot be scrolled or tapped.
    recyclerView.setOnTouchListener((View view, MotionEvent motionEvent)->true);
    recyclerView.setLayoutManager(linearLayoutManager);
    List<String> itemList = new ArrayList<>();
    for (int i = 1; i <= 10; i++) {
      itemList.add("Item " + i);
    }
    SelectKFAdp itemAdapter = new SelectKFAdp(requireActivity());
    recyclerView.setAdapter(itemAdapter);
    // 定义左边距（单位：像素）
    int leftMargin = getResources().getDimensionPixelSize(R.dimen.kf_left_margin);
    recyclerView.addItemDecoration(new KfSpaceItemDecoration(leftMargin, 0));
    ImageView okImg = mView.findViewById(R.id.okImg);
    // Dismissing closes the overlay.
    okImg.setOnClickListener(view -> {
      dismiss();
    });
    return mView;
  }
}
