/*
 * Draws its cell's text as a QR code or a barcode, sized from the cell's rectangle. The first
 * image comes from the CellCtrl default value, and loadQRBarCodeFromBE redraws from the engine's
 * current text. Clicks are passed to the registered listener only when the cell tag's control type
 * is 116.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.util.SKLogger;
import com.sk.util.ZxingQrCodeUtil;

public class SKQRBarCodeView extends SKCellView {

    private ImageView iv_qr_code;
    private View.OnClickListener clickListener;

    public SKQRBarCodeView(Context context) {
        super(context);
    }

    public SKQRBarCodeView(Context context, CellCtrl cellCtrl) {
        super(context, cellCtrl);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_qr_bar_code_view, this, true);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        String text = clCtrl.getStrDefValue();
        createCodeBitmap(text);
    }


    /**
     * A null engine value leaves the previous image in place.
     */
    public void loadQRBarCodeFromBE() {
        String value = SKControl.GetCtrlText(getId());
        SKLogger.d(SKQRBarCodeView.class, "loadQRBarCodeFromBE value:" + value);
        if (value != null) {
            createCodeBitmap(value);
        }
    }

    /**
     * Control types 57 and 116 get a square QR code whose side is the shorter side of the cell.
     * Every other type gets a barcode 10 px smaller in each dimension. For example, a 200x120 rect
     * gives a 120 px QR code or a 190x110 barcode. A null bitmap keeps the old image.
     */
    public void createCodeBitmap(String value) {
        CellCtrlRect rect = _cellctrl.GetRect();
        int height = rect.height;
        int width = rect.width;
        // 57、116类型生成二维码，其余生成条形码
        if (_cellctrl.GetCtrlType() != 57 && _cellctrl.GetCtrlType() != 116) {
            Bitmap bitmapBarCode = ZxingQrCodeUtil.createQRBarForBitmap(value, width - 10, height - 10);
            if (bitmapBarCode != null) {
                iv_qr_code.setImageBitmap(bitmapBarCode);
            }
        } else {
            Bitmap bitmapQRCode;
            if (height > width) {
                bitmapQRCode = ZxingQrCodeUtil.createQRCodeForBitmap(value, width);
            } else {
                bitmapQRCode = ZxingQrCodeUtil.createQRCodeForBitmap(value, height);
            }
            if (bitmapQRCode != null) {
                iv_qr_code.setImageBitmap(bitmapQRCode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The check reads the type from the cell tag, not from GetCtrlType as createCodeBitmap
        // does.
        if (_cellctrl.getoCellTag().getnCtrlType() == 116) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }
}
