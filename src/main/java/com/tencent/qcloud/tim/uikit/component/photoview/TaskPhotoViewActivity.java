package com.tencent.qcloud.tim.uikit.component.photoview;

import com.evdarex.uikit.util.ImageUtil;

/**
 * Photo viewer that loads its image from the "image_net_data" extra rather than from the parent's
 * data.
 */
public class TaskPhotoViewActivity extends PhotoViewActivity {
    private String mUrl;

    @Override
    protected void resolveIntentData() {
        super.resolveIntentData();
        mUrl = getIntent().getStringExtra("image_net_data");
    }

    @Override
    protected void applyImage() {
        ImageUtil.getInstance().loadImage(this,mUrl,mPhotoView, 0);
    }

    @Override
    protected void saveOrDownloadImage2Album() {
        // The download uses the full URL built from the extra value.
        downloadImage2Album(ImageUtil.getInstance().buildFileFullUrl(mUrl));
    }
}
