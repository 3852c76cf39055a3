// Stand-in for the preview library's full-screen picture viewer (com.previewlibrary, not served by any registry); register it in the manifest.
package com.previewlibrary;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;

/** Pages through the pictures GPreviewBuilder hands in, loading each with the ZoomMediaLoader's loader. */
public class GPreviewActivity extends FragmentActivity {

    static final String EXTRA_URLS = "urls";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_SINGLE_FLING = "singleFling";
    static final String EXTRA_TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) urls = new ArrayList<>();
        final ArrayList<String> pages = urls;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return PhotoFragment.newInstance(pages.get(position), getIntent().getBooleanExtra(EXTRA_SINGLE_FLING, false));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));

        TextView number = new TextView(this);
        number.setTextColor(Color.WHITE);
        number.setTextSize(16);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        number.setPadding(0, 0, 0, pad);
        if (GPreviewBuilder.IndicatorType.Number.name().equals(getIntent().getStringExtra(EXTRA_TYPE))) {
            root.addView(number, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                number.setText((position + 1) + "/" + pages.size());
            }
        });
        setContentView(root);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        pager.setCurrentItem(Math.max(0, Math.min(position, pages.size() - 1)), false);
        number.setText((pager.getCurrentItem() + 1) + "/" + pages.size());
    }

    @Override
    protected void onDestroy() {
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
        super.onDestroy();
    }

    /** One picture, with a spinner until the loader reports it ready. */
    public static class PhotoFragment extends Fragment {

        static PhotoFragment newInstance(String url, boolean singleFling) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putBoolean(EXTRA_SINGLE_FLING, singleFling);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(requireContext());
            // A plain ImageView with no pinch-to-zoom, unlike the library's preview pages, which
            // can be zoomed.
            ImageView image = new ImageView(requireContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(-1, -1));
            ProgressBar spinner = new ProgressBar(requireContext());
            page.addView(spinner, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            if (requireArguments().getBoolean(EXTRA_SINGLE_FLING)) {
                image.setOnClickListener(v -> requireActivity().finish());
            }
            String url = requireArguments().getString("url");
            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    spinner.setVisibility(View.GONE);
                }
            };
            if (url != null && url.toLowerCase().endsWith(".gif")) {
                ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, image, target);
            } else {
                ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, image, target);
            }
            return page;
        }

        @Override
        public void onStop() {
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
            super.onStop();
        }
    }
}
