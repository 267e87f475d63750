// Stand-in for ZoomPreviewPicture's BasePhotoFragment: one preview page showing its item's image through the app's loader.
package com.previewlibrary.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class BasePhotoFragment extends Fragment {
    private static final String KEY_ITEM = "key_item";
    private static final String KEY_SINGLE_FLING = "isSingleFling";

    protected ImageView imageView;

    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass, IThumbViewInfo item, boolean singleFling) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            fragment = new BasePhotoFragment();
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        fragment.setArguments(args);
        return fragment;
    }

    public IThumbViewInfo getBeanViewInfo() {
        return getArguments() == null ? null : getArguments().getParcelable(KEY_ITEM);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A plain ImageView with no zoom in this stub, unlike the library, whose page layout holds
        // a zoomable photo view.
        return new ImageView(inflater.getContext());
    }

    /**
     * The page image is the view with id "photoView" in the page layout, else the root view when it
     * is an ImageView, else a full-size ImageView put under the layout.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int id = getResources().getIdentifier("photoView", "id", requireContext().getPackageName());
        View found = id == 0 ? null : view.findViewById(id);
        if (found instanceof ImageView) {
            imageView = (ImageView) found;
        } else if (view instanceof ImageView) {
            imageView = (ImageView) view;
        } else {
            imageView = new ImageView(requireContext());
            ((ViewGroup) view).addView(imageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (requireArguments().getBoolean(KEY_SINGLE_FLING)) {
            imageView.setOnClickListener(v -> requireActivity().finish());
        }
        IThumbViewInfo item = getBeanViewInfo();
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (item != null && loader != null) {
            loader.displayImage(this, item.getUrl(), imageView, new MySimpleTarget() {
                // Both callbacks do nothing in this stub, while the library hides its loading
                // indicator when the image is ready and shows the error drawable when loading
                // fails.
                @Override
                public void onResourceReady() {
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null) {
            loader.onStop(this);
        }
    }
}
