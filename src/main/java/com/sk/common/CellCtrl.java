/*
 * Holds the settings and live state of one layout control: an ID, a type kept inside a
 * CellCtrlTag, a rectangle, text, and many style values for edit boxes, grids, charts, pictures,
 * attachments, progress bars and extended buttons. Most members are plain accessors without
 * checks, so callers give the values their meaning and range. The methods with logic derive
 * results from these fields: background colour prefers a flagged fill colour over a flagged base
 * colour, checkbox state parses the text, and alignment prefers a positive control value. Controls
 * nest through a live child list, SetData captures list data only once, and two nested classes
 * pair current and previous edges.
 */
package com.sk.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;

import com.sk.sink.ISKCustomCombo;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.ui.views.dateView.SKDateTimeBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances are mutable and carry no locking. Setters overwrite fields without validation, and
 * several getters return the stored list or map object itself, so changes made through them are
 * seen by every holder of this control.
 */
public class CellCtrl {

    /**
     * isBold compares the stored weight strictly against this value, so a weight of 400 counts as
     * normal and 401 or more as bold.
     */
    public static final int FONT_NORMAL_WEIGHT = 400;

    /**
     * Created with -1 and never reassigned. The constructors write the control type into it, and
     * setoCellTag calls CopyData on this same object, so a reference obtained from getoCellTag
     * stays the one this control uses.
     */
    private CellCtrlTag oCellTag = new CellCtrlTag(-1);
    /**
     * Initialised to -1, but both constructors overwrite it with the given ID before any other
     * code can read it. SetID may change it later without touching the tag.
     */
    private int nCtrlID = -1;
    /**
     * Becomes true the first time setFillBackgroundColor receives a value other than -1 and is
     * never reset. getBackgroundColor therefore keeps preferring the fill colour even if -1 is
     * stored afterwards.
     */
    private boolean isFillColorSet = false;
    /**
     * Follows the same sticky rule as the fill flag, driven by setBaseBackgroundColor. It only
     * matters when no fill colour has been flagged.
     */
    private boolean isBaseColorSet = false;
    /**
     * Plain integer with -1 as its initial value; no method here interprets it.
     */
    private int cellbeID = -1;
    /**
     * Starts as an empty string rather than null. isChecked parses this text as an integer and
     * setChecked writes "1" or "0" into it, so checkbox state and displayed text share this field.
     */
    private String strText = "";
    private String strLink = "";
    /**
     * Left null by the two-argument constructor until SetRect is called. The four-argument
     * constructor stores the passed rectangle reference without copying it.
     */
    private CellCtrlRect rcCtrlRect;
    /**
     * Android Gravity flags, centred unless SetGravity replaces them. This is separate from the
     * numeric text alignment returned by getTextAlign.
     */
    private int nGravity = Gravity.CENTER;
    private int showPicStyle = -1;
    /**
     * Children kept in insertion order. AddSubCtrl appends without checking for null or
     * duplicates, and no parent link is stored in the child.
     */
    private ArrayList<CellCtrl> subCellCtrlArray = new ArrayList<CellCtrl>();
    /**
     * Null until SetMainActivityHandle is called. Nothing in this class posts to it; it is only
     * stored for callers.
     */
    private Handler hMainActivityHandler = null;
    /**
     * Null until the first SetData call that receives a non-empty list. After that SetData returns
     * early, so this list is fixed for the life of the control.
     */
    private ArrayList<Object> arrListData = null;
    /**
     * Set together with arrListData and only then, so it reads -1 exactly while GetData returns
     * null.
     */
    private int nListDataType = -1;
    /**
     * Default text size. No unit conversion happens here; the number is passed through as given.
     */
    private int nTextSize = 12;
    /**
     * Opaque black text unless setTextColor replaces it. No flag tracks whether it was set.
     */
    private int nTextColor = Color.BLACK;
    /**
     * Raw base colour. getCtrlBackgroundColor returns it as it is, while getBackgroundColor
     * returns it only when isBaseColorSet is true and no fill colour is flagged.
     */
    private int nBaseBackgroundColor = Color.TRANSPARENT;
    /**
     * Null until setTextChangeListener is called. The listener is only stored here; this class
     * never calls it.
     */
    private ITextChangeListener TextChangeListener = null;
    /**
     * Combo listener, null by default, only stored and returned.
     */
    private ISKCustomCombo listenr = null;
    /**
     * Column data type code, 0 by default.
     */
    private int nGridColDataType = 0;
    /**
     * Visible and Enable both default to true. enableCMDButton reads Enable through isEnable, so
     * disabling the control also disables the grid plus and minus buttons.
     */
    private boolean Visible = true;
    private boolean Enable = true;
    /**
     * setEditFoucs only stores this flag; no view is touched from here.
     */
    private boolean isEditFoucs = false;
    /**
     * A boolean despite its prefix; isnNumber reads it and setnNumber writes it.
     */
    private boolean nNumber = false;
    /**
     * Null until setAlbumProperty is called. The object reference is shared with the caller, not
     * copied.
     */
    private AlbumProperty oAlbumProperty = null;
    // 列小计角标0无1求和2计数3平均4最大5最小
    private int nColumnTotalType = 0;
    /**
     * Read by isGridWithoutHead and written by setGridWithoutHead; false by default.
     */
    private boolean bGridWithOutHead = false;

    /**
     * Null until setDrawableCtrlBgState is called. The same Drawable object is returned to every
     * caller.
     */
    private Drawable drawableCtrlBgState = null;
    // 列顺序，－1未设置
    private int GridColOrderIndex = -1;
    //预留标识扩展控件
    private int nCtrlStyle = 0;
    //0:非浮点型数值1:浮点数
    private int IsDigit = 0;
    //默认为长1：长2：圆 3：圆形
    private int nDefaultPic = 0;
    /**
     * 列表中的列状态值
     */
    private boolean isGridColumnCtrl = false;
    //自定义Grid高度
    private float nCustomGirdHeight = 0;
    //0:默认1:按钮(点击数据全选)
    private int mEditShowType = 0;
    //照片来源0 不指定 1相机优先 2相机直接启动
    private int picFromCamera = 0;
    //0:移动版 1PC版 2自由布局
    private int nGridShowStyle = -1;
    //列表内是否含有照片列
    private boolean isContainPictureCloumn = false;

    /**
     * Empty by default and independent of strText and strAliasText.
     */
    private String strCaption = "";

    private boolean npassword = false;

    /**
     * Returned by getBackgroundColor only once isFillColorSet is true. Setting it to transparent
     * (0) does raise that flag, since only -1 leaves the flag unchanged.
     */
    private int nFillBackgroundColor = Color.TRANSPARENT;

    /**
     * Control-specific alignment code. getTextAlign returns it whenever it is greater than zero,
     * so 0 or a negative value defers to nalign.
     */
    private int nCtrlTextAlign = 0;

    /**
     * Fallback alignment used by getTextAlign when nCtrlTextAlign is not positive. setTextAlign
     * writes both fields together.
     */
    private int nalign = 0;

    /**
     * Stays -1 until setChartType is called.
     */
    private int chartType = -1;
    /**
     * Stays -1 until setnChartDataType is called.
     */
    private int nChartDataType = -1;

    /**
     * isAttachEnableDelete returns true only when this holds exactly 1. The default 0 and every
     * other value give false.
     */
    private int bAttachDisableDelete = 0;
    /**
     * Read the same way by isAttachEnableUpload: exactly 1 gives true, anything else gives false.
     */
    private int bAttachDisableUpload = 0;

    /**
     * Stored and returned unchanged by getExtend and setExtend; no other method reads it.
     */
    private int extend = 0;

    //设置Grid的模式0：普通列表 1：折叠列表 2：手风琴列表 3：树形结构 4：详情一览表
    private int gridStyle = 0;

    //点击控件是否触发绑定事件
    private boolean bClickTriggerEvent = false;

    //Grid是否启用多页
    private boolean isGridMutilPage = false;

    private boolean isEdieMultiLines = false;

    //自由布局
    private boolean freeDynamicHeight = false;

    //高拍仪 0:不支持拍照,1:支持高拍仪
    private int barcodescantype = 0;
    //平板列表顶部是否浮动
    private boolean isColHeadFloating = false;

    /**
     * 0 by default. The chart colour string below is stored whatever this value is, and nothing
     * here checks one against the other.
     */
    private int chartColorType = 0;
    /**
     * Null until setChartColor is called, unlike most string fields here, which start as empty
     * strings.
     */
    private String chartColor;
    private int nChartRotate = 0;
    private boolean isChartShowLegend = false;
    private boolean isChartShowRoamController = false;
    private boolean isChartShowDataZoom = false;
    private boolean isChartShowToolbox = false;
    private boolean isChartShowYAxis = false;
    private boolean isChartShowSplitLine = false;
    private boolean isUseChartColor = false;
    /**
     * Boxed so that null can mean not set. Unboxing it to int while it is still null throws
     * NullPointerException.
     */
    private Integer chartFontColor = null;
    private boolean isUseChartFontName = false;
    /**
     * Also boxed and null by default, so the same null check applies before unboxing.
     */
    private Integer chartFontSize = null;

    //是否启用头像模式
    private boolean isAvart = false;

    //是否启用手写Grid
    private boolean isSignatureInput = false;
    /**
     * Null by default rather than an empty string, so readers must tell null apart from "".
     */
    private String strAllItemName = null;
    /**
     * Alias text, also null by default, stored separately from strCaption and strText.
     */
    private String strAliasText = null;
    //是否在绑定时将默认值设置到修改值
    private boolean bSetDefValue = false;
    //编辑框按钮相关
    private boolean editShowButton = false;
    private boolean editButtonSetPic = false;
    /**
     * Empty caption by default, kept separately from strCaption.
     */
    private String editButtonCaption = "";
    /**
     * Empty by default. This is a separate string from mImageIcon_MD5, which has no initialiser
     * and so starts null.
     */
    private String image_MD5 = "";
    /**
     * The text and background colours of the edit button both start at -1. No method here treats
     * -1 specially; callers decide what it means.
     */
    private int editButtonTextClr = -1;
    private int editButtonBKClr = -1;
    /**
     * Default text kept apart from strText. Nothing here copies it into strText, whatever
     * bSetDefValue holds.
     */
    private String strDefValue = "";

    //扩展按钮相关属性
    private int mButtonExStyle = 0;
    /**
     * 0 by default; the style code is stored as given.
     */
    private int mButtonExPicShowStyle = 0;
    /**
     * Every extended-button colour below starts at -1 and is stored as given. Unlike the
     * background setters, no flag records whether one was set.
     */
    private int mButtonExDefFrameClr = -1;
    private int mButtonExDefBkClr = -1;
    private int mButtonExDefForeClr = -1;
    private int mButtonExHoverFrameClr = -1;
    private int mButtonExHoverBkClr = -1;
    private int mButtonExHoverForeClr = -1;
    private int mButtonExDisFrameClr = -1;
    private int mButtonExDisBKClr = -1;
    private int mButtonExDisForeClr = -1;

    /**
     * SVG fill colour, -1 like the other extended-button colours.
     */
    private int mButtonExSvgFillClr = -1;

    /**
     * The four margins default to 0 and accept any int, including negatives.
     */
    private int mButtonExLeftMargin = 0;
    private int mButtonExTopMargin = 0;
    private int mButtonExRightMargin = 0;
    private int mButtonExBottomMargin = 0;

    /**
     * Four integers defaulting to 0 that are only stored and returned.
     */
    private int mDefBKClrChange = 0;
    private int mDefFrameClrChange = 0;
    private int mHoverBKClrChange = 0;
    private int mHoverFrameClrChange = 0;

    /**
     * Null until setSvgBitmap is called. The Drawable reference is shared, not copied.
     */
    private Drawable svgBitmap;

    // 控件绑定窗口id（绑定子表或者列表），grid隐藏列id一样
    private int bindWindowID = -1;

    //是否禁用列表右侧列
    private boolean isDisableCol = true;

    // 识别电话号码
    private boolean identifyPhoneNumbe = false;

    /**
     * -1 by default like the other colour fields, and stored as given.
     */
    private int nCtrlFrameClr = -1;

    /**
     * -1 by default; setClrBK stores any int.
     */
    private int clrBK = -1;

    /**
     * The axis, point, date-time, title and details colours all start at -1.
     */
    private int clrAxisFill = -1;
    private int clrPointFill = -1;
    private int clrDateTime = -1;
    private int clrTitle = -1;
    private int clrDetails = -1;
    /**
     * The three float heights default to 0.0 because they have no initialiser.
     */
    private float nDateTimeHeight;
    private float nTitleHeight;
    private float nDetailsHeight;
    /**
     * False unless setPicOnlyFromShoot is called. It is kept separately from picFromCamera, and
     * nothing here reconciles the two.
     */
    private boolean isPicOnlyFromShoot = false;

    private int attachmentInputType = 0;
    private int roundShowStyle = 0;

    // 照片控件模式 0 图片 1 Icon模式
    private int picMode = 0;
    //是否显示添加页
    private boolean isShowAddPage = true;

    /**
     * Defaults to true, like isShowAddPage, while most other booleans here default to false.
     */
    private boolean isShowCloseBtn = true;

    //平板机子窗口多选
    private boolean isMultiSelect = false;

    //iPadcopy 窗口显示搜索栏
    private boolean isShowSearchBar = false;

    // Grid隐藏边框
    private boolean isHideBorder = false;

    // 表格横向显示
    private int bHorizontalDisplay;

    /**
     * The fields from here on that have no initialiser take Java defaults: 0 for ints, false for
     * booleans and null for references.
     */
    private int lootValue;

    private int expandCondition;

    private int activeXType;

    private int activeXSource;

    private int activeXParameter;

    /**
     * False by default. It has its own setter, independent of isHideRefreshbtn.
     */
    private boolean isHideSkipbtn;

    /**
     * Style code read by getStyle, separate from nCtrlStyle, which getCtrlStyle reads.
     */
    private int nStyle;

    // 隐藏刷新按钮
    private boolean isHideRefreshbtn;

    // 简单模式显示
    private int simpleDisplayModel = 0;

    // 是否是列表图片模型
    private boolean isListImage;

    // 所有摄像头预览地址
    private String crossPic;

    // 手机控件位置覆盖大小
    private CellCtrlRect oldRect;

    // 字体粗细
    private int nWeight;

    //手机控件根据分辨率缩放宽度
    private Map<Integer, ScaleWidth> mapScaleWidth = new HashMap<>();

    /**
     * Separate from strText. getValue and setValue touch only this field, and isChecked never
     * reads it.
     */
    private String value = "";

    /**
     * Null until setDateTimeBaseInfo is called.
     */
    private SKDateTimeBaseInfo DateTimeBaseInfo;

    /**
     * A boxed Integer left null until set, so "unset" can be told apart from an ID of 0.
     */
    private Integer memberCtrlID;

    /**
     * Null until setRadioGroupCtrl is called. The list passed in is stored as it is, so the group
     * members are shared with the caller.
     */
    private List<CellCtrl> radioGroupCtrl;

    /**
     * Starts as an empty HashMap. setMapScaleHeight can replace it, even with null, after which
     * getMapScaleHeight returns null.
     */
    private Map<Integer, ScaleHeight> mapScaleHeight = new HashMap<>();

    /**
     * Rounded edit corners are off by default. The radius field below is kept even while this is
     * false.
     */
    private boolean EditRoundRect = false;

    /**
     * -1 initial radius, stored independently of EditRoundRect.
     */
    private int EditRoundRectRadius = -1;

    private int BtnPicStyle = 0;

    /**
     * The progress bounds and the current value default to 0. Nothing here clamps the current
     * value between lower and upper.
     */
    private int nProgressUper = 0;

    private int nProgressLower = 0;

    private int nProgressCurrent = 0;

    /**
     * Progress colours are kept as strings, unlike the int colour fields. They start empty and are
     * never parsed here.
     */
    private String nProgressBarClr = "";

    private String nProgressBkClr = "";

    /**
     * 0 by default; a plain int with no checks.
     */
    private int gridQueryType = 0;

    /**
     * False by default; isEditDisableTextChange returns it unchanged.
     */
    private boolean bEditDisableTextChange = false;

    //图片控件是否显示水印
    private boolean bShowPicWaterMark = false;
    //水印位置
    private int nPicWaterMarkPos = -1;
    //水印X边距
    private int nPicWaterMarkXMargin = 0;
    //水印Y边距
    private int nPicWaterMarkYMargin = 0;
    //是否添加时间
    private boolean bPicWaterMarkShowTime = false;
    //是否双日期
    private boolean bDoubleDateCtrl = false;
    //是否显示伪码
    private boolean bPseudoCode = false;
    /**
     * Attachment sizes use long, so totals beyond the int range fit, while the attachment count
     * stays an int.
     */
    private long nAttachmentSize;
    private int nAttachmentCount;
    private long nAttachmentAllSize;
    // 关联数据源的绑定控件
    private int CusCtrlTextID;
    /**
     * The text and value IDs are independent ints that default to 0.
     */
    private int CusCtrlValueID;

    /**
     * Leaves rcCtrlRect null and strText empty. The type goes into the tag object, not into a
     * field of this class.
     */
    public CellCtrl(int nID, int nType) {
        super();
        nCtrlID = nID;
        oCellTag.setnCtrlType(nType);
    }

    /**
     * Stores rc and sText as given. Passing null text makes GetStrText return null and isChecked
     * return false.
     */
    public CellCtrl(int nID, int nType, CellCtrlRect rc, String sText) {
        super();
        nCtrlID = nID;
        oCellTag.setnCtrlType(nType);
        rcCtrlRect = rc;
        strText = sText;
    }

    public int getCellbeID() {
        return cellbeID;
    }

    public void setCellbeID(int cellbeID) {
        this.cellbeID = cellbeID;
    }

    public int getPicFromCamera() {
        return picFromCamera;
    }

    public void setPicFromCamera(int picFromCamera) {
        this.picFromCamera = picFromCamera;
    }

    /**
     * 是否启用多页
     *
     * @return
     */
    public boolean isGridMutilPage() {
        return this.isGridMutilPage;
    }

    /**
     * Returns false in every case and reads no field. hasGridTotalLine is the method that depends
     * on nColumnTotalType.
     */
    public boolean isGridShowTotalItems() {
        return false;
    }

    public void setGridMutilPage(boolean gridMutilPage) {
        this.isGridMutilPage = gridMutilPage;
    }

    public boolean isEdieMultiLines() {
        return isEdieMultiLines;
    }

    public void setEdieMultiLines(boolean edieMultiLines) {
        isEdieMultiLines = edieMultiLines;
    }

    /**
     * spinMax and spinMin default to 0 and are set independently, so nothing here keeps spinMin no
     * greater than spinMax.
     */
    private int spinMax;

    private int spinMin;

    public int getSpinMax() {
        return spinMax;
    }

    public void setSpinMax(int spinMax) {
        this.spinMax = spinMax;
    }

    public int getSpinMin() {
        return spinMin;
    }

    public void setSpinMin(int spinMin) {
        this.spinMin = spinMin;
    }

    public boolean getGridEnableSort() {
        return gridEnableSort;
    }

    public void setGridEnableSort(boolean gridEnableSort) {
        this.gridEnableSort = gridEnableSort;
    }

    /**
     * Declared after its accessors, which Java allows; false by default.
     */
    private boolean gridEnableSort;

    public boolean isFreeDynamicHeight() {
        return freeDynamicHeight;
    }

    public void setFreeDynamicHeight(boolean freeDynamicHeight) {
        this.freeDynamicHeight = freeDynamicHeight;
    }

    public void setGridStyle(int gridStyle) {
        this.gridStyle = gridStyle;
    }

    public int getGridStyle() {
        return gridStyle;
    }

    /**
     * 判断Grid的列加减按钮是否可用
     *
     * @return
     */
    public boolean enableCMDButton() {
        // 树形结构、折叠列表、详情一览表不可用
        if (getGridStyle() == 3 || getGridStyle() == 1 || getGridStyle() == 4 || !isEnable())
            return false;
        // Reached only when the grid style is not 1, 3 or 4 and the control is enabled. For
        // example, style 0 or 2 with Enable true returns true, while style 4 returns false even
        // when enabled.
        return true;
    }

    /**
     * Writes both alignment values at once; getTextAlign then decides which one wins.
     */
    public void setTextAlign(int nCtrlTextAlign, int nalign) {
        this.nCtrlTextAlign = nCtrlTextAlign;
        this.nalign = nalign;
    }

    /*****************************************************************************
     * 获取控件文本对齐
     *
     * @return 0:左,1:中，2:右
     */
    public int getTextAlign() {
        // A positive control value wins. nCtrlTextAlign 2 with nalign 1 gives 2, while
        // nCtrlTextAlign 0 or -1 with nalign 1 gives 1. With both at their default of 0 the result
        // is 0.
        if (nCtrlTextAlign > 0) return nCtrlTextAlign;
        return nalign;
    }

    /*****************************************************************************
     * 获取是否支持删除
     *
     * @return
     */
    public boolean isAttachEnableDelete() {
        // Maps the stored int to a boolean: 1 gives true, while 0, 2 or -1 give false.
        return bAttachDisableDelete == 1;
    }

    public void setbAttachDisableDelete(int bAttachDisableDelete) {
        this.bAttachDisableDelete = bAttachDisableDelete;
    }

    /*****************************************************************************
     * 获取是否支持上传
     *
     * @return
     */
    public boolean isAttachEnableUpload() {
        return bAttachDisableUpload == 1;
    }

    public void setbAttachDisableUpload(int bAttachDisableUpload) {
        this.bAttachDisableUpload = bAttachDisableUpload;
    }

    /*****************************************************************************
     * 获取控件标题
     *
     * @return
     */
    public String getStrCaption() {
        return strCaption;
    }

    /*****************************************************************************
     * 设置控件标题
     */
    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    /**
     * 字体是否为加粗模式
     *
     * @return
     */
    public boolean isBold() {
        // With the default weight of 0 this is false. setWeight(700) makes it true, and
        // setWeight(400) keeps it false.
        return getWeight() > FONT_NORMAL_WEIGHT;
    }

    public int getWeight() {
        return nWeight;
    }

    public void setWeight(int nWeight) {
        this.nWeight = nWeight;
    }

    /*****************************************************************************
     * 设置列表内是否含有照片列
     *
     * @return
     */
    public boolean isContainPictureCloumn() {
        return this.isContainPictureCloumn;
    }

    public void setContainPictureCloumn(boolean isContainPictureCloumn) {
        this.isContainPictureCloumn = isContainPictureCloumn;
    }

    /*****************************************************************************
     * 功能说明：获取当前列表是否为手机样式
     *
     * @return true 手机样式 false PC样式
     */
    public boolean isMobileGridStyle() {
        // Only style 0 counts as mobile, so the default of -1 is not mobile.
        return nGridShowStyle == 0;
    }

    /**
     * Style 2 is free layout. isPCGridStyle also reports it, because that method excludes only 0.
     */
    public boolean isFreeGridStyle() {
        return nGridShowStyle == 2;
    }

    public boolean isPCGridStyle() {
        // Any value other than 0 counts here, so -1 (the unset default), 1 and 2 all return true.
        // The result is always the negation of isMobileGridStyle.
        return nGridShowStyle != 0;
    }

    public void setGridShowStyle(int nGridShowStyle) {
        this.nGridShowStyle = nGridShowStyle;
    }

    /*****************************************************************************
     * 功能说明：获取用户默认图片样式
     *
     * @return 0=长1=长2=圆3=圆形
     */
    public boolean isDefaultPic() {
        // True only for code 1; 0, 2, 3 and any other value give false. getDefaultPic returns the
        // raw code.
        return nDefaultPic == 1;
    }

    public int getDefaultPic() {
        return nDefaultPic;
    }

    public void setDefaultPic(int nDefaultPic) {
        this.nDefaultPic = nDefaultPic;
    }

    public int getIsDigit() {
        return IsDigit;
    }

    public void setIsDigit(int isDigit) {
        IsDigit = isDigit;
    }

    /*****************************************************************************
     * 功能说明：设置控件类型
     *
     * @return 0文本框1多行文本框 2数字
     */
    public int getCtrlStyle() {
        return nCtrlStyle;
    }

    public void setCtrlStyle(int nCtrlStyle) {
        this.nCtrlStyle = nCtrlStyle;
    }

    /*****************************************************************************
     * 功能说明：获取列的顺序
     *
     * @return
     */
    public int getGridColOrderIndex() {
        return GridColOrderIndex;
    }

    public void setGridColOrderIndex(int gridColOrderIndex) {
        GridColOrderIndex = gridColOrderIndex;
    }

    /*****************************************************************************
     * 功能说明：设置二维码扫描控件类型
     */
    public void setBarCodeScanCtrlType(int nCtrlType) {
        this.barcodescantype = nCtrlType;
    }

    /**
     * 获得二维码扫描控件类型
     *
     * @return
     */
    public int getBarCodeScanCtrlType() {
        return barcodescantype;
    }

    /*****************************************************************************
     * 功能说明：设置Grid是否不显示标题栏
     */
    public void setGridWithoutHead(boolean bEnabled) {
        this.bGridWithOutHead = bEnabled;
    }

    /**
     * 功能说明：平板列表顶部是否浮动
     *
     * @return the colHeadFloating
     */
    public boolean isColHeadFloating() {
        return isColHeadFloating;
    }

    /**
     * 功能说明：平板列表顶部是否浮动
     *
     * @param colHeadFloating the colHeadFloating to set
     */
    public void setColHeadFloating(boolean colHeadFloating) {
        this.isColHeadFloating = colHeadFloating;
    }

    /*****************************************************************************
     * 功能说明：获取Grid是否不显示标题栏
     *
     * @return
     */
    public boolean isGridWithoutHead() {
        return this.bGridWithOutHead;
    }

    public int getnColumnTotalType() {
        return nColumnTotalType;
    }

    public void setnColumnTotalType(int nColumnTotalType) {
        this.nColumnTotalType = nColumnTotalType;
    }

    public AlbumProperty getAlbumProperty() {
        return oAlbumProperty;
    }

    public void setAlbumProperty(AlbumProperty oAlbumProperty) {
        this.oAlbumProperty = oAlbumProperty;
    }

    public SKDateTimeBaseInfo getDateTimeBaseInfo() {
        return DateTimeBaseInfo;
    }

    public void setDateTimeBaseInfo(SKDateTimeBaseInfo dateTimeBaseInfo) {
        DateTimeBaseInfo = dateTimeBaseInfo;
    }

    /**
     * 功能说明：返回控件是否显示
     *
     * @return true-显示，false-不显示
     */
    public boolean isVisible() {
        return Visible;
    }

    public void setVisible(boolean visible) {
        Visible = visible;
    }

    private int mEditIconPosotion;
    //设置框框ICON显示
    private int mEditShowIcon;

    private String mImageIcon_MD5;

    public int getEditShowType() {
        return mEditShowType;
    }

    public void setEditShowType(int editShowType) {
        this.mEditShowType = editShowType;
    }

    /*****************************************************************************
     * 功能说明：控件Icon显示 0:不显示，1:金额 3:设置图标 4:Svg
     *
     * @return
     */
    public int getEditShowIcon() {
        return mEditShowIcon;
    }

    public void setEditShowIcon(int editShowIcon) {
        this.mEditShowIcon = editShowIcon;
    }

    /*****************************************************************************
     * 功能说明：控件Icon显示位置 0:编辑框左边，1：编辑框右边
     *
     * @return
     */
    public int getEditIconPosotion() {
        return mEditIconPosotion;
    }

    public void setEditIconPosotion(int editIconPosotion) {
        this.mEditIconPosotion = editIconPosotion;
    }

    /*****************************************************************************
     * 控件Icon的MD5值，用于比较是否一样
     *
     * @return
     */
    public String getImageIcon_MD5() {
        return mImageIcon_MD5;
    }

    public void setImageIcon_MD5(String imageIcon_MD5) {
        this.mImageIcon_MD5 = imageIcon_MD5;
    }

    /**
     * 功能说明：返回控件是否可用
     *
     * @return true-可用，false-不可用
     */
    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public ITextChangeListener getTextChangeListener() {
        return TextChangeListener;
    }

    public void setTextChangeListener(ITextChangeListener textChangeListener) {
        TextChangeListener = textChangeListener;
    }

    public int getnGridColDataType() {
        return nGridColDataType;
    }

    public void setnGridColDataType(int nGridColDataType) {
        this.nGridColDataType = nGridColDataType;
    }

    /**
     * 功能说明：CheckBox控件设置
     *
     * @return
     */
    public boolean isChecked() {
        // Parses the text with Integer.valueOf. Null, "0" or "-0" give false, and "1" or "-5" give
        // true. "", "abc", " 1" with a space, "1.0" and numbers outside the int range throw
        // NumberFormatException, which is caught and gives false.
        String s = GetStrText();
        try {
            if (s == null) {
                return false;
            } else if (Integer.valueOf(GetStrText()) == 0) {
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public void setChecked(boolean checked) {
        // Writes "1" or "0", and isChecked parses each back to the same state. Any previous text
        // is replaced.
        SetStrText(checked ? "1" : "0");
    }

    /**
     * Returns the internal tag, so changes made on it, such as its control type, take effect on
     * this control at once.
     */
    public CellCtrlTag getoCellTag() {
        return oCellTag;
    }

    public void setoCellTag(CellCtrlTag oCellTag) {
        // Copies the argument's data into the existing tag through CopyData instead of storing the
        // argument, so the tag reference held here never changes.
        this.oCellTag.CopyData(oCellTag);
    }

    public void SetID(int nID) {
        nCtrlID = nID;
    }

    public int GetID() {
        return nCtrlID;
    }

    /**
     * The type lives only in the tag, so it follows whatever setoCellTag last copied in.
     */
    public int GetCtrlType() {
        return oCellTag.getnCtrlType();
    }

    public void SetStrText(String sText) {
        strText = sText;
    }

    public String GetStrText() {
        return strText;
    }

    public void SetLink(String sLink) {
        strLink = sLink;
    }

    public String GetLink() {
        return strLink;
    }

    public void SetRect(CellCtrlRect rc) {
        rcCtrlRect = rc;
    }

    public CellCtrlRect GetRect() {
        return rcCtrlRect;
    }

    public void SetGravity(int gravity) {
        nGravity = gravity;
    }

    public int GetGravity() {
        return nGravity;
    }

    public void SetShowPicStyle(int nID) {
        showPicStyle = nID;
    }

    public int GetShowPicStyle() {
        return showPicStyle;
    }

    public int getTextSize() {
        return nTextSize;
    }

    public void setTextSize(int textSize) {
        nTextSize = textSize;
    }

    public int getTextColor() {
        return nTextColor;
    }

    public void setTextColor(int TextColor) {
        nTextColor = TextColor;
    }

    public void setBaseBackgroundColor(int BackgroundColor) {
        // Any value except -1 marks the base colour as set, and the flag is never cleared. After
        // setBaseBackgroundColor(0xFF00FF00) then setBaseBackgroundColor(-1), the flag stays true
        // and the stored value is -1, so getBackgroundColor returns -1 when no fill is flagged.
        if (BackgroundColor != -1) {
            isBaseColorSet = true;
        }
        nBaseBackgroundColor = BackgroundColor;
    }

    /**
     * Returns the stored base colour without consulting the flags. It gives Color.TRANSPARENT
     * before any set and -1 after a set with -1.
     */
    public int getCtrlBackgroundColor() {
        return this.nBaseBackgroundColor;
    }

    public int getBackgroundColor() {
        // Fill beats base. With fill 0xFFFF0000 and base 0xFF0000FF both flagged, the result is
        // the fill. With only the base flagged, the result is the base. With neither flagged, it
        // is Color.TRANSPARENT, whatever the stored values are.
        if (isFillColorSet) {
            return nFillBackgroundColor;
        } else if (isBaseColorSet) {
            return nBaseBackgroundColor;
        }
        return Color.TRANSPARENT;
    }

    public void setFillBackgroundColor(int BackgroundColor) {
        // Follows the same sticky flag rule as the base colour. -1 is stored but does not mark the
        // fill as set; any other value, including 0, does.
        if (BackgroundColor != -1) {
            isFillColorSet = true;
        }
        nFillBackgroundColor = BackgroundColor;
    }

    public void AddSubCtrl(CellCtrl subCtrl) {
        // ArrayList accepts null and the same child twice, so both end up in the list and are
        // returned by GetSubArray.
        subCellCtrlArray.add(subCtrl);
    }

    public ArrayList<CellCtrl> GetSubArray() {
        // Returns the internal list, not a copy. Adding or removing through it changes this
        // control's children directly.
        return subCellCtrlArray;
    }

    public void SetMainActivityHandle(Handler hMain) {
        hMainActivityHandler = hMain;
    }

    public Handler GetMainActivityHandle() {
        return hMainActivityHandler;
    }

    public int GetDataType() {
        return nListDataType;
    }

    /**
     * Needed because ArrayList.clone returns Object, which makes the cast to ArrayList<Object>
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    public void SetData(int nDataType, ArrayList<Object> listData) {
        // Once data is held, every later call is ignored, even with a different type or different
        // data. No method here clears it.
        if (arrListData != null) {
            return;
        }
        // Null or empty input is ignored without touching the type. For example, an empty first
        // call leaves GetData null, a second call with 3 items stores them, and a third call does
        // nothing.
        if ((listData != null) && (listData.size() > 0)) {
            nListDataType = nDataType;
            // ArrayList.clone is shallow. Later adds or removes on the caller's list do not affect
            // this copy, but the element objects are shared.
            arrListData = (ArrayList<Object>) listData.clone();
        }
    }

    /**
     * 功能说明：获取控件绑定数据
     *
     * @return
     */
    public ArrayList<Object> GetData() {
        // Returns the stored clone itself, or null if SetData never received a non-empty list.
        return arrListData;
    }

    /***
     * 功能说明：获取图表类型
     *
     * @return ChartView.Chart_Bar 柱状图 ；ChartView.Chart_Pie 饼状图 ；ChartView.Chart_Line 折线图
     */
    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    /**
     * 功能说明：获取图表数据类型
     *
     * @return
     */
    public int getnChartDataType() {
        return nChartDataType;
    }

    public void setnChartDataType(int nChartDataType) {
        this.nChartDataType = nChartDataType;
    }

    /**
     * 功能说明：颜色类型:0 默认 1 自定义
     *
     * @return the chartColorType
     */
    public int getChartColorType() {
        return chartColorType;
    }

    /**
     * 功能说明：
     *
     * @param chartColorType the chartColorType to set
     */
    public void setChartColorType(int chartColorType) {
        this.chartColorType = chartColorType;
    }

    /**
     * 功能说明：图表数据颜色
     *
     * @return the color
     */
    public String getChartColor() {
        return chartColor;
    }

    /**
     * 功能说明：图表数据颜色
     *
     * @param chartColor the color to set
     */
    public void setChartColor(String chartColor) {
        this.chartColor = chartColor;
    }

    /**
     * 功能说明：图表旋转角度设置
     *
     * @return the rotate
     */
    public int getnChartRotate() {
        return nChartRotate;
    }

    /**
     * 功能说明：图表旋转角度设置
     *
     * @param nChartRotate the rotate to set
     */
    public void setnChartRotate(int nChartRotate) {
        this.nChartRotate = nChartRotate;
    }

    /**
     * 功能说明：图表是否显示说明样式
     *
     * @return the isChartShowLegend
     */
    public boolean isChartShowLegend() {
        return isChartShowLegend;
    }

    /**
     * 功能说明：图表是否显示说明样式
     *
     * @param isChartShowLegend the isChartShowLegend to set
     */
    public void setChartShowLegend(boolean isChartShowLegend) {
        this.isChartShowLegend = isChartShowLegend;
    }

    /**
     * 功能说明：图表是否显示漫游控制器样式
     *
     * @return the isChartShowRoamController
     */
    public boolean isChartShowRoamController() {
        return isChartShowRoamController;
    }

    /**
     * 功能说明：图表是否显示漫游控制器样式
     *
     * @param isChartShowRoamController the isChartShowRoamController to set
     */
    public void setChartShowRoamController(boolean isChartShowRoamController) {
        this.isChartShowRoamController = isChartShowRoamController;
    }

    /**
     * 功能说明：图表是否显示数据缩放样式
     *
     * @return the isChartShowDataZoom
     */
    public boolean isChartShowDataZoom() {
        return isChartShowDataZoom;
    }

    /**
     * 功能说明：图表是否显示数据缩放样式
     *
     * @param isChartShowDataZoom the isChartShowDataZoom to set
     */
    public void setChartShowDataZoom(boolean isChartShowDataZoom) {
        this.isChartShowDataZoom = isChartShowDataZoom;
    }

    /**
     * 功能说明：图表是否显示工具条样式
     *
     * @return the isChartShowToolbox
     */
    public boolean isChartShowToolbox() {
        return isChartShowToolbox;
    }

    /**
     * 功能说明：图表是否显示工具条样式
     *
     * @param isChartShowToolbox the isChartShowToolbox to set
     */
    public void setChartShowToolbox(boolean isChartShowToolbox) {
        this.isChartShowToolbox = isChartShowToolbox;
    }

    /**
     * 功能说明：图表是否显示Y轴样式
     *
     * @return the isChartShowYAxis
     */
    public boolean isChartShowYAxis() {
        return isChartShowYAxis;
    }

    /**
     * 功能说明：图表是否显示Y轴样式
     *
     * @param isChartShowYAxis the isChartShowYAxis to set
     */
    public void setChartShowYAxis(boolean isChartShowYAxis) {
        this.isChartShowYAxis = isChartShowYAxis;
    }

    /**
     * 功能说明：图表是否显示分割线样式
     *
     * @return the isChartShowSplitLine
     */
    public boolean isChartShowSplitLine() {
        return isChartShowSplitLine;
    }

    /**
     * 功能说明：图表是否显示分割线样式
     *
     * @param isChartShowSplitLine the isChartShowSplitLine to set
     */
    public void setChartShowSplitLine(boolean isChartShowSplitLine) {
        this.isChartShowSplitLine = isChartShowSplitLine;
    }

    /**
     * 功能说明：是否使用字体颜色
     *
     * @return the isUseChartColor
     */
    public boolean isUseChartColor() {
        return isUseChartColor;
    }

    /**
     * 功能说明：是否使用字体颜色
     *
     * @param isUseChartColor the isUseChartColor to set
     */
    public void setUseChartColor(boolean isUseChartColor) {
        this.isUseChartColor = isUseChartColor;
    }

    /**
     * 功能说明：使用字体颜色
     *
     * @return the chartFontColor
     */
    public Integer getChartFontColor() {
        return chartFontColor;
    }

    /**
     * 功能说明：使用字体颜色
     *
     * @param chartFontColor the chartFontColor to set
     */
    public void setChartFontColor(Integer chartFontColor) {
        this.chartFontColor = chartFontColor;
    }

    /**
     * 功能说明：找否使用字体名称
     *
     * @return the isUseChartFontName
     */
    public boolean isUseChartFontName() {
        return isUseChartFontName;
    }

    /**
     * 功能说明：找否使用字体名称
     *
     * @param isUseChartFontName the isUseChartFontName to set
     */
    public void setUseChartFontName(boolean isUseChartFontName) {
        this.isUseChartFontName = isUseChartFontName;
    }

    /**
     * 功能说明：
     *
     * @return the chartFontSize
     */
    public Integer getChartFontSize() {
        return chartFontSize;
    }

    /**
     * 功能说明：
     *
     * @param chartFontSize the chartFontSize to set
     */
    public void setChartFontSize(Integer chartFontSize) {
        this.chartFontSize = chartFontSize;
    }

    /**
     * 功能说明：Edit控件是否输入数字类型
     *
     * @return 字和非字符都可输入
     */
    public boolean isnNumber() {
        return nNumber;
    }

    public void setnNumber(boolean nNumber) {
        this.nNumber = nNumber;
    }

    /**
     * 功能说明：是否为密码类型
     *
     * @return true-面面 false-可见
     */
    public boolean isNpassword() {
        return npassword;
    }

    /**
     * @param npassword the npassword to set
     */
    public void setNpassword(boolean npassword) {
        this.npassword = npassword;
    }

    /**
     * 功能说明：编辑框是否有焦点
     *
     * @return true:有焦点
     */
    public boolean isEditFoucs() {
        return isEditFoucs;
    }

    /**
     * @param isEditFoucs the isEditFoucs to set
     */
    public void setEditFoucs(boolean isEditFoucs) {
        this.isEditFoucs = isEditFoucs;
    }

    public boolean isnAutoCheck() {
        return nAutoCheck;
    }

    public void setnAutoCheck(boolean nAutoCheck) {
        this.nAutoCheck = nAutoCheck;
    }

    /**
     * Declared after its accessors; false by default.
     */
    private boolean nAutoCheck;

    public void setDrawableCtrlBgState(Drawable drawable) {
        drawableCtrlBgState = drawable;
    }

    public Drawable getDrawableCtrlBgState() {
        return drawableCtrlBgState;
    }

    public boolean isGridColumnCtrl() {
        return isGridColumnCtrl;
    }

    public void setGridColumnCtrl(boolean gridColumnCtrl) {
        this.isGridColumnCtrl = gridColumnCtrl;
    }

    /**
     * Any nonzero code counts, including values the field comment does not list. 0, the default,
     * means there is no total row.
     */
    public boolean hasGridTotalLine() {
        return nColumnTotalType != 0;
    }

    /**
     * 功能说明：获取单位信息
     *
     * @return the extend
     */
    public int getExtend() {
        return extend;
    }

    /**
     * 功能说明：获取单位信息
     *
     * @param extend the extend to set
     */
    public void setExtend(int extend) {
        this.extend = extend;
    }

    /**
     * 功能说明：是否启用头像模式1. 头像模式布局2. 商城，药店扫码模式
     *
     * @return the isAvart
     */
    public boolean isAvart() {
        return isAvart;
    }

    /**
     * 功能说明：是否启用头像模式1. 头像模式布局2. 商城，药店扫码模式
     *
     * @param isAvart the isAvart to set
     */
    public void setAvart(boolean isAvart) {
        this.isAvart = isAvart;
    }

    /**
     * 功能描述：设置开启手写输入
     *
     * @return the nSignatureInput
     */
    public boolean isSignatureInput() {
        return isSignatureInput;
    }

    /**
     * 功能描述：设置开启手写输入
     *
     * @param nSignatureInput the nSignatureInput to set
     */
    public void setSignatureInput(boolean nSignatureInput) {
        this.isSignatureInput = nSignatureInput;
    }

    /**
     * 功能说明：Grid自定义行高
     *
     * @return
     */
    public float getCustomGirdHeight() {
        return nCustomGirdHeight;
    }

    /**
     * 功能说明：Grid自定义行高
     *
     * @param customGirdHeight
     */
    public void setCustomGirdHeight(float customGirdHeight) {
        this.nCustomGirdHeight = customGirdHeight;
    }

    public void setAllItemName(String AllItemName) {
        strAllItemName = AllItemName;
    }

    public String getAllItemName() {
        return strAllItemName;
    }

    /**
     * 别名
     */

    public void setAliasText(String AliasText) {
        strAliasText = AliasText;
    }

    public String getAliasText() {
        return strAliasText;
    }

    public boolean isbSetDefValue() {
        return bSetDefValue;
    }

    public void setbSetDefValue(boolean bSetDefValue) {
        this.bSetDefValue = bSetDefValue;
    }

    public boolean isEditShowButton() {
        return editShowButton;
    }

    public void setEditShowButton(boolean editShowButton) {
        this.editShowButton = editShowButton;
    }

    public boolean isEditButtonSetPic() {
        return editButtonSetPic;
    }

    public void setEditButtonSetPic(boolean editButtonSetPic) {
        this.editButtonSetPic = editButtonSetPic;
    }

    public String getEditButtonCaption() {
        return editButtonCaption;
    }

    public void setEditButtonCaption(String editButtonCaption) {
        this.editButtonCaption = editButtonCaption;
    }

    public String getImage_MD5() {
        return image_MD5;
    }

    public void setImage_MD5(String image_MD5) {
        this.image_MD5 = image_MD5;
    }

    public int getEditButtonTextClr() {
        return editButtonTextClr;
    }

    public void setEditButtonTextClr(int editButtonTextClr) {
        this.editButtonTextClr = editButtonTextClr;
    }

    public int getEditButtonBKClr() {
        return editButtonBKClr;
    }

    public void setEditButtonBKClr(int editButtonBKClr) {
        this.editButtonBKClr = editButtonBKClr;
    }

    public String getStrDefValue() {
        return strDefValue;
    }

    public void setStrDefValue(String strDefValue) {
        this.strDefValue = strDefValue;
    }

    public int getButtonExStyle() {
        return mButtonExStyle;
    }

    public void setButtonExStyle(int buttonExStyle) {
        this.mButtonExStyle = buttonExStyle;
    }

    public int getButtonExPicShowStyle() {
        return mButtonExPicShowStyle;
    }

    public void setButtonExPicShowStyle(int buttonExPicShowStyle) {
        this.mButtonExPicShowStyle = buttonExPicShowStyle;
    }

    public int getButtonExDefFrameClr() {
        return mButtonExDefFrameClr;
    }

    public void setButtonExDefFrameClr(int buttonExDefFrameClr) {
        this.mButtonExDefFrameClr = buttonExDefFrameClr;
    }

    public int getButtonExDefBkClr() {
        return mButtonExDefBkClr;
    }

    public void setButtonExDefBkClr(int buttonExDefBkClr) {
        this.mButtonExDefBkClr = buttonExDefBkClr;
    }

    public int getButtonExDefForeClr() {
        return mButtonExDefForeClr;
    }

    public void setButtonExDefForeClr(int buttonExDefForeClr) {
        this.mButtonExDefForeClr = buttonExDefForeClr;
    }

    public int getButtonExHoverFrameClr() {
        return mButtonExHoverFrameClr;
    }

    public void setButtonExHoverFrameClr(int buttonExHoverFrameClr) {
        this.mButtonExHoverFrameClr = buttonExHoverFrameClr;
    }

    public int getButtonExHoverBkClr() {
        return mButtonExHoverBkClr;
    }

    public void setButtonExHoverBkClr(int buttonExHoverBkClr) {
        this.mButtonExHoverBkClr = buttonExHoverBkClr;
    }

    public int getButtonExHoverForeClr() {
        return mButtonExHoverForeClr;
    }

    public void setButtonExHoverForeClr(int buttonExHoverForeClr) {
        this.mButtonExHoverForeClr = buttonExHoverForeClr;
    }

    public int getButtonExDisFrameClr() {
        return mButtonExDisFrameClr;
    }

    public void setButtonExDisFrameClr(int buttonExDisFrameClr) {
        this.mButtonExDisFrameClr = buttonExDisFrameClr;
    }

    public int getButtonExDisBKClr() {
        return mButtonExDisBKClr;
    }

    public void setButtonExDisBKClr(int buttonExDisBKClr) {
        this.mButtonExDisBKClr = buttonExDisBKClr;
    }

    public int getButtonExDisForeClr() {
        return mButtonExDisForeClr;
    }

    public void setButtonExDisForeClr(int buttonExDisForeClr) {
        this.mButtonExDisForeClr = buttonExDisForeClr;
    }
    public int getButtonExSvgFillClr() {
        return mButtonExSvgFillClr;
    }
    public void setButtonExSvgFillClr(int buttonExSvgFillClr) {
        this.mButtonExSvgFillClr =buttonExSvgFillClr;
    }

    public int getButtonExLeftMargin() {
        return mButtonExLeftMargin;
    }

    public void setButtonExLeftMargin(int buttonExLeftMargin) {
        this.mButtonExLeftMargin = buttonExLeftMargin;
    }

    public int getButtonExTopMargin() {
        return mButtonExTopMargin;
    }

    public void setButtonExTopMargin(int buttonExTopMargin) {
        this.mButtonExTopMargin = buttonExTopMargin;
    }

    public int getButtonExRightMargin() {
        return mButtonExRightMargin;
    }

    public void setButtonExRightMargin(int buttonExRightMargin) {
        this.mButtonExRightMargin = buttonExRightMargin;
    }

    public int getButtonExBottomMargin() {
        return mButtonExBottomMargin;
    }

    public void setButtonExBottomMargin(int buttonExBottomMargin) {
        this.mButtonExBottomMargin = buttonExBottomMargin;
    }

    public int getDefBKClrChange() {
        return mDefBKClrChange;
    }

    public void setDefBKClrChange(int defBKClrChange) {
        mDefBKClrChange = defBKClrChange;
    }

    public int getDefFrameClrChange() {
        return mDefFrameClrChange;
    }

    public void setDefFrameClrChange(int defFrameClrChange) {
        mDefFrameClrChange = defFrameClrChange;
    }

    public int getHoverBKClrChange() {
        return mHoverBKClrChange;
    }

    public void setHoverBKClrChange(int hoverBKClrChange) {
        mHoverBKClrChange = hoverBKClrChange;
    }

    public int getHoverFrameClrChange() {
        return mHoverFrameClrChange;
    }

    public void setHoverFrameClrChange(int hoverFrameClrChange) {
        mHoverFrameClrChange = hoverFrameClrChange;
    }

    public int getBindWindowID() {
        return bindWindowID;
    }

    public void setBindWindowID(int bindWindowID) {
        this.bindWindowID = bindWindowID;
    }

    public int getDisplayStyle() {
        return nDisplayStyle;
    }

    public void setDisplayStyle(int nDisplayStyle) {
        this.nDisplayStyle = nDisplayStyle;
    }

    public void setnRichEditType(int nRichEditType) {
        this.nRichEditType = nRichEditType;
    }

    public int getnRichEditType() {
        return this.nRichEditType;
    }

    /**
     * These three fields default to false and 0. IsReadOnly and setIsReadOnly read and write only
     * isReadOnly, which is independent of Enable.
     */
    private boolean isReadOnly;
    private int nDisplayStyle;
    private int nRichEditType;

    /**
     * 设置是否为只读
     *
     * @param isReadOnly
     */
    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    /**
     * 功能说明：是否只读
     *
     * @return
     */
    public boolean IsReadOnly() {
        return this.isReadOnly;
    }

    public int getStyle() {
        return nStyle;
    }

    public void setStyle(int nStyle) {
        this.nStyle = nStyle;
    }

    public Drawable getSvgBitmap() {
        return svgBitmap;
    }

    public void setSvgBitmap(Drawable svgBitmap) {
        this.svgBitmap = svgBitmap;
    }

    public boolean isDisableCol() {
        return isDisableCol;
    }

    public void setDisableCol(boolean disableCol) {
        isDisableCol = disableCol;
    }

    public boolean isIdentifyPhoneNumbe() {
        return identifyPhoneNumbe;
    }

    public void setIdentifyPhoneNumbe(boolean identifyPhoneNumbe) {
        this.identifyPhoneNumbe = identifyPhoneNumbe;
    }

    public int getCtrlFrameClr() {
        return nCtrlFrameClr;
    }

    public void setCtrlFrameClr(int nCtrlFrameClr) {
        this.nCtrlFrameClr = nCtrlFrameClr;
    }

    public int getClrBK() {
        return clrBK;
    }

    public void setClrBK(int clrBK) {
        this.clrBK = clrBK;
    }

    public int getClrAxisFill() {
        return clrAxisFill;
    }

    public void setClrAxisFill(int clrAxisFill) {
        this.clrAxisFill = clrAxisFill;
    }

    public int getClrPointFill() {
        return clrPointFill;
    }

    public void setClrPointFill(int clrPointFill) {
        this.clrPointFill = clrPointFill;
    }

    public int getClrDateTime() {
        return clrDateTime;
    }

    public void setClrDateTime(int clrDateTime) {
        this.clrDateTime = clrDateTime;
    }

    public int getClrTitle() {
        return clrTitle;
    }

    public void setClrTitle(int clrTitle) {
        this.clrTitle = clrTitle;
    }

    public int getClrDetails() {
        return clrDetails;
    }

    public void setClrDetails(int clrDetails) {
        this.clrDetails = clrDetails;
    }

    public float getDateTimeHeight() {
        return nDateTimeHeight;
    }

    public void setDateTimeHeight(float nDateTimeHeight) {
        this.nDateTimeHeight = nDateTimeHeight;
    }

    public float getTitleHeight() {
        return nTitleHeight;
    }

    public void setTitleHeight(float nTitleHeight) {
        this.nTitleHeight = nTitleHeight;
    }

    public float getDetailsHeight() {
        return nDetailsHeight;
    }

    public void setDetailsHeight(float nDetailsHeight) {
        this.nDetailsHeight = nDetailsHeight;
    }

    public int getHorizontalDisplay() {
        return bHorizontalDisplay;
    }

    public void setHorizontalDisplay(int bHorizontalDisplay) {
        this.bHorizontalDisplay = bHorizontalDisplay;
    }

    public boolean isPicOnlyFromShoot() {
        return isPicOnlyFromShoot;
    }

    public void setPicOnlyFromShoot(boolean picOnlyFromShoot) {
        isPicOnlyFromShoot = picOnlyFromShoot;
    }

    public int getAttachmentInputType() {
        return attachmentInputType;
    }

    public void setAttachmentInputType(int attachmentInputType) {
        this.attachmentInputType = attachmentInputType;
    }

    public int getRoundShowStyle() {
        return roundShowStyle;
    }

    public void setRoundShowStyle(int roundShowStyle) {
        this.roundShowStyle = roundShowStyle;
    }

    public int getPicMode() {
        return picMode;
    }

    public void setPicMode(int picMode) {
        this.picMode = picMode;
    }

    public boolean isShowAddPage() {
        return isShowAddPage;
    }

    public void setShowAddPage(boolean showAddPage) {
        isShowAddPage = showAddPage;
    }

    public boolean isShowCloseBtn() {
        return isShowCloseBtn;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        isShowCloseBtn = showCloseBtn;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    public boolean isShowSearchBar() {
        return isShowSearchBar;
    }

    public void setShowSearchBar(boolean showSearchBar) {
        isShowSearchBar = showSearchBar;
    }

    public boolean isHideBorder() {
        return isHideBorder;
    }

    public void setHideBorder(boolean hideBorder) {
        isHideBorder = hideBorder;
    }

    public int getLootValue() {
        return lootValue;
    }

    public void setLootValue(int lootValue) {
        this.lootValue = lootValue;
    }

    public int getExpandCondition() {
        return expandCondition;
    }

    public void setExpandCondition(int expandCondition) {
        this.expandCondition = expandCondition;
    }

    public int getActiveXType() {
        return activeXType;
    }

    public void setActiveXType(int activeXType) {
        this.activeXType = activeXType;
    }

    public int getActiveXSource() {
        return activeXSource;
    }

    public void setActiveXSource(int activeXSource) {
        this.activeXSource = activeXSource;
    }

    public int getActiveXParameter() {
        return activeXParameter;
    }

    public void setActiveXParameter(int activeXParameter) {
        this.activeXParameter = activeXParameter;
    }

    public boolean isHideSkipbtn() {
        return isHideSkipbtn;
    }

    public void setHideSkipbtn(boolean hideSkipbtn) {
        isHideSkipbtn = hideSkipbtn;
    }

    public boolean isHideRefreshbtn() {
        return isHideRefreshbtn;
    }

    public void setHideRefreshbtn(boolean hideRefreshbtn) {
        isHideRefreshbtn = hideRefreshbtn;
    }

    public int getSimpleDisplayModel() {
        return simpleDisplayModel;
    }

    public void setSimpleDisplayModel(int simpleDisplayModel) {
        this.simpleDisplayModel = simpleDisplayModel;
    }

    public boolean isListImage() {
        return isListImage;
    }

    public void setListImage(boolean listImage) {
        isListImage = listImage;
    }

    public String getCrossPic() {
        return crossPic;
    }

    public void setCrossPic(String crossPic) {
        this.crossPic = crossPic;
    }

    /**
     * Null until setOldRect is called. It is stored apart from rcCtrlRect, so SetRect does not
     * update it.
     */
    public CellCtrlRect getOldRect() {
        return oldRect;
    }

    public void setOldRect(CellCtrlRect oldRect) {
        this.oldRect = oldRect;
    }

    /**
     * Returns the live map. No method in this class puts entries into it; its content comes
     * through this reference or through setMapScaleWidth, which can replace it with another map or
     * with null.
     */
    public Map<Integer, ScaleWidth> getMapScaleWidth() {
        return mapScaleWidth;
    }

    public void setMapScaleWidth(Map<Integer, ScaleWidth> mapScaleWidth) {
        this.mapScaleWidth = mapScaleWidth;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getMemberCtrlID() {
        return memberCtrlID;
    }

    public void setMemberCtrlID(Integer memberCtrlID) {
        this.memberCtrlID = memberCtrlID;
    }

    /**
     * Null until set; returns the stored list itself.
     */
    public List<CellCtrl> getRadioGroupCtrl() {
        return radioGroupCtrl;
    }

    public void setRadioGroupCtrl(List<CellCtrl> radioGroupCtrl) {
        this.radioGroupCtrl = radioGroupCtrl;
    }

    public boolean isbClickTriggerEvent() {
        return bClickTriggerEvent;
    }

    public void setbClickTriggerEvent(boolean bClickTriggerEvent) {
        this.bClickTriggerEvent = bClickTriggerEvent;
    }

    public int getnProgressUper() {
        return nProgressUper;
    }

    public void setnProgressUper(int nProgressUper) {
        this.nProgressUper = nProgressUper;
    }

    public int getnProgressLower() {
        return nProgressLower;
    }

    public void setnProgressLower(int nProgressLower) {
        this.nProgressLower = nProgressLower;
    }

    public int getnProgressCurrent() {
        return nProgressCurrent;
    }

    public void setnProgressCurrent(int nProgressCurrent) {
        this.nProgressCurrent = nProgressCurrent;
    }

    public String getnProgressBarClr() {
        return nProgressBarClr;
    }

    public void setnProgressBarClr(String nProgressBarClr) {
        this.nProgressBarClr = nProgressBarClr;
    }

    public String getnProgressBkClr() {
        return nProgressBkClr;
    }

    public void setnProgressBkClr(String nProgressBkClr) {
        this.nProgressBkClr = nProgressBkClr;
    }

    public boolean isbShowPicWaterMark() {
        return bShowPicWaterMark;
    }

    public void setbShowPicWaterMark(boolean bShowPicWaterMark) {
        this.bShowPicWaterMark = bShowPicWaterMark;
    }

    public int getnPicWaterMarkPos() {
        return nPicWaterMarkPos;
    }

    public void setnPicWaterMarkPos(int nPicWaterMarkPos) {
        this.nPicWaterMarkPos = nPicWaterMarkPos;
    }

    public int getnPicWaterMarkXMargin() {
        return nPicWaterMarkXMargin;
    }

    public void setnPicWaterMarkXMargin(int nPicWaterMarkXMargin) {
        this.nPicWaterMarkXMargin = nPicWaterMarkXMargin;
    }

    public int getnPicWaterMarkYMargin() {
        return nPicWaterMarkYMargin;
    }

    public void setnPicWaterMarkYMargin(int nPicWaterMarkYMargin) {
        this.nPicWaterMarkYMargin = nPicWaterMarkYMargin;
    }

    public boolean isbPicWaterMarkShowTime() {
        return bPicWaterMarkShowTime;
    }

    public void setbPicWaterMarkShowTime(boolean bPicWaterMarkShowTime) {
        this.bPicWaterMarkShowTime = bPicWaterMarkShowTime;
    }

    public boolean isbDoubleDateCtrl() {
        return bDoubleDateCtrl;
    }

    public void setbDoubleDateCtrl(boolean bDoubleDateCtrl) {
        this.bDoubleDateCtrl = bDoubleDateCtrl;
    }

    public boolean isbPseudoCode() {
        return bPseudoCode;
    }

    public void setbPseudoCode(boolean bPseudoCode) {
        this.bPseudoCode = bPseudoCode;
    }

    public ISKCustomCombo getListenr() {
        return listenr;
    }

    public void setListenr(ISKCustomCombo listenr) {
        this.listenr = listenr;
    }

    public int getCusCtrlTextID() {
        return CusCtrlTextID;
    }

    public void setCusCtrlTextID(int cusCtrlTextID) {
        CusCtrlTextID = cusCtrlTextID;
    }

    public int getCusCtrlValueID() {
        return CusCtrlValueID;
    }

    public void setCusCtrlValueID(int cusCtrlValueID) {
        CusCtrlValueID = cusCtrlValueID;
    }

    public long getnAttachmentSize() {
        return nAttachmentSize;
    }

    public void setnAttachmentSize(long nAttachmentSize) {
        this.nAttachmentSize = nAttachmentSize;
    }

    public int getnAttachmentCount() {
        return nAttachmentCount;
    }

    public void setnAttachmentCount(int nAttachmentCount) {
        this.nAttachmentCount = nAttachmentCount;
    }

    public long getnAttachmentAllSize() {
        return nAttachmentAllSize;
    }

    public void setnAttachmentAllSize(long nAttachmentAllSize) {
        this.nAttachmentAllSize = nAttachmentAllSize;
    }

    /**
     * A live map like the one from getMapScaleWidth; it is null after setMapScaleHeight(null).
     */
    public Map<Integer, ScaleHeight> getMapScaleHeight() {
        return mapScaleHeight;
    }

    public void setMapScaleHeight(Map<Integer, ScaleHeight> mapScaleHeight) {
        this.mapScaleHeight = mapScaleHeight;
    }

    public boolean isEditRoundRect() {
        return EditRoundRect;
    }

    public void setEditRoundRect(boolean editRoundRect) {
        EditRoundRect = editRoundRect;
    }

    public int getEditRoundRectRadius() {
        return EditRoundRectRadius;
    }

    public void setEditRoundRectRadius(int editRoundRectRadius) {
        EditRoundRectRadius = editRoundRectRadius;
    }

    public int getBtnPicStyle() {
        return BtnPicStyle;
    }

    public void setBtnPicStyle(int btnPicStyle) {
        BtnPicStyle = btnPicStyle;
    }

    public int getGridQueryType() {
        return gridQueryType;
    }

    public void setGridQueryType(int type) {
        gridQueryType = type;
    }

    public boolean isEditDisableTextChange() {
        return bEditDisableTextChange;
    }

    public void setEditDisableTextChange(boolean bEditDisableTextChange) {
        this.bEditDisableTextChange = bEditDisableTextChange;
    }

    /**
     * 记录控件的宽度
     */
    public static class ScaleWidth {
        /**
         * The fields are package-private and have no setters. Code outside com.sk.common can only
         * read them through the getters, while code in the same package can also write them
         * directly.
         */
        int left;
        int right;
        // 旧的左边界
        int old_left;
        // 旧的右边界
        int old_right;

        /**
         * Package-private, so only classes in com.sk.common can create instances. The rifht
         * argument is stored in right, and the old values sit beside the current ones with no
         * check that left is below right.
         */
        ScaleWidth(int left, int rifht, int old_left, int old_right) {
            this.left = left;
            this.right = rifht;
            this.old_left = old_left;
            this.old_right = old_right;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        /**
         * Return the previous edges as captured at construction; nothing in this class updates
         * them afterwards.
         */
        public int getOld_left() {
            return old_left;
        }

        public int getOld_right() {
            return old_right;
        }
    }

    /**
     * 记录控件的高度
     */
    public static class ScaleHeight {
        /**
         * The same layout as ScaleWidth for the vertical axis: current top and bottom beside their
         * previous values, with package-private fields and read-only getters.
         */
        int top;
        int bottom;
        int old_top;
        int old_bottom;

        /**
         * Package-private like the ScaleWidth constructor; the arguments are stored in order
         * without range checks.
         */
        ScaleHeight(int top, int bottom, int old_top, int old_bottom) {
            this.top = top;
            this.bottom = bottom;
            this.old_top = old_top;
            this.old_bottom = old_bottom;
        }

        public int getTop() {
            return top;
        }

        public int getBottom() {
            return bottom;
        }

        public int getOld_top() {
            return old_top;
        }

        public int getOld_bottom() {
            return old_bottom;
        }
    }
}
