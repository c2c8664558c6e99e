/*
 * Moves the siblings of one cell view inside an AbsoluteLayout after that cell's height has
 * changed. The cell is set with setSkview, and a MSG_RELAYOUT message carries its new bounds as a
 * Rect. The handler walks the siblings twice. The first pass puts controls below the cell back at
 * their original y, or stops at once if a control overlapping the cell reaches past its bottom.
 * The second pass shifts the controls below the cell by the height change.
 */
package com.sk.ui.views.common;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

import com.sk.common.CellCtrlTag;
import com.sk.ui.views.SKCellView;
import com.sk.util.SKLogger;

public class AutoAdjustHeightHander extends Handler {
    public static final int MSG_RELAYOUT = 1999;
    private SKCellView skview = null;

    public void setSkview(SKCellView skview) {
        this.skview = skview;
    }

    public void handleMessage(Message msg) {
        if (msg.what == MSG_RELAYOUT) {
            if (skview == null) {
                return;
            }
            // msg.obj must be a Rect for MSG_RELAYOUT, or this cast throws.
            final Rect newRect = (Rect) msg.obj;
            ViewParent parent = skview.getParent();
            if (!(parent instanceof AbsoluteLayout)) {
                return;
            }
            AbsoluteLayout viewGroupLayout = (AbsoluteLayout) parent;
            // The height change. Example: the cell's original height is 50 and the new rect spans
            // 100 to 180, so nOffset is 30 and a control originally at y 200 is moved to 230.
            int nOffset = (newRect.bottom - newRect.top) - skview.getOriginHeight();
            // Pass 0 resets positions and pass 1 applies the offset. Pass 1 adjusts nOffset as it
            // goes, so its result depends on child order.
            for (int j = 0; j < 2; j++)
                for (int i = 0; i < viewGroupLayout.getChildCount(); i++) {
                    View childView = viewGroupLayout.getChildAt(i);
                    // Children sharing the cell's id are skipped as well.
                    if (childView.getId() == skview.getId()) {
                        continue;
                    }
                    int nOriginY = childView.getTop();
                    int nOriginBottom = childView.getBottom();
                    int nHeight = childView.getHeight();
                    // Original top and height are taken from the tag when its values are 0 or
                    // more; otherwise the current layout is used.
                    if (childView.getTag() instanceof CellCtrlTag) {
                        CellCtrlTag tag = (CellCtrlTag) childView.getTag();
                        int nOriginY_tag = tag.getOriginY();
                        int nHeight_tag = tag.getOriginHeight();
                        if (nHeight_tag >= 0) {
                            nHeight = nHeight_tag;
                        }
                        if (nOriginY_tag >= 0) {
                            nOriginY = nOriginY_tag;
                        }
                        nOriginBottom = nOriginY + nHeight;
                    }
                    if (j == 0) {
                        //下面
                        if (nOriginY >= skview.getOriginY() && (nOriginY < skview.getOriginY() + skview.getOriginHeight()))//此处判断下skview本身相连
                        {
                            SKLogger.i(this,"id:"+childView.getId()+",childView.getBottom() :"+childView.getBottom()+",skview.getBottom():"+skview.getBottom());
                            // A control whose original top lies inside the cell's original span is
                            // skipped if it ends above the cell's current bottom. Otherwise the
                            // whole relayout is abandoned, so pass 1 never runs.
                            if (childView.getBottom() < skview.getBottom()) {
                                continue;
                            } else {
                                return;
                            }
                        }
                        // Restores the original y so that repeated messages do not add offsets on
                        // top of each other.
                        if ((nOriginY >= (skview.getOriginY() + skview.getOriginHeight()))) {
                            AbsoluteLayout.LayoutParams tempLayout = (AbsoluteLayout.LayoutParams) childView
                                    .getLayoutParams();
                            if (tempLayout != null) {
                                tempLayout.y = nOriginY;
                                childView.setLayoutParams(tempLayout);
                            }
                        }
                    } else {
                        // Any control whose original bottom lies below the cell's original bottom
                        // moves by nOffset.
                        if (nOriginBottom > (skview.getOriginY() + skview.getOriginHeight())) {
                            SKLogger.i(this,"id:"+childView.getId()+",childOriginBottom:"+nOriginBottom+",height:"+childView.getHeight()+",childOriginHeight:"+nHeight+",rect.bottom:"+newRect.bottom);
                            AbsoluteLayout.LayoutParams tempLayout = (AbsoluteLayout.LayoutParams) childView
                                    .getLayoutParams();
                            if (tempLayout != null) {
                                tempLayout.y = nOriginY + nOffset;
                                childView.setLayoutParams(tempLayout);
                            }
                        } else if (nOriginBottom < skview.getOriginY()) {
                            // A visible control above the cell whose height now differs from its
                            // original height adds that difference to nOffset. The extra offset
                            // applies only to the children visited after it.
                            if (childView.getVisibility() == View.VISIBLE && childView.getHeight() > 0 && childView.getHeight() != nHeight) {
                                //如果每次都需要调整，需要增加上原来的圖片高度
                                nOffset += ((childView.getHeight() - nHeight));
                            }
                        }
                    }
                }
            SKLogger.i(this,"-------------------------------------------------------");
        }
        super.handleMessage(msg);
    }
}
