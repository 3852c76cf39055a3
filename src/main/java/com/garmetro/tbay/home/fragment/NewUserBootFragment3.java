/*
 * Supplies one static page: initView inflates new_user_boot_fragment3 with no listeners or state,
 * and newInstance returns a new instance without arguments.
 */
package com.garmetro.tbay.home.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;

public class NewUserBootFragment3 extends BaseFragment {

    public NewUserBootFragment3() {
    }

    public static Fragment newInstance() {
        return new NewUserBootFragment3();
    }


    @Override
    public View initView() {
        return View.inflate(mContext,
            R.layout.new_user_boot_fragment3, null);
    }


}
