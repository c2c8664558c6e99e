/*
 * A RelativeLayout base for cell controls driven by a CellCtrl descriptor. initWithCellCtrl binds
 * the descriptor: it tags the view with a CellCtrlTag that caches the original y and height,
 * rewrites the rect for the extend flags, and applies the enabled state and background colour.
 * onDraw draws whichever border edges the bits of nStyle select. Bitmaps decoded from files are
 * cached by path until RecycleRes recycles them and dismisses the popup window, which is created
 * on demand. User actions reach the engine through SKCynoDex.HandleCellCtrlEvent or as Messages to
 * the descriptor's main-activity handler, so most accessors need initWithCellCtrl to have run
 * first.
 */
package com.sk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynodex.SKCynoDex;
import com.cynodex.SKCtrlItem;
import com.cynodex.data.GlobalData;
import com.sk.basectrl.ISKBaseCtrl;
import com.sk.basectrl.ISKBaseProperty;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.common.CellCtrlTag;
import com.sk.common.HandlerMsgObject;
import com.sk.common.ImagePopupWindow;
import com.sk.ui.views.phone.BadgeViewLayout;
import com.sk.util.DensityUtil;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;

import java.util.HashMap;
import java.util.Iterator;

public class SKCellView extends RelativeLayout implements ISKBaseProperty, ISKBaseCtrl, View.OnClickListener {

    // 保存位图的key-value对
    protected final HashMap<String,Bitmap>		bitmapStorage = new HashMap<>();
    // Text字体大小
    protected int								textSize		= 14;
    // 组件信息
    protected CellCtrl							_cellctrl;
    // 角标
    private BadgeViewLayout                     layout;
    
    /**
     * Border colour used by onDraw; -1 makes onDraw fall back to black.
     */
    protected int								nCtrlFrameClr;
    // 边框样式
    protected int nStyle;
    // 是否是网格编辑状态
    protected boolean isGridEditable = false;
    // 框的粗细
    private double sroke_width = 0.5;

    /**
     * Created on first use by getImagePopupWindow; destoryImageWindows dismisses it and sets it
     * back to null.
     */
    private ImagePopupWindow                    imageWindow = null;
    protected Context                            context;

    public SKCellView(Context context) {
        super(context);
        init(context);
    }

    public SKCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SKCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Copies only the border style and colour from the descriptor and does not keep it, so
     * initWithCellCtrl is still needed to bind the view.
     */
    public SKCellView(Context context, CellCtrl clCtrl) {
        super(context);
        init(context);
        // 设置边框样式和颜色
        nStyle = clCtrl.getStyle();
        nCtrlFrameClr = clCtrl.getCtrlFrameClr();
    }

    /**
     * Each of the low four bits of nStyle draws one edge: 0x1 left, 0x2 top, 0x4 right, 0x8
     * bottom. For example, nStyle 0x9 draws the left and bottom edges. The right and bottom lines
     * are inset by sroke_width so they fall inside the view's bounds. On a big screen the colour
     * is forced to white.
     */
    @Override protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor((nCtrlFrameClr == -1) ? Color.BLACK : nCtrlFrameClr);
        if (GlobalData.getInstance().isBigScreen()) {
            paint.setColor(Color.WHITE);
        }
        if ((nStyle & 0x2) == 0x2) {
            canvas.drawLine(0, 0, (float) (this.getWidth() - sroke_width), 0, paint);
        }
        if ((nStyle & 0x1) == 0x1) {
            canvas.drawLine(0, 0, 0, (float) (this.getHeight() - sroke_width), paint);
        }
        if ((nStyle & 0x4) == 0x4) {
            canvas.drawLine((float) (this.getWidth() - sroke_width), 0, (float) (this.getWidth() - sroke_width),
                            (float) (this.getHeight() - sroke_width), paint);
        }
        if ((nStyle & 0x8) == 0x8) {
            canvas.drawLine(0, (float) (this.getHeight() - sroke_width), (float) (this.getWidth() - sroke_width),
                            (float) (this.getHeight() - sroke_width), paint);
        }
        super.onDraw(canvas);
    }

    // 业务逻辑
    protected void init(Context context) {
        this.context = context;
        setOnClickListener(this);
    }

    // 创建子控件角标
    private void AddBadgeChildView() {
        // The badge is a square whose side is the smaller of the cell's sp-converted width and
        // height divided by 12. For example, if sp2px gives 480 and 240, the sides come out as 40
        // and 20 and both become 20. The badge is pinned to the top-right corner.
        SKLogger.i(this, "AddBadgeChildView");
        layout = new BadgeViewLayout(context);
        int nLayoutWidth = 0;
        int nLayoutHeight = 0;
        // 设置layout的宽高
        nLayoutWidth = DensityUtil.sp2px(context, _cellctrl.GetRect().width)/12;
        nLayoutHeight = DensityUtil.sp2px(context, _cellctrl.GetRect().height)/12;
        if (nLayoutWidth > nLayoutHeight) {
            nLayoutWidth = nLayoutHeight;
        } else {
            nLayoutHeight = nLayoutWidth;
        }

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(nLayoutWidth, nLayoutHeight);
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // 加入layout
        this.addView(layout, layoutParams);
    }

    /**
     * 回收资源
     */
    @Override public void RecycleRes() {
        // 回收保存的位图
        Iterator<Bitmap> bitmaps = bitmapStorage.values().iterator();
        while (bitmaps.hasNext()) {
            Bitmap btmp = bitmaps.next();
            btmp.recycle();
        }
        bitmapStorage.clear();

        destoryImageWindows();
    }

    /**
     * 删除可能存在弹出窗口
     */
    protected void destoryImageWindows() {
        // The null check and the reset let this be called repeatedly, for example from RecycleRes
        // after the window has already been dismissed.
        if (imageWindow != null) {
            imageWindow.Dismiss();
            imageWindow = null;
        }
    }

    /**
     * 返回内置的CellControl作为子组件的id
     */
    public int getCellbuID() {
        // Returns -1 while no descriptor has been bound.
        if (_cellctrl != null) {
            return _cellctrl.getCellbeID();
        }
        return -1;
    }

    // 设置一个自定义部件的信息
    public void initWithCellCtrl(CellCtrl clCtrl) {
        // 设置id和文本大小
        setId(clCtrl.GetID());
        // The descriptor is stored first because the tag construction and the badge code read
        // _cellctrl. The tag copies the descriptor's existing tag, or is built from the control
        // type when there is none.
        this._cellctrl = clCtrl;
        textSize = clCtrl.getTextSize();
        CellCtrlTag newTag;
        if (_cellctrl.getoCellTag() != null) {
            newTag = new CellCtrlTag(_cellctrl.getoCellTag());
        } else {
            newTag = new CellCtrlTag(_cellctrl.GetCtrlType());
        }

        //缓存原始坐标
        newTag.setOriginY(_cellctrl.GetRect().y).setOriginHeight(_cellctrl.GetRect().height);

        // The original y and height are cached before convertCellCtrlRect can overwrite them. For
        // example, with y 300 and extend bit 0x2 the rect's y becomes 0, but getOriginY still
        // returns 300.
        setTag(newTag);

        convertCellCtrlRect(clCtrl);

        // 设置是否可用
        this.setEnabled(clCtrl.isEnable());

        // 设置背景颜色
        this.setBackgroundColor(clCtrl.getBackgroundColor());

        // Only control types 2 and 58 get a badge child, so SetBadgeView updates a badge only for
        // those types.
        if (_cellctrl.GetCtrlType() == 2
                || _cellctrl.GetCtrlType() == 58) {
            AddBadgeChildView();
        }
    }

    /**
     * Casts the tag set by initWithCellCtrl, so it must not be called before binding.
     */
    public int getOriginHeight(){
        return ((CellCtrlTag)getTag()).getOriginHeight();
    }

    @Override public int GetCtrlType() {
        // Returns 0 while unbound.
        if (this._cellctrl != null) {
            return _cellctrl.GetCtrlType();
        }
        return 0;
    }

    // 获取组件样式
    @Override public int GetCtrlStyle() {
        // Returns -1 while unbound.
        if (this._cellctrl != null) {
            return _cellctrl.getCtrlStyle();
        }
        return -1;
    }
    // 保留参数text
    private  String text;
    // 记录文本
    @Override public void SetText(String strText) {
        // The text is only stored for GetText; nothing is displayed here.
        text = strText;
    }

    // 获取文本
    @Override public String GetText() {
        return text;
    }

    /**
     * Does nothing in the base class.
     */
    @Override public void SetTextColor(int nTextClr) {

    }

    // 设置角标
    @Override public void SetBadgeView(int nCount) {
        // 判断消除消息条目
        if (nCount == 0) {
            // 从当前类发送消息
            Message msg = new Message();
            // A count of zero also posts message code 203, carrying the cell id, to the
            // main-activity handler before the badge number is set. This branch reads _cellctrl
            // without a null check.
            msg.what = 203;
            msg.arg1 = _cellctrl.GetID();
            // 通知
            if (_cellctrl.GetMainActivityHandle() != null) {
                _cellctrl.GetMainActivityHandle().sendMessage(msg);
            }
        }
        // 判断
        if (layout != null) {
            layout.SetNumber(String.valueOf(nCount));
        }
    }

    /**
     * A disabled view becomes non-clickable and half transparent (alpha 0.5), and enabling
     * restores alpha 1. When the view passed in is this view, setEnabled is not called, so this
     * class's own setEnabled override is not triggered.
     */
    protected void setViewEnable(View button, boolean isEnable) {
        if (button == null) {
            return;
        }
        if (button != this) {
            button.setEnabled(isEnable);
        }
        float a = 1.0F;
        if (isEnable) {
            button.setClickable(true);
            a = 1.0F;
        } else {
            button.setClickable(false);
            a = 0.5F;
        }
        button.setAlpha(a);
    }

    /**
     * @param nCtrlID    事件类型
     */
    protected void sendSDKEvent(final int nCtrlID) {

        // Passes the bound cell id, this view's id and the given event type to the engine.
        SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), nCtrlID);
    }

    /**
     *
     * @param isShow true:弹出编辑框  false:收起
     */
    protected void notifyTableViewEditSelectTool(boolean isShow) {
        // Posts message code 21 with the view id as wParam and 1 or 0 as lParam. It does nothing
        // when unbound or when there is no handler.
        if (_cellctrl == null) return;
        if (_cellctrl.GetMainActivityHandle() != null) {
            HandlerMsgObject msgObj = new HandlerMsgObject();
            msgObj.setWParam(getId());
            msgObj.setLParam(isShow ? 1 : 0);

            Message msg = new Message();
            msg.obj = msgObj;
            msg.what = 21;
            _cellctrl.GetMainActivityHandle().sendMessage(msg);
        }
    }

    /**
     *
     * @param isShow true:显示加载框  false:隐藏加载框
     */
    protected void operatorLoading(boolean isShow) {
        if (_cellctrl == null) return;
        if (_cellctrl.GetMainActivityHandle() != null) {
            HandlerMsgObject msgObj = new HandlerMsgObject();
            // Posts message code 5 with wParam 1017 to show the loading indicator or 1018 to hide
            // it.
            msgObj.setWParam(isShow ? 1017 : 1018);
            msgObj.setLParam(0);

            Message msg = new Message();
            msg.obj = msgObj;
            msg.what = 5;
            _cellctrl.GetMainActivityHandle().sendMessage(msg);
        }
    }

    /**
     * Only clickability and the descriptor's enable flag change here. View's own enabled flag,
     * which onClick checks, is left as it was.
     */
    @Override public void setEnabled(boolean enabled) {
        super.setClickable(enabled);
        if(_cellctrl!=null)
        _cellctrl.setEnable(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both count as not visible. The descriptor is written only when its
        // flag differs.
        boolean enabled = visibility==View.VISIBLE?true:false;
        if(_cellctrl!=null&&enabled!=_cellctrl.isVisible())
        _cellctrl.setVisible(enabled);
    }

    /**
     * 获取位图
     * @param path 路径
     * @param width
     * @param hight
     * @return
     */
    protected Bitmap getImage(String path,int width,int hight) {
        // Results are cached by path. A later call for the same path returns the cached bitmap and
        // ignores width and hight. If a file exists but fails to decode, it is deleted and null is
        // returned.
        if (bitmapStorage.containsKey(path)==true) {
            return bitmapStorage.get(path);
        }
        if (FileUtil.isFileExist(path)) {
            Bitmap bitmap = FileUtil.safeDecodeFile(path, width, hight);
            if (bitmap != null) {
                bitmapStorage.put(path,bitmap );
                return bitmap;
            }
            FileUtil.deleteFile(path);
        }
        return null;
    }

    /**
     * 从Map里面删除Bitmap并回收资源
     * @param path
     */
    protected void removeAndRecycleBitmap(String path) {
        // The entry is removed before recycling, so the map never holds a recycled bitmap.
        if (bitmapStorage.containsKey(path)==true) {
            Bitmap bitmap = bitmapStorage.get(path);
            bitmapStorage.remove(path);
            bitmap.recycle();
        }
    }

    /**
     * 获取ImagePopupWindow对象，不存在时创建
     * @return ImagePopupWindow
     */
    protected ImagePopupWindow getImagePopupWindow() {
        if (imageWindow == null) {
            imageWindow = new ImagePopupWindow(context);
        }
        return imageWindow;
    }

    /**
     * 通知查看原图
     */
    public void showOriginFile(String filePath) {
        //部分类型的控件不允许删除图片
        boolean isCouldDeleteImage = _cellctrl.isEnable();
        if(_cellctrl.getoCellTag().getnCtrlType() ==18
                ||_cellctrl.getoCellTag().getnCtrlType() ==58
                ||_cellctrl.getoCellTag().getnCtrlType() ==26
                ||_cellctrl.getoCellTag().getnCtrlType() ==22
                ||_cellctrl.getoCellTag().getnCtrlType() ==125
                ||_cellctrl.getoCellTag().getnCtrlType() ==85
                ){
            isCouldDeleteImage = false;
        }

        FileUtil.showOriginFile(filePath, isCouldDeleteImage, context);
    }


    /**
     * 预览原图
     */
    public void goPreviewPic(String filePath) {
        FileUtil.goPreviewPic(filePath, false, context);
    }

    /**
     * 显示原图(附件发送成功后)
     */
    public void showOriginSendFile(String filePath) {
        FileUtil.showOriginSendFile(filePath, context);
    }


    /**
     * 开始通知引擎下载原图
     */
    protected void startDownloadOriginPicture(SKCtrlItem skCtrlItem, int ctrlID) {
        // The file path is only logged. The download request passes the item, the control id, the
        // item's index and 0.
        String filePath = skCtrlItem.getPictureFilePath(false);
        SKLogger.i(this, "startDownloadOriginPicture,The file path is: " + filePath);
        SKCynoDex.DownloadPictureToLocal(skCtrlItem, ctrlID, skCtrlItem.getItemIndex(), 0 );
    }

    /**
     * Clicks are ignored unless isEnabled() is true. The edit selection tool is closed first, then
     * event code 2 is sent for the bound cell.
     */
    @Override public void onClick(View v) {
        //组件点击效果
        if (this.isEnabled()) {
            notifyTableViewEditSelectTool(false);
            //发送事件
            if(_cellctrl != null ) {
                SKCynoDex.HandleCellCtrlEvent(_cellctrl.getCellbeID(), this.getId(), 2);
            }
        }
    }

    /**
     * 获取组件是否可编辑
     */
    public boolean isGridEditable() {
        return isGridEditable;
    }

    /**
     * 设置组件是否可编辑
     * @param isEditable
     */
    public void setGridEditable(boolean isEditable) {
        isGridEditable = isEditable;
    }

    /**
     * 计算扩展方式 控件左上角的计算
     */
    protected void convertCellCtrlRect(CellCtrl clCtrl) {
        // The descriptor's rect is modified in place. Left extend runs before right extend, so
        // with both set x becomes 0 and width becomes the full screen width.
        int nExtend = clCtrl.getExtend();
        CellCtrlRect cellCtrlRect = clCtrl.GetRect();
        if (nExtend == 0){
            return;
        }

        if ((nExtend & 0x1) == 0x1) {        //左扩展
            SKLogger.d(this,"convertCellCtrlRect,oldx:" + cellCtrlRect.x + ",newx:" + 0);
            cellCtrlRect.x = 0; //如果左扩展将坐标强制设置成0
        }

        if ((nExtend & 0x2) == 0x2) {        //上扩展
            SKLogger.d(this,"convertCellCtrlRect,oldy:" + cellCtrlRect.y + ",newy:" + 0);
            cellCtrlRect.y = 0;
        }

        if ((nExtend & 0x4) == 0x4){         //右扩展
            SKLogger.d(this,"convertCellCtrlRect,oldw:" + cellCtrlRect.width +
                    ",GlobalData.getInstance().getScreenWidth():" + GlobalData.getInstance().getScreenWidth());
            cellCtrlRect.width = GlobalData.getInstance().getScreenWidth() - cellCtrlRect.x;
        }

        if ((nExtend & 0x8) == 0x8){ //下扩展
            SKLogger.d(this,"convertCellCtrlRect,oldh:" + cellCtrlRect.height + ",GlobalData.getInstance().getCurWindowHeight():"
                    + GlobalData.getInstance().getCurWindowHeight() + ",rect.y:" + cellCtrlRect.y);
           // The height runs to the bottom of the window. For example, with a window height of
           // 800, y 300 gives height 500; if y is 900, at or past the window, the height is the
           // whole 800.
           cellCtrlRect.height = (cellCtrlRect.y >= GlobalData.getInstance().getCurWindowHeight()) ? GlobalData.getInstance().getCurWindowHeight()
                    :GlobalData.getInstance().getCurWindowHeight() - cellCtrlRect.y;
        }

    }

    /**
     * Returns the y cached before extension, read from the tag set in initWithCellCtrl.
     */
    public int getOriginY(){
        return  ((CellCtrlTag)getTag()).getOriginY();
    }

    /**
     * Both methods are empty hooks for subclasses to override.
     */
    public void startLoading(){}

    public void stopLoading(){}

}
