// Stand-in for TUIKit's PhotoViewActivity: shows one picture full screen; a tap closes it, a long press saves it.
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.utils.AlbumUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PhotoViewActivity extends AppCompatActivity {
    protected ImageView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveIntentData();
        mPhotoView = new ImageView(this);
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPhotoView.setOnClickListener(v -> finish());
        mPhotoView.setOnLongClickListener(v -> {
            saveOrDownloadImage2Album();
            return true;
        });
        setContentView(mPhotoView);
        applyImage();
    }

    /**
     * Reads what the screen shows from the intent; subclasses take their own extras.
     */
    protected void resolveIntentData() {
    }

    /**
     * Empty here, so nothing shows unless a subclass overrides it; TUIKit's PhotoViewActivity
     * loads the picture itself.
     */
    protected void applyImage() {
    }

    protected void saveOrDownloadImage2Album() {
    }

    protected void downloadImage2Album(String url) {
        AlbumUtil.downloadImage2Album(url, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(file -> Toast.makeText(this, R.string.tuikit_save_success, Toast.LENGTH_SHORT).show(),
                        throwable -> Toast.makeText(this, R.string.tuikit_save_failed, Toast.LENGTH_SHORT).show());
    }
}
