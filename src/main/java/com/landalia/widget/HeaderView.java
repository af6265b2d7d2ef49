/*
 * ImageView for a camera's cover picture, inflated from layout through the two-argument
 * constructor. updateImage decodes the file synchronously on the calling thread.
 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and that
 * null selects header_default.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hikam.pro.R;

import java.io.File;

/**
 * 摄像机封面：保存的截图 <filesDir>/<contactId>.jpg，没有时显示默认图
 */
public class HeaderView extends ImageView {
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateImage(String contactId, boolean isRefresh) {
        Bitmap bitmap = BitmapFactory.decodeFile(new File(getContext().getFilesDir(), contactId + ".jpg").getPath());
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageResource(R.drawable.header_default);
        }
    }
}
