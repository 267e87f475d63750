// Stand-in for ZoomPreviewPicture's GPreviewActivity: pages through the previewed items, one fragment each.
package com.previewlibrary;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends FragmentActivity {
    static final String KEY_DATA = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_FRAGMENT = "className";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_FULLSCREEN = "isFullscreen";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        List<IThumbViewInfo> data = getIntent().getParcelableArrayListExtra(KEY_DATA);
        List<IThumbViewInfo> items = data == null ? new ArrayList<>() : data;
        Class<? extends BasePhotoFragment> fragmentClass = BasePhotoFragment.class;
        try {
            String name = getIntent().getStringExtra(KEY_FRAGMENT);
            if (name != null) {
                fragmentClass = (Class<? extends BasePhotoFragment>) Class.forName(name);
            }
        } catch (ClassNotFoundException ignored) {
        }
        final Class<? extends BasePhotoFragment> pageClass = fragmentClass;
        boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        ViewPager2 pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return BasePhotoFragment.getInstance(pageClass, items.get(position), singleFling);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // The start page appears without a transition, whereas the library animates each preview
        // out of its thumbnail's bounds. The stub never reads those bounds.
        pager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0), false);
    }
}
