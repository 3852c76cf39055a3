/*
 * Supplies one page showing a single image: initView inflates new_user_boot_fragment0 and sets
 * next_step_image01 as the background of its image view. If the drawable is not found, the stack
 * trace is printed and the page is returned without that background. newInstance returns a new
 * instance without arguments.
 */
package com.garmetro.tbay.home.fragment;

import android.content.res.Resources;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;

public class NewUserBootFragment0 extends BaseFragment {

    public NewUserBootFragment0() {
    }

    public static Fragment newInstance() {
        return new NewUserBootFragment0();
    }

    @Override
    public View initView() {
        View layoutView = View.inflate(mContext,
            R.layout.new_user_boot_fragment0, null);

        View imageView = layoutView.findViewById(R.id.image_view);

        try {
            imageView.setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.next_step_image01, null));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return layoutView;
    }


}
