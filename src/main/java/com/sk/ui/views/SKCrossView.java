/*
 * Loads a picture named by the cell control and redraws it so that chosen bands are stretched to
 * new sizes while the parts between them keep their pixel size, then shows the result with Glide.
 * cutBitmap does this in two passes. First it cuts the picture into vertical strips along the
 * width intervals and joins them side by side, then it cuts that result into horizontal strips
 * along the height intervals and stacks them. Interval bounds are given in old-rect coordinates
 * and converted to picture pixels with one ratio per pass. If a failure makes the result null,
 * nothing is loaded.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.util.DensityUtil;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPathConstants;
import com.sk.util.SKPictureUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按缩放区间裁剪并拼接图片后显示的控件
 */
public class SKCrossView extends SKCellView {

    private ImageView iv_cross;

    /**
     * Rect whose width and height give the space that the intervals' old_ bounds are measured in;
     * cutBitmap reads it, so initWithCellCtrl must set it first.
     */
    private CellCtrlRect oldRect;
    
    /**
     * Target rect of the control; the code here only logs it.
     */
    private CellCtrlRect rect;
    public SKCrossView(Context context) {
        super(context);
    }

    public SKCrossView(Context context, CellCtrl ctrl) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sk_cross_view, this, true);
        iv_cross = (ImageView) findViewById(R.id.iv_cross);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        rect = clCtrl.GetRect();
        oldRect = clCtrl.getOldRect();
        clCtrl.isListImage();
        String crossPic = clCtrl.getCrossPic();
        
        // If FileUtil returns null, cutBitmap's first pass throws on it and returns null, so
        // nothing is loaded.
        String picturePath = SKPathConstants.SvgPath + crossPic;
        Bitmap bitmapFromPath = FileUtil.getBitmapFromPath(picturePath);
        SKLogger.d(this, "initWithCellCtrl picturePath:" + picturePath);
        // 对Bitmap进行处理
        bitmapFromPath = cutBitmap(clCtrl, bitmapFromPath);
        // 处理完毕之后再显示
        if (bitmapFromPath != null) {
            Glide.with(getContext()).load(bitmapFromPath).into(iv_cross);
        }
    }

    /**
     * Returns the picture after both passes, or null if any step throws, including for a null
     * input bitmap or an interval map whose keys do not run from 0 to size minus one. An empty
     * interval map leaves that direction unchanged.
     */
    private Bitmap cutBitmap(CellCtrl clCtrl, Bitmap bitmap) {
        Log.e("cutBitmap", "start=============================================");
        //目标Rect
        SKLogger.d(this, "cutBitmap rect x:" + rect.x + ", y:"
                + rect.y + ",width:" + rect.width + ", height:"
                + rect.height);

        SKLogger.d(this, "cutBitmap oldRect x:" + oldRect.x + ", y:"
                + oldRect.y + ",width:" + oldRect.width + ", height:"
                + oldRect.height);

        //横向按缩放区间裁剪后拼接
        Map<Integer, CellCtrl.ScaleWidth> mapScaleWidth = clCtrl.getMapScaleWidth();
        // Pieces are keyed by position from 0 upward, so the later loops over size() read them in
        // left-to-right order.
        Map<Integer, Bitmap> mapBitmap = new HashMap<>();
        Bitmap cutWidthBitmap;
        double ratioOldWidth;
        int newBitmapWidth;
        int i, mapIndex = 0;
        try {
            // Dividing old_ coordinates by this ratio gives picture pixels. For example, an old
            // rect 100 wide over a picture 200 wide gives 0.5, so old bounds 20 to 60 become
            // pixels 40 to 120.
            ratioOldWidth = DensityUtil.div(oldRect.width, bitmap.getWidth(), 2);
            Log.e("cutBitmap", "ratioOldWidth:" + ratioOldWidth + " bitmap:(" + bitmap.getWidth() + ","
                    + bitmap.getHeight() + ")");
            if (mapScaleWidth.size() > 0) {
                for (i = 0; i < mapScaleWidth.size(); i++) {
                    CellCtrl.ScaleWidth mapScaleWidth1 = mapScaleWidth.get(i);
                    double scaleLeft = mapScaleWidth1.getLeft();
                    double scaleRight = mapScaleWidth1.getRight();
                    double left = mapScaleWidth1.getOld_left() / ratioOldWidth;
                    double right = mapScaleWidth1.getOld_right() / ratioOldWidth;

                    SKLogger.d(this, "cutBitmap bitmap, left:" + scaleLeft
                            + ", right:" + scaleRight + ", old_left:" + left
                            + ", old_right:" + right + ", scaleLeft:"
                            + mapScaleWidth1.getLeft() + ", scaleRight:"
                            + mapScaleWidth1.getRight());

                    // The leading strip before the first interval keeps its own size; a start at
                    // or below one pixel drops it.
                    if (left > 1 && i == 0) {
                        cutWidthBitmap = cutRowBitmap(bitmap, 0, (int) left);
                        mapBitmap.put(mapIndex, cutWidthBitmap);
                        mapIndex++;
                    }
                    if (i > 0) {
                        CellCtrl.ScaleWidth preMapScaleWidth = mapScaleWidth
                                .get(i - 1);
                        double preRight = preMapScaleWidth.getOld_right() / ratioOldWidth;
                        // The gap between the previous interval's end and this one's start is kept
                        // unscaled; touching or overlapping intervals add no gap.
                        if (left > preRight) {
                            cutWidthBitmap = cutRowBitmap(bitmap,
                                    (int) preRight, (int) (left - preRight));
                            mapBitmap.put(mapIndex, cutWidthBitmap);
                            mapIndex++;
                        }
                    }
                    // The interval itself is stretched to width scaleRight - scaleLeft at
                    // unchanged height. Continuing the example, pixels 40 to 120 with a scaled
                    // width of 50 turn an 80-pixel strip into one 50 wide. If the cut is empty,
                    // cutRowBitmap returns null and getHeight throws, so the method returns null.
                    cutWidthBitmap = cutRowBitmap(bitmap, (int) left, (int) (right - left));
                    mapBitmap.put(mapIndex,
                            SKPictureUtil.scaleMatrix(cutWidthBitmap,
                                    (int) (scaleRight - scaleLeft),
                                    cutWidthBitmap.getHeight()));
                    mapIndex++;
                    // After the last interval, the rest of the picture up to its right edge is
                    // kept. In the example, 120 to 200 adds 80 pixels, for a total width of 40 +
                    // 50 + 80 = 170.
                    if (i == mapScaleWidth.size() - 1 && (int) (bitmap.getWidth() - right) > 0) {
                        cutWidthBitmap = cutRowBitmap(bitmap, (int) right, (int) (bitmap.getWidth() - right));
                        if (cutWidthBitmap != null) {
                            mapBitmap.put(mapIndex, cutWidthBitmap);
                            mapIndex++;
                        }
                    }
                    SKLogger.d(this, "cutBitmap left:" + mapScaleWidth1.getLeft()
                            + " right:" + mapScaleWidth1.getRight() + " old_left:"
                            + mapScaleWidth1.getOld_left() + " old_right:"
                            + mapScaleWidth1.getOld_right());
                }
                newBitmapWidth = 0;
                for (i = 0; i < mapBitmap.size(); i++) {
                    Bitmap cutBitmap = mapBitmap.get(i);
                    newBitmapWidth += cutBitmap.getWidth();
                }

                // The joined picture has the summed piece widths and the original height; pieces
                // are drawn left to right, each at the running offset.
                bitmap = Bitmap.createBitmap(newBitmapWidth, bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                newBitmapWidth = 0;
                for (i = 0; i < mapBitmap.size(); i++) {
                    Bitmap cutBitmap = mapBitmap.get(i);
                    canvas.drawBitmap(cutBitmap, newBitmapWidth, 0, null);
                    newBitmapWidth += cutBitmap.getWidth();
                    Log.e("cutBitmap", "offsetX:" + newBitmapWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        //纵向按缩放区间裁剪后拼接
        Map<Integer, CellCtrl.ScaleHeight> mapScaleHeight;
        Map<Integer, Bitmap> mapHeightBitmap;
        double ratioOldHeight;
        Bitmap cutHeightBitmap;
        int offsetY;
        try {
            Log.e("cutBitmap", " newBitmap:(" + bitmap.getWidth() + "," + bitmap.getHeight() + ")");
            mapScaleHeight = clCtrl.getMapScaleHeight();
            mapHeightBitmap = new HashMap<>();
            mapIndex = 0;
            // The height ratio uses the height of the picture after the first pass, which equals
            // the original height because that pass changes only width.
            ratioOldHeight = DensityUtil.div(oldRect.height, bitmap.getHeight(), 2);
            SKLogger.d(this, "___________cutBitmap newBitmap:(" + bitmap.getWidth() + "," + bitmap.getHeight()
                    + "), ratioOldHeight:" + ratioOldHeight);
            if (mapScaleHeight.size() > 0) {
                for (i = 0; i < mapScaleHeight.size(); i++) {
                    CellCtrl.ScaleHeight mapScaleHeight1 = mapScaleHeight.get(i);
                    double scaleTop = mapScaleHeight1.getTop();
                    double scaleBottom = mapScaleHeight1.getBottom();
                    double top = mapScaleHeight1.getOld_top() / ratioOldHeight;
                    double bottom = mapScaleHeight1.getOld_bottom() / ratioOldHeight;

                    SKLogger.d(this, "cutBitmap bitmap, top:" + scaleTop
                            + ", bottom:" + scaleBottom + ", old_top:" + top
                            + ", old_bottom:" + bottom + ", scaleTop:"
                            + mapScaleHeight1.getTop() + ", scaleBottom:"
                            + mapScaleHeight1.getBottom());

                    // The vertical pass mirrors the horizontal one: a top strip, the gaps, each
                    // interval stretched to height scaleBottom - scaleTop at the current width,
                    // and then the rest down to the bottom edge.
                    if (top > 1 && i == 0) {
                        cutHeightBitmap = cutColBitmap(bitmap, 0, (int) top);
                        mapHeightBitmap.put(mapIndex, cutHeightBitmap);
                        mapIndex++;
                    }
                    if (i > 0) {
                        CellCtrl.ScaleHeight preMapScaleHeight = mapScaleHeight
                                .get(i - 1);
                        double preBottom = preMapScaleHeight.getOld_bottom() / ratioOldHeight;
                        if (top > preBottom) {
                            cutHeightBitmap = cutColBitmap(bitmap,
                                    (int) preBottom, (int) (top - preBottom));
                            mapHeightBitmap.put(mapIndex, cutHeightBitmap);
                            mapIndex++;
                        }
                    }
                    cutHeightBitmap = cutColBitmap(bitmap, (int) top, (int) (bottom - top));
                    cutHeightBitmap = SKPictureUtil.scaleMatrix(cutHeightBitmap, cutHeightBitmap.getWidth(), (int) (scaleBottom - scaleTop));
                    mapHeightBitmap.put(mapIndex, cutHeightBitmap);
                    mapIndex++;
                    if ((int) (bitmap.getHeight() - bottom) > 0 && i == mapScaleHeight.size() - 1) {
                        cutHeightBitmap = cutColBitmap(bitmap, (int) bottom, (int) (bitmap.getHeight() - bottom));
                        if (cutHeightBitmap != null) {
                            mapHeightBitmap.put(mapIndex, cutHeightBitmap);
                            mapIndex++;
                        }
                    }
                    SKLogger.d(this, "cutBitmap top:" + mapScaleHeight1.getTop()
                            + " bottom:" + mapScaleHeight1.getBottom() + " old_top:"
                            + mapScaleHeight1.getOld_top() + " old_bottom:"
                            + mapScaleHeight1.getOld_bottom());
                }

                // newBitmapWidth here holds the sum of the piece heights, which becomes the
                // stacked picture's height.
                newBitmapWidth = 0;
                Log.e("cutBitmap", "size:" + mapHeightBitmap.size());
                for (i = 0; i < mapHeightBitmap.size(); i++) {
                    Bitmap cutBitmap = mapHeightBitmap.get(i);
                    newBitmapWidth += cutBitmap.getHeight();
                }
                Log.e("cutBitmap", "size:" + mapHeightBitmap.size());
                bitmap = Bitmap.createBitmap(bitmap.getWidth(), newBitmapWidth,
                        Bitmap.Config.ARGB_8888);
                Log.e("cutBitmap", " newBitmap:(" + bitmap.getWidth() + "," + bitmap.getHeight() + ")");

                offsetY = 0;
                Canvas canvas1 = new Canvas(bitmap);
                for (i = 0; i < mapHeightBitmap.size(); i++) {
                    Bitmap cutBitmap = mapHeightBitmap.get(i);
                    // Pieces are drawn top to bottom, each at the running vertical offset, over
                    // the full width of the first-pass result.
                    canvas1.drawBitmap(cutBitmap, 0, offsetY, null);
                    offsetY += cutBitmap.getHeight();
                    Log.e("cutBitmap", "offsetY:" + offsetY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            Log.e("cutBitmap", "end=============================================");
            // Clearing drops only the maps' references to the pieces; the returned picture already
            // holds their pixels through the canvas drawing.
            mapBitmap.clear();
            mapHeightBitmap.clear();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 裁剪
     *
     * @param bitmap 原图
     * @param x      裁剪起点x坐标
     * @param width  裁剪宽度
     * @return 裁剪后的图像
     */
    private Bitmap cutRowBitmap(Bitmap bitmap, int x, int width) {
        Bitmap bitmap2 = null;
        Log.e("cutBitmap", "_______cutRowBitmap x:" + x + ", width:" + width);
        // A strip running past the right edge is clamped to it; for example, x 150 and width 80 on
        // a picture 200 wide become width 50. A zero or negative width returns null instead of a
        // bitmap.
        if (x + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - x;
        }
        if (width <= 0) return null;
        bitmap2 = Bitmap.createBitmap(bitmap, x, 0, width, bitmap.getHeight());
        return bitmap2;
    }

    /**
     * 裁剪
     *
     * @param bitmap 原图
     * @param y      裁剪起点坐标
     * @param height 裁剪高度
     * @return 裁剪后的图像
     */
    private Bitmap cutColBitmap(Bitmap bitmap, int y, int height) {
        Bitmap bitmap2 = null;
        Log.e("cutBitmap", "_______cutColBitmap y:" + y + ", height:" + height + "\nbitmap width:" + bitmap.getWidth()
                + ",height:" + bitmap.getHeight());
        // The same clamp applies at the bottom edge; for example, y 90 and height 30 on a picture
        // 100 high become height 10, and a height of zero or less returns null.
        if (y + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - y;
        }
        if (height <= 0) return null;
        bitmap2 = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), height);
        return bitmap2;
    }
}
