/*
 * A partition panel that shows an icon and a short name, both inflated from sk_partition_view by
 * every constructor. setPartitionIcon builds a file name from a base name and an extension and
 * loads it as a bitmap. It uses the SVG helper for "svg" and otherwise reads from the assets
 * picture directory. setPartitionName sets the label text. Both setters leave the view unchanged
 * when a needed input or child view is missing.
 */
package com.sk.ui.views.partitionView;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sk.cfw.selsaria.R;
import com.sk.util.FileUtil;
import com.sk.util.SKPathConstants;
import com.sk.util.SKPictureUtil;

/**
 * 分区界面
 * 包括图标和文字的显示
 */

public class SKPartitionView extends ConstraintLayout {


    private AppCompatImageView imgPartitionIcon;
    private AppCompatTextView tvPartitionName;

    public SKPartitionView(Context context) {
        super(context);
        init();
    }

    public SKPartitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SKPartitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sk_partition_view, this, true);
        imgPartitionIcon = (AppCompatImageView) contentView.findViewById(R.id.imgPartitionIcon);
        tvPartitionName = (AppCompatTextView) contentView.findViewById(R.id.tvPartitionName);

    }

    /**
     * 设置分区图标
     */
    public void setPartitionIcon(String midName, String extName) {
        // A null or empty name or extension, or a bitmap that fails to load, returns without
        // touching the current icon, so the previous image stays shown.
        if (TextUtils.isEmpty(midName)) {
            return;
        }
        if (TextUtils.isEmpty(extName)) {
            return;
        }

        Bitmap codeBitmap = null;
        // Example: midName "home" with extName "svg" asks the SVG helper for "home.svg"; with
        // "png" the asset path is the picture path plus "home.png". The check is case-sensitive,
        // so "SVG" takes the asset branch.
        if (extName.equals("svg")) {
            codeBitmap = SKPictureUtil.getBitmapForSvgName(midName + "." + extName);
        } else {
            codeBitmap = FileUtil.getAssetBitmap(getContext().getApplicationContext().getAssets(), SKPathConstants.getPicturePath() + midName + "." + extName);
        }
        if (codeBitmap == null) {
            return;
        }
        if (imgPartitionIcon == null) {
            return;
        }
        imgPartitionIcon.setImageBitmap(codeBitmap);
    }

    /**
     * 设置分区简称
     */
    public void setPartitionName(String title) {
        if (tvPartitionName == null) {
            return;
        }
        tvPartitionName.setText(title);
    }

}
