/*
 * Supplies one static page: initView inflates new_user_boot_fragment1 with no listeners or state,
 * and newInstance returns a new instance without arguments.
 */
package com.garmetro.tbay.home.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;

public class NewUserBootFragment1 extends BaseFragment {

    public NewUserBootFragment1() {
    }

    public static Fragment newInstance() {
        return new NewUserBootFragment1();
    }


    @Override
    public View initView() {
        return View.inflate(mContext,
            R.layout.new_user_boot_fragment1, null);
    }


}
