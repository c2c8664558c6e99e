/*
 * Static helpers that turn control descriptions into Android views and handle the screen plumbing
 * around them. OnSerializeAddControl decodes one byte message into a CellCtrl model: a fixed
 * header, then a payload chosen by the control type code, then trailing font fields.
 * ConvertCell2View later maps that model's type code to a concrete view through small per-type
 * factory methods. Other methods turn login and operation error codes into resource strings, show
 * or hide the soft keyboard, and open the cell activity or a file chooser. They also route
 * activity results to picture, album, import, payment, face or scan handlers, and the static
 * ActivityResult written by onActivityResult is read and reset by IsActivityResume.
 */
package com.sk.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cynodex.SKCynoDex;
import com.cynodex.SKCellBU;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.grafixartist.gallery.GalleryReviewChoiceListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.mivino.lang.SGByteStream;
import com.sk.basectrl.ISKEdit;
import com.sk.cfw.selsaria.R;
import com.sk.constants.SK_CONST;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.ISKCustomCombo;
import com.sk.ui.activitys.phone.CellCtrlGroup;
import com.sk.ui.views.SKBarcodeScanCtrl;
import com.sk.ui.views.SKCalenderView;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.SKChartView;
import com.sk.ui.views.SKCheckBox;
import com.sk.ui.views.SKComboBox;
import com.sk.ui.views.SKComboBox_Pad;
import com.sk.ui.views.SKCrossView;
import com.sk.ui.views.SKCustomCombo;
import com.sk.ui.views.SKDividerBar;
import com.sk.ui.views.SKGroupBox;
import com.sk.ui.views.SKNavigateBtn;
import com.sk.ui.views.SKPictureView;
import com.sk.ui.views.SKProgressBar;
import com.sk.ui.views.SKQRBarCodeView;
import com.sk.ui.views.SKRatingBar;
import com.sk.ui.views.SKSpinner;
import com.sk.ui.views.SKTextView;
import com.sk.ui.views.SKWebView;
import com.sk.ui.views.album.SKAlbum;
import com.sk.ui.views.album.SKAlumbObject;
import com.sk.ui.views.attachment.SKAttachmentView;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.ui.views.common.PictureChoiceListener;
import com.sk.ui.views.dateView.SKDateTimeBaseInfo;
import com.sk.ui.views.dateView.SKDoubleDateView;
import com.sk.ui.views.dateView.SKTimeView;
import com.sk.ui.views.editText.SKEditText_New;
import com.sk.ui.views.grid.SKTableView;
import com.sk.ui.views.phone.popup.CustomConfrimPopup;
import com.sk.ui.views.phone.popup.popupInterface.OnConfirmInterface;
import com.sk.ui.views.radioButton.SKRadioButton;
import com.sk.ui.views.skButton.SKButton_New;
import com.sk.ui.views.skContainer.SKContainerView;
import com.sk.ui.views.tabView.SKTabView;
import com.sk.ui.views.timeAxis.SKTimeAxis;
import com.sk.ui.views.treeView.SKTreeView;
import com.sk.util.DensityUtil;
import com.sk.util.DeviceInfo;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPictureUtil;
import com.sk.util.SKUIUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so there is one shared ActivityResult value for all screens that call
 * into it.
 */
public class CommonTool {

    /**
     * Last request code delivered to onActivityResult, or -1 when it has been consumed.
     * IsActivityResume reads it to tell a return from the picture or album pickers apart from an
     * ordinary resume, and resets it to -1 when it matches one of those codes.
     */
    public static int ActivityResult = -1;

    // create a label
    private static SKCellView getCellCell(Context cont, CellCtrl clCtrl) {

        String s=clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_CELL:" + s);

        // A null or empty caption yields a plain SKCellView and any other caption an SKTextView.
        // Both go through the same initWithCellCtrl call below, which works because SKTextView is
        // assignable to the SKCellView variable. For example, a label with text "" is drawn as a
        // bare cell, while "Total" becomes a text view.
        SKCellView cellView =  (clCtrl.GetStrText() == null || clCtrl.GetStrText().equals(""))? new SKCellView(cont, clCtrl) :new SKTextView(cont,clCtrl);
        cellView.initWithCellCtrl(clCtrl);

        return cellView;
    }



    // create groupbox
    private static SKGroupBox getCellGroupBox(Context cont, CellCtrl clCtrl) {

        String s=clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_GROUPBOX:" + s);

        // The group box receives only the background drawable stored on the CellCtrl, which is the
        // framed rectangle built in the type 23 branch of OnSerializeAddControl when an activity
        // was available. It is not initialized from the CellCtrl, so its id and tag are set by
        // hand here.
        SKGroupBox groupBox= new SKGroupBox(cont, clCtrl.getDrawableCtrlBgState());

        groupBox.setId(clCtrl.GetID());
        // The chained setters record the rectangle's y and height next to the cell tag, so the
        // starting position and height can be read back from the view itself.
        groupBox.setTag( new CellCtrlTag(clCtrl.getoCellTag()).setOriginY(clCtrl.GetRect().y).setOriginHeight(clCtrl.GetRect().height));

        return groupBox;
    }




    // create grid datetime
    private static SKTimeView getCellGridDateTime(Context cont, CellCtrl clCtrl) {

        String s=clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_GRID_DATETIME:" + s);

        // Unlike getCellDate, this grid variant builds SKTimeView from the context alone and
        // passes the CellCtrl only through initWithCellCtrl. It serves type 38, the grid column
        // type that OnSerializeAddControl also gives the text-change listener.
        SKTimeView dateView = new SKTimeView(cont);
        dateView .initWithCellCtrl(clCtrl);
        return dateView;
    }



    //文本
    public static SKTextView getTextView(Context cont, CellCtrl clCtrl){

        // ConvertCell2View uses this for several text-like type codes (3, 28, 29, 37, 44 and 51).
        // The CellCtrl is passed both to the constructor and to initWithCellCtrl.
        SKTextView tv = new SKTextView(cont,clCtrl);
        tv.initWithCellCtrl(clCtrl);

        return tv;
    }

    //二维码
    public static SKQRBarCodeView getQRBarCodeView(Context cont, CellCtrl clCtrl){

        // Serves type codes 54 and 57. Their CellCtrl carries no payload beyond the common header
        // flags and the trailing font size and weight.
        SKQRBarCodeView view = new SKQRBarCodeView(cont,clCtrl);
        view.initWithCellCtrl(clCtrl);

        return view;
    }

    //hyperlink
    public static SKTextView getCellHyperlink(Context cont, CellCtrl clCtrl) {
        SKTextView tv = new SKTextView(cont,clCtrl);

         // The link color is written onto the CellCtrl before initWithHyperlinkCellCtrl runs. Any
         // text color the control arrived with is therefore replaced for every hyperlink type (11,
         // 43, 48 and 115), and the view is initialized with this fixed color.
         clCtrl.setTextColor(Color.parseColor("#4A90E2"));


        tv.initWithHyperlinkCellCtrl(clCtrl);

        boolean enable = clCtrl.isEnable();
        int nID = clCtrl.GetID();

        SKLogger.d(CommonTool.class, "getCellHyperlink, CellType: CELL_HYPERLINK enable=" + enable + "; nID= " + nID);


        return tv;
    }

    // 图片

    public static SKPictureView getSKPictureView(Context cont, CellCtrl clCtrl) {

        // Serves types 18 and 58. When deserialization found a stored image for the control, that
        // image is already on the CellCtrl as its background drawable by the time initWithCellCtrl
        // runs.
        String s = clCtrl.GetStrText();
        boolean enable = clCtrl.isEnable();

        SKLogger.d(CommonTool.class, "CELL_PICTURE:" + s +",isEnable:"+enable);

        SKPictureView  img = new SKPictureView(cont,clCtrl);
        img.initWithCellCtrl(clCtrl);



        return img;
    }

    public static SKProgressBar getSKPorgressView(Context cont, CellCtrl clCtrl){

        String s=clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_GRID_PROGRESS:" + s);


        // Uses the same construct-then-initWithCellCtrl pattern as the other factories. The
        // bounds, current value and color strings come from the type 56 branch of
        // OnSerializeAddControl.
        SKProgressBar skProgressBar =new SKProgressBar(cont,clCtrl);
        skProgressBar.initWithCellCtrl(clCtrl);

        return skProgressBar;

    }

    // divider bar

    private static SKDividerBar getDividerBar(Context cont, CellCtrl clCtrl){

        String s=clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "TYPE_DIVIDER_BAR:" + s);

        // The divider bar is configured from individual CellCtrl fields (rectangle size, caption,
        // text size and color, gravity, background drawable) rather than from the whole model. A
        // field added to CellCtrl therefore has no effect here unless it is passed in. For type
        // 4100, OnSerializeAddControl sets left gravity and black text before this runs.
        SKDividerBar btnNew = new SKDividerBar(cont,clCtrl.GetRect().width,clCtrl.GetRect().height,null,
                clCtrl.GetStrText(),clCtrl.getTextSize(),clCtrl.getTextColor(),clCtrl.GetGravity(),
                clCtrl.getDrawableCtrlBgState());

        btnNew.setId(clCtrl.GetID());

        btnNew.setTag(new CellCtrlTag(clCtrl.getoCellTag()).setOriginY(clCtrl.GetRect().y).setOriginHeight(clCtrl.GetRect().height));
        return btnNew;
    }
    // 导航按钮
    private static SKNavigateBtn getNavigateButton(Context cont, CellCtrl clCtrl) {

            // Serves button styles 1 to 6 and is built from individual fields like the divider
            // bar. Its tag holds only the cell tag, without the origin y and height that the group
            // box, divider and barcode views record.
            SKNavigateBtn btnNavigateBtn = new SKNavigateBtn(cont,clCtrl.GetRect().width,clCtrl.GetRect().height,null,
                clCtrl.GetStrText(),clCtrl.getTextSize(),clCtrl.getTextColor(),clCtrl.GetGravity(),
                clCtrl.getDrawableCtrlBgState());
        btnNavigateBtn.setId(clCtrl.GetID());

        btnNavigateBtn.setTag(new CellCtrlTag(clCtrl.getoCellTag()));


        return btnNavigateBtn;

    }

    // 条码扫描
    private static SKBarcodeScanCtrl getBarcodeScanCtrl(Context cont, CellCtrl clCtrl) {

        // Used for edit type 4 with control style 1. The scan type, size, caption, text style and
        // background come from the CellCtrl. The text-change listener attached during
        // deserialization is handed to the control through SetTextChangedListener.
        SKBarcodeScanCtrl btnNew = new SKBarcodeScanCtrl(cont, clCtrl.getBarCodeScanCtrlType(), clCtrl.GetRect().width, clCtrl.GetRect().height,
                clCtrl.GetStrText(), clCtrl.getTextSize()
                ,clCtrl.getTextColor(),clCtrl.GetGravity(),clCtrl.getDrawableCtrlBgState());
        btnNew.setId(clCtrl.GetID());

        btnNew.SetTextChangedListener(clCtrl.getTextChangeListener());
        btnNew.setTag(new CellCtrlTag(clCtrl.getoCellTag()).setOriginY(clCtrl.GetRect().y).setOriginHeight(clCtrl.GetRect().height));
        return btnNew;
    }

    // normal edit
    public static SKEditText_New getNormalEdit(Context cont, CellCtrl clCtrl, View.OnFocusChangeListener focuslisenter) {
        // Logs the id and enabled flag, then creates the edit and passes it the focus listener
        // that ConvertCell2View received. Types 4, 5 and 30 end here unless type 4 carries barcode
        // style 1.
        int nID = clCtrl.GetID();
        boolean enable = clCtrl.isEnable();

        SKLogger.i(CommonTool.class, "Get the edit: id=" + nID + "; enable=" + enable);

        SKEditText_New et1 = null;
        {

            et1 = new SKEditText_New(cont, clCtrl);
            et1.initWithCellCtrl(clCtrl, focuslisenter);

        }
        return et1;
    }

    private static View getCellGrid(Context cont, CellCtrl clCtrl, ISKCellCtrlSink sink) {

        // Orders grid column sub-controls by ascending getGridColOrderIndex; columns with indexes
        // 2, 0 and 1 become 0, 1, 2. Collections.sort is stable, so the row-number column, which
        // OnSerializeAddControl adds first with index 0, stays ahead of any sent column that also
        // has index 0.
        Comparator<CellCtrl> s = new Comparator<CellCtrl>()

        {

            @Override
            public int compare(CellCtrl s1, CellCtrl s2) {

                return s1.getGridColOrderIndex() - s2.getGridColOrderIndex();

            }

        };

        // Sorting works in place on the CellCtrl's own sub-array before SKTableView is built, so
        // the table receives its columns in display order. A grid with no sub-array skips the
        // sort.
        if (clCtrl.GetSubArray() != null) {

            Collections.sort(clCtrl.GetSubArray(), s);

        }
        SKTableView gridTable = new SKTableView(cont, clCtrl);
        gridTable.initWithCellCtrl(clCtrl);

        return gridTable;
    }

    public static SKCheckBox getGridCheckBox(Context cont, CellCtrl clCtrl) {
        SKLogger.d(CommonTool.class, "Add getGridCheckBox");

        // Grid cell check boxes (types 27 and 35) are built from the context alone and initialized
        // with true as init's second argument. The stand-alone check box in getCellCheckBox
        // instead passes the CellCtrl to the constructor and false.
        SKCheckBox cb = new SKCheckBox(cont);
        cb.init(clCtrl, true);

        return cb;
    }
    // checkbox

    private static SKCheckBox getCellCheckBox(Context cont, CellCtrl clCtrl) {
        String s = clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "getCellCheckBox:" + s);

        SKCheckBox tlBtn = new SKCheckBox(cont, clCtrl);
        tlBtn.init(clCtrl, false);
        return tlBtn;
    }

    // combox
    private static SKComboBox getCellCombox(Context cont, CellCtrl clCtrl) {

        String s = clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_COMBOBOX:" + s);

        // When the hosting context itself implements View.OnTouchListener, that context receives
        // the combo's touch events; otherwise no touch listener is attached. getCellCustomCombo
        // and getCellCombox_PAD make the same check.
        SKComboBox sp = new SKComboBox(cont, clCtrl);
        sp.initWithCellCtrl(clCtrl);
        if (cont instanceof View.OnTouchListener) {
            sp.setOnTouchListener((View.OnTouchListener)cont);
        }

        return sp;
    }

    private static SKCustomCombo getCellCustomCombo(Context cont, CellCtrl clCtrl) {

        String s = clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_COMBOBOX:" + s);

        SKCustomCombo sp = new SKCustomCombo(cont, clCtrl);
        sp.initWithCellCtrl(clCtrl);
        if (cont instanceof View.OnTouchListener) {
            sp.setOnTouchListener((View.OnTouchListener)cont);
        }

        return sp;
    }


    //  RadioButton

    /**
     *
     * 建立单选钮
     *
     * @param cont
     *            聚合窗信息
     * @param clCtrl
     *            cell控件
     * @return
     */
    private static SKRadioButton getRadioButton(Context cont, CellCtrl clCtrl) {
        String s = clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_RADIOBUTTON:" + s);

        SKRadioButton radioButton = new SKRadioButton(cont, clCtrl);
        radioButton.initWithCellCtrl(clCtrl);
        return radioButton;
    }



    // combox_pad

    private static SKComboBox_Pad getCellCombox_PAD(Context cont, CellCtrl clCtrl) {
        String s = clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_COMBOBOX:" + s);

        SKComboBox_Pad sp = new SKComboBox_Pad(cont, clCtrl);
        sp.initWithCellCtrl(clCtrl);
        if (cont instanceof View.OnTouchListener) {
            sp.setOnTouchListener((View.OnTouchListener)cont);
        }

        return sp;

    }
    //date_time
    private static SKTimeView getCellDate(Context cont, CellCtrl clCtrl) {

        String s = clCtrl.GetStrText();

        SKLogger.d(CommonTool.class, "CELL_DATE:" + s);

        SKTimeView dateView = new SKTimeView(cont,clCtrl);
        dateView .initWithCellCtrl(clCtrl);
        return dateView;

    }
    private static SKDoubleDateView getDoubleDateView(Context cont, CellCtrl clCtrl) {

        SKDoubleDateView dateView = new SKDoubleDateView(cont,clCtrl);
        dateView .initWithCellCtrl(clCtrl);
        return dateView;

    }
    // 建立日历
    private static SKCalenderView getCalenderView(Context cont, CellCtrl clCtrl) {
        String s = clCtrl.GetStrText();
        SKLogger.d(CommonTool.class, "CELL_CELL:" + s);
        SKCalenderView skCalenderView = new SKCalenderView(cont, clCtrl);
        skCalenderView.initWithCellCtrl(clCtrl);
        return skCalenderView;
    }

    //建立数字微调控件
    private static SKSpinner getCellSpin(Context cont, CellCtrl clCtrl) {

        // The CellCtrl goes only to the constructor. Its caption and spin range were filled by the
        // type 16 branch of OnSerializeAddControl.
        SKSpinner skSpinner = new SKSpinner(cont, clCtrl);

        return skSpinner;
    }

    //附件
    private static SKAttachmentView getCellAttachment(Context cont, CellCtrl clCtrl) {
        int nType = clCtrl.GetCtrlType();
        boolean enable = clCtrl.isEnable();

        SKLogger.d(CommonTool.class, "The attachment view: " + nType +",clCtrl.isEnable():"+enable);

        // Logs the type and enabled state. The attachment limits set during deserialization travel
        // on the CellCtrl into initWithCellCtrl: per-file size, count, total size and the
        // watermark settings.
        SKAttachmentView lvView = new SKAttachmentView(cont, clCtrl);
        lvView.initWithCellCtrl(clCtrl);

        return lvView;
    }

    public static View ConvertCell2View(ISKCellCtrlSink sink, CellCtrl clCtrl,
                                        View.OnFocusChangeListener focuslisenter) {

        // Reads the type code and dispatches to the matching builder; the logged type, size and
        // text show which view a control became. Returns null for a missing context, a type code
        // without a case, or a button style outside 0 to 7.
        int nType = clCtrl.GetCtrlType();

        int textSize = clCtrl.getTextSize();
        String s=clCtrl.GetStrText();

        SKLogger.i(CommonTool.class, "The text : type = " + nType
                + "; size = " + textSize +" text:"+s);


        Context cont = sink.getContext();
        // Every builder needs a context, so a sink without one ends the conversion with null
        // before any view is created. The caller receives the same null as for an unknown type.
        if (cont == null) {
            SKLogger.i(CommonTool.class, "The context is null!");
            return null;
        }
        switch (clCtrl.GetCtrlType()) {
            case 0:
            case 1:
                return getCellCell(cont, clCtrl);

            case 2: {
                // button
                String s1 = clCtrl.GetStrText();
                int style = clCtrl.getCtrlStyle();
                String s2 = String.valueOf(cont);
                SKLogger.i(CommonTool.class, "CELL_BUTTON:" + s1 + " style : " + style +",cont:"+s2 );

                // Button styles 0 and 7 produce an SKButton_New initialized from the whole
                // CellCtrl, and styles 1 to 6 produce a navigation button. Any other style falls
                // through to return null, so no view is made for that button.
                switch (clCtrl.getCtrlStyle()) {
                    case 0:
                    case 7:
                        SKButton_New btn = new SKButton_New(cont, clCtrl);
                        btn.initWithCellCtrl(clCtrl);
                        return btn;


                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return getNavigateButton(cont, clCtrl);

                }
                return null;
            }

            // All six type codes share one plain SKTextView. Any difference between them has to
            // come from fields on the CellCtrl.
            case 3:
            case 28:
            case 29:
            case 37:
            case 44:
            case 51: {

                SKTextView tv = getTextView(cont, clCtrl);
                return tv;
            }

            case 4:
            case 5:
            case 30:
                {
                    int style = clCtrl.getCtrlStyle();

                    // 条码扫描编辑框
                    if ((clCtrl.GetCtrlType() == 4) && (style == 1)) {
                        String s11 = clCtrl.GetStrText();
                        SKLogger.d(CommonTool.class, "STYLE_BARCODE_SCAN:" + s11);
                        SKBarcodeScanCtrl et = getBarcodeScanCtrl(cont, clCtrl);
                        return et;

                    }
                    // Type 30 is logged under the grid edit tag and types 4 and 5 under the plain
                    // edit tag. The view built is the same SKEditText_New either way.
                    String s11 = (clCtrl.GetCtrlType() == 30) ? "CELL_GRID_EDIT:" : "CELL_EDIT:";
                    SKLogger.d(CommonTool.class, s11 + clCtrl.GetStrText());
                    SKEditText_New et = getNormalEdit(cont, clCtrl, focuslisenter);
                    return et;
                }

            case 6:
                return getCellCheckBox(cont, clCtrl);
            case 7:
                return getRadioButton(cont, clCtrl);

            case 8:
                // Combo type 8 picks the pad or phone variant from DeviceInfo.isPad at conversion
                // time, so the same CellCtrl yields different view classes on the two device
                // kinds.
                if (DeviceInfo.isPad()) {
                    return getCellCombox_PAD(cont, clCtrl);
                } else {
                    return getCellCombox(cont, clCtrl);
                }

            case 11:
            case 43:
            case 48:
            case 115:
                return getCellHyperlink(cont, clCtrl);

            case 14: {
                SKTreeView skTreeView = new SKTreeView(cont, clCtrl);

                return skTreeView;
            }


            case 16:
                return getCellSpin(cont, clCtrl);

            case 17:
                // Type 17 switches on the double-date flag, the last field of the date payload in
                // OnSerializeAddControl. False gives a single SKTimeView and true gives an
                // SKDoubleDateView.
                if (!clCtrl.isbDoubleDateCtrl()){
                    SKTimeView p = getCellDate(cont,clCtrl);
                    return p;

                }
                else
                {
                    SKDoubleDateView p = getDoubleDateView(cont,clCtrl);
                    return p;

                }
            case 18:
            case 58:

                return getSKPictureView(cont, clCtrl);

            case 22:

                return getCellAttachment(cont, clCtrl);

            case 23:
                return getCellGroupBox(cont, clCtrl);
            case 26:
                return getCellGrid(cont, clCtrl, sink);
            case 27:
            case 35:
                return getGridCheckBox(cont, clCtrl);
            case 38:
                return getCellGridDateTime(cont, clCtrl);

            case 42: {
                String s11 = clCtrl.GetStrText();
                int type = clCtrl.getChartType();
                SKLogger.d(CommonTool.class, "CELL_CHARTCTRL:" + s11 + ";type = " + type);

                SKChartView chartCtrl = new SKChartView(cont);
                chartCtrl.initWithCellCtrl(clCtrl);
                return chartCtrl;
            }
            case 54:
            case 57:
                return getQRBarCodeView(cont, clCtrl);

            case 56: {
                SKProgressBar pb = new SKProgressBar(cont, clCtrl);
                pb.initWithCellCtrl(clCtrl);
                return pb;
            }
            // Type 4100 goes to getDividerBar; its left gravity and black text come from the 4100
            // branch of OnSerializeAddControl.
            case 4100:
                return getDividerBar(cont, clCtrl);
            case 83:
                return getCalenderView(cont, clCtrl);
            case 85:
            case 125: {
                int type1 = clCtrl.GetCtrlType();
                SKLogger.d(CommonTool.class, "The thumbnail album: " + type1);
                SKAlbum skAlbum = new SKAlbum(cont);
                skAlbum .initWithCellCtrl(clCtrl);

                return skAlbum;
            }

            case 99:
            {

                int type5 = clCtrl.GetCtrlType();

                int activeXType = clCtrl.getActiveXType();
                int activeXSource = clCtrl.getActiveXSource();
                SKLogger.d(CommonTool.class, "The web view: " + type5 +", ActiveXType:"+activeXType+", ActiveXSource:"+activeXSource );

                // For type 99 the ActiveX type decides the view: 3 gives an SKContainerView and
                // any other value an SKWebView. Before initWithCellCtrl, both receive the control
                // id and a CellCtrlTag built from the type code rather than from the cell tag.
                if (clCtrl.getActiveXType() == 3)
                {
                    SKContainerView skContainerView = new SKContainerView(cont, clCtrl);
                    skContainerView.setId(clCtrl.GetID());
                    skContainerView.setTag(new CellCtrlTag(clCtrl.GetCtrlType()));
                    skContainerView.initWithCellCtrl(clCtrl);

                    return skContainerView;
                }
                else
                {
                    SKWebView skWeb=new SKWebView(cont);
                    skWeb.setId(clCtrl.GetID());
                    skWeb.setTag(new CellCtrlTag(clCtrl.GetCtrlType()));
                    skWeb.initWithCellCtrl(clCtrl);
                    return skWeb;
                }
            }
            case 104:
            {
                int type9 = clCtrl.GetCtrlType();

                SKLogger.d(CommonTool.class, "The ratingBar: " + type9 );

                SKRatingBar ratingBar=new SKRatingBar(cont);
                ratingBar.initWithCellCtrl(clCtrl);

                return ratingBar;
            }
            case 105:
                return getCellCustomCombo(cont, clCtrl);
            case 129:
            {
                SKTabView tabView=new SKTabView(cont,clCtrl);
                tabView.initWithCellCtrl(clCtrl);
                return tabView;
            }
            case 8194:
            {
                SKCrossView crossView=new SKCrossView(cont,clCtrl);
                crossView.initWithCellCtrl(clCtrl);
                return crossView;
            }

            case 132:
            {
                SKTimeAxis skTimeAxis = new SKTimeAxis(cont,clCtrl);
                return skTimeAxis;
            }


        }
        // Any type code without a case leaves the caller with null; no view is created.
        return null;
    }

    // 登陆解析错误信息
    public static String getLoginErrorString(int errcode, Context context) {
        // Starts from the generic failure text and replaces it with a specific resource for each
        // listed code. Codes 16, 18 and 33 share one message.
        String resault = context.getString(R.string.login_fail_reason);
        switch (errcode) {
            case 16:
            case 18:
            case 33:
                resault = context.getString(R.string.login_error_no_user);
                break;
            case 19:
                resault = context.getString(R.string.login_error_no_domain);
                break;
            case 20:
                resault = context.getString(R.string.login_error_account_disabled);
                break;
            case 22:
                resault = context.getString(R.string.login_error_not_authorized);
                break;
            case 23:
                resault = context.getString(R.string.login_error_server_expired);
                break;
            case 27:
                resault = context.getString(R.string.login_error_domain_expired);
                break;
            case 28:
                resault = context.getString(R.string.login_error_exceed_max_user);
                break;
            case 29:
                resault = context.getString(R.string.login_error_exceed_max_connect);
                break;
            case 30:
                resault = context.getString(R.string.login_error_server_stopped);
                break;
            case 31:
                resault = context.getString(R.string.login_error_domain_stopped);
                break;
            case 42:
                resault = context.getString(R.string.cell_error_login_disable);
                break;
            case 44:
                resault = context.getString(R.string.login_error_need_second_smsauth);
                break;
            case 45:
                resault = context.getString(R.string.login_error_sms_auth_no_privilege);
                break;
            case 46:
                resault = context.getString(R.string.login_error_sms_auth_enough_num);
                break;
            case 47:
                resault = context.getString(R.string.login_error_sms_auth_other);
                break;
            case 48:
                resault = context.getString(R.string.login_error_no_design);
                break;
            case 49:
                resault = context.getString(R.string.login_error_load_design_faild);
                break;
            case 153:
                resault = context.getString(R.string.login_error_server_noip);
                break;
            case 256:
                resault = context.getString(R.string.login_error_server_timeout);
                break;
            default:
                // Unlisted codes keep the generic text with the number appended directly, without
                // a separator. For example, code 99 gives the login_fail_reason string followed by
                // "99".
                resault += errcode;
        }
        return resault;
    }

    //获取错误信息
    public static String getErrorMessageByCode(int errorcode, String info, Context context) {
        SKLogger.d(context, "getErrorMessageByCode: error:" + errorcode + ", info:" + info);
        String crtType = "";
        // The info argument arrives URL-encoded and is decoded as UTF-8 into crtType. If the
        // encoding is reported unsupported, the stack trace is printed and crtType stays empty, so
        // no prefix is added at the end.
        try {
            crtType = URLDecoder.decode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String errInfo = "";
        // The chain tests codes from top to bottom and the first match wins. Any code not listed
        // falls through to the generic sk_error_field_other text.
        if (errorcode == 1161) {
            errInfo = context.getString(R.string.sk_err_cant_find_cellbu);
        }
        else if (errorcode == 519) {
            errInfo = context.getString(R.string.sk_opera_binding_error);
        }
        else if (errorcode == 1041) {
            errInfo = context.getString(R.string.sk_error_field_value_empty);
        }
        else if (errorcode == 1044) {
            errInfo = context.getString(R.string.sk_error_field_email_wrong);
        }
        else if (errorcode == 1045) {
            errInfo = context.getString(R.string.sk_error_field_id_wrong);
        }
        else if (errorcode == 1046) {
            errInfo = context.getString(R.string.sk_error_field_post_wrong);
        }
        else if (errorcode == 1048) {
            errInfo = context.getString(R.string.sk_error_field_mobile_wrong);
        }
        else if (errorcode == 1047) {
            errInfo = context.getString(R.string.sk_error_field_phone_wrong);
        }
        else if (errorcode == 1042) {
            errInfo = context.getString(R.string.sk_error_field_type_wrong);
        }
        else if (errorcode == 1043) {
            errInfo = context.getString(R.string.sk_error_field_max_value_wrong);
        }
        else if (errorcode == 1049) {
            errInfo = context.getString(R.string.sk_error_field_max_length_wrong);
        }
        else if (errorcode == 1056) {
            // For 1056 the decoded info is placed between two resource strings. crtType is then
            // cleared so the final step does not prefix it a second time; info "Name" gives empty1
            // + "Name" + empty2, with no leading "Name,".
            errInfo = context.getString(R.string.sk_error_field_list_field_empty1) + crtType
                    + context.getString(R.string.sk_error_field_list_field_empty2);
            crtType = "";
        }
        else if (errorcode == 1057) {
            errInfo = context.getString(R.string.IDS_SELECT_GRIDITEM_TODEL);
        }
        else if (errorcode == 1058) {
            errInfo = context.getString(R.string.IDS_IMPORT_MODULE_FAIL);
        }
        else if (errorcode == 1040) {
            errInfo = context.getString(R.string.IDS_ATTACHMENT_UPLOAD_EMPTYFILE);
        }
        else if (errorcode == 1059) {
            errInfo = context.getString(R.string.IDS_UPLOAD_ATM_FAIL);
        }
        else if (errorcode == 1033) {
            errInfo = context.getString(R.string.IDS_MOVE_HAD_REPEATVALUE);
        }
        else if (errorcode == 1537) {
            errInfo = context.getString(R.string.SK_ERR_SCAN_FAILED);
        }
        else if (errorcode == 1538) {
            errInfo = context.getString(R.string.sk_error_device_not_support_the_operation);
        }
        else if (errorcode == 1060) {
            errInfo = context.getString(R.string.IDS_OPERAFAIL);
        }
        else if (errorcode == 525) {
            errInfo = context.getString(R.string.IDS_EXPORT_NO_DATA);
        }
        else if (errorcode == 1030) {
            errInfo = context.getString(R.string.IDS_CROSSTAB_EMPTY);
        }
        else if (errorcode == 516) {
            errInfo = context.getString(R.string.IDS_EXECCONDITION_FAIL);
        }
        else if (errorcode == 517) {
            errInfo = context.getString(R.string.IDS_PRIMARYKEY_NULL);
        }
        else if (errorcode == 1062) {
            errInfo = context.getString(R.string.IDS_TABLE_ISEXIST);
        }
        else if (errorcode == 1146) {
            errInfo = context.getString(R.string.IDS_DB_ERR_1146);
        }
        else if (errorcode == 1064) {
            errInfo = context.getString(R.string.IDS_DB_ERR_1064);
        }
        else if (errorcode == 1110) {
            errInfo = context.getString(R.string.IDS_FIELD_MULTI_SPECIFIED);
        }
        else if ((errorcode == 521) || (errorcode == 519)) {
            errInfo = context.getString(R.string.IDS_BINDING_ERROR);
        }
        else if (errorcode == 520) {
            errInfo = context.getString(R.string.IDS_NO_AUTOCHECKBOX);
        }
        else if (errorcode == 522) {
            errInfo = context.getString(R.string.IDS_DATADEST_ERROR);
        }
        else if (errorcode == 523) {
            errInfo = context.getString(R.string.IDS_SELECT_GRID_ROW);
        }
        else if (errorcode == 524) {
            errInfo = context.getString(R.string.IDS_CHART_NO_DATA);
        }
        else if (errorcode == 84) {
            errInfo = context.getString(R.string.IDS_ERR_IMPORT_TABLE);
        }
        else if (errorcode == 85) {
            errInfo = context.getString(R.string.IDS_ERR_IMPORT_VIEW);
        }
        else if (errorcode == 86) {
            errInfo = context.getString(R.string.IDS_ERR_IMPORT_DBFUNC);
        }
        else if (errorcode == 87) {
            errInfo = context.getString(R.string.IDS_ERR_IMPORT_SN);
        }
        else if (errorcode == 96) {
            errInfo = context.getString(R.string.IDS_IMPORT_MODULE_LOCAL);
        }
        else if (errorcode == 1689) {
            errInfo = context.getString(R.string.SK_ERR_EXTENDFUN_NOT_FOUND);
        }
        else if (errorcode == 1060) {
            errInfo = context.getString(R.string.sk_error_operation_error) + errorcode;
        }
        else if (errorcode == 1061) {
            errInfo = context.getString(R.string.SK_ERR_WATING_TIMEOUT);
        } else if (errorcode == 1539) {
            errInfo = context.getString(R.string.SK_ERR_DEVICE_NOT_CONNECTED);
        }
        else if (errorcode == 1792) {
            errInfo = context.getString(R.string.SK_OPERA_EXPORT_NO_TOKEN);
        }
        else if (errorcode == 1793) {
            errInfo = context.getString(R.string.SK_OPERA_EXPORT_WAIT_TOKEN);
        }
        else if (errorcode == 1794) {
            errInfo = context.getString(R.string.SK_OPERA_EXPORT_GETTING_TOKEN);
        }
        else if (errorcode == 1795) {
            errInfo = context.getString(R.string.SK_OPERA_EXPORT_IS_EXPORTING);
        }
        else if (errorcode == 1796) {
            errInfo = context.getString(R.string.SK_OPERA_EXPORT_EXPORT_FAILD);
        }
        else if (errorcode == 1808) {
            errInfo = context.getString(R.string.SK_OPERA_EXPORT_EXPORT_OK);
        }
        else if (errorcode == 1811) {
            errInfo = context.getString(R.string.SK_ERR_INVALID_PWD);
        }
        else if (errorcode == 1812) {
            errInfo = context.getString(R.string.SK_ERR_PWD_MODIFIED);
        }
        else if (errorcode == 1813) {
            errInfo = context.getString(R.string.SK_ERR_NO_INTERNET);
        }
        else {
            errInfo = context.getString(R.string.sk_error_field_other);
        }

        // For every other code, non-empty decoded info is placed in front of the message with a
        // comma. For example, info "Price" with code 1041 gives "Price," followed by the
        // sk_error_field_value_empty text.
        if (crtType.length() > 0) {
            errInfo = crtType + "," + errInfo;
        }
        return errInfo;
    }

    // 是否是图片文件

    public static boolean isImageFile(String filePath) {
        // Looks up the path's MIME type through FileUtil and accepts the file only if it equals
        // the value in column 1 of one of the five fixed rows 35 to 39 of FileUtil.MIME_MapTable.
        // Any other MIME type returns false.
        String strSuffix = FileUtil.getMIMEType(filePath);
        if (strSuffix.equals(FileUtil.MIME_MapTable[35 ][1])
                || strSuffix.equals(FileUtil.MIME_MapTable[ 36][1])
                || strSuffix.equals(FileUtil.MIME_MapTable[ 37][1])
                || strSuffix.equals(FileUtil.MIME_MapTable[ 38][1])
                || strSuffix.equals(FileUtil.MIME_MapTable[ 39][1])) {

            return true;

        }
        return false;
    }

    // 计算文字长度，调整cell高度

    public static int getPerfectHeight(String s, int w, int h) {

        // Measures the text with a freshly created Paint, so the cell's own font size plays no
        // part in the width. If the text fits in w, h is returned unchanged. Otherwise h is
        // multiplied by w/textWidth + 0.2 and truncated to an int.
        Paint pFont = new Paint();
        Rect rect = new Rect();

        pFont.getTextBounds(s, 0, s.length(), rect);

        int returnH = h;
        if (rect.width() > w) {

            // With w = 100, measured width 200 and h = 30, the result is (0.5 + 0.2) * 30 = 21.
            // Width 400 gives 0.45 * 30 = 13.5, truncated to 13. Text that only just overflows,
            // width 110, gives about 1.109 * 30 = 33, which exceeds h.
            returnH = (int) (((double) w / rect.width() + 0.2) * h);

        }


        SKLogger.i(CommonTool.class, "getPerfectHeight rect.width():" + rect.width() + " , width:" + w + ",text:" + s+",height:"+returnH+",lineHeight:"+h);


        return returnH;

    }

    /**
     *
     * 反序列化添加子控件
     *
     * @param cellbud
     *            mainActivity中维护的主对象id maincell
     * @param msgobj
     *            the sk msg obj msg obj
     * @param handler
     *            the handler
     * @param activity
     *            this activity
     * @param textChangeListener
     *            文本变化监听器
     * @param listGroupbox
     *            the list groupbox
     * @return cellctrl
     */
    public static CellCtrl OnSerializeAddControl(int cellbud, HandlerMsgObject msgobj, Handler handler, Activity activity,
                                                 ITextChangeListener textChangeListener, List<CellCtrl> listGroupbox,ISKCustomCombo CustomComboListener ) {
        // Reads the message bytes through SGByteStream in a strict order, and each read must match
        // the sender's layout because a skipped or extra field shifts every later value. Returns
        // the built CellCtrl, or null for unreadable controls, timer controls (45) and unknown
        // type codes.
        CellCtrl clCell = null;

        Log.e("CommontTool","OnSeriallizeAddControl");

        byte lpData[] = msgobj.getData();
        SGByteStream os1 = new SGByteStream(lpData, 0, lpData.length, true);

        // The header is read for every control: type code; x, y, width and height as unsigned
        // shorts; a scale ratio as a double; then id, parent id and fill color. Only the group box
        // and the grid's free-layout columns apply the ratio, so other controls keep the unscaled
        // rectangle.
        int nCommonType = os1.readInt();
        int nX = os1.readUShort();
        int nY = os1.readUShort();
        int nW = os1.readUShort();
        int nH = os1.readUShort();
        // 缩放比例
        double ratio =os1.readDouble();
        int nID = os1.readInt();
        int nParentID = os1.readInt();
        int nCellFillColor =os1.readInt();

        //分割线
        if(nCommonType==8193){

            // For 8193 the message ends after the header. A type-0 CellCtrl is returned with width
            // and height one larger than sent (100 x 2 becomes 101 x 3) and only the fill color
            // set. The flag fields and the font tail read for other types are skipped.
            clCell = new CellCtrl(nID, 0, new CellCtrlRect(nX, nY, nW+1, nH+1), "");
            clCell.setFillBackgroundColor(GlobalData.Clo24ToClr32(nCellFillColor));
            return clCell;
        }
        //十字线
        else if(nCommonType==8194)
        {
            // The 8194 payload holds the old and new rectangles as ints, a list flag, a picture
            // key string, and two counts, each followed by that many four-int slices for columns
            // and then rows. This type also returns before the flag fields and the font tail.
            int nPicOldX =os1.readInt();
            int nPicOldY =os1.readInt();
            int nOldWidth =os1.readInt();
            int nOldHeight =os1.readInt();

            int nPicX =os1.readInt();
            int nPicY =os1.readInt();
            int nWidth =os1.readInt();
            int nHeight =os1.readInt();
            int deviceDensity = GlobalData.getInstance().getScreenDensityDp();
            double ratio_height = deviceDensity / DensityUtil.PHONE_DENSITY;
            clCell = new CellCtrl(nID, nCommonType,
                    new CellCtrlRect(nPicX,nPicY, nWidth, nHeight), "");

            //图片信息
            clCell.setOldRect(new CellCtrlRect(nPicOldX,nPicOldY,nOldWidth,nOldHeight));
            int IsListImage=os1.readInt();
            String strCrossPic = os1.readString();//十字线图片标识
            // A list flag of exactly 0 marks the picture as a list image; any non-zero value
            // clears that mark.
            clCell.setListImage(IsListImage==0?true:false);
            clCell.setCrossPic(strCrossPic);
            SKLogger.e(CommonTool.class,"OnSerializeAddControl, CellType: CELL_CROSS_CELL x="
                    + nPicX + ";y=" + nPicY + "; w=" + nWidth + "; h=" + nHeight + ", ratio=" + ratio+", ratio_height="+ratio_height+", nPicX="+nPicX+", nPicY="+nPicY+", nWidth="+nWidth+", nHeight="+nHeight +", IsListImage=" + IsListImage + ", strCrossPic:" + strCrossPic);

            //图片切割的宽度数组
            int nScaleColSize = os1.readInt();
            //图片切割的高度数组
            int nScaleRowSize = os1.readInt();

            // Column slices are stored under keys 0, 1, 2 and so on in stream order, and a count
            // of 0 leaves an empty map. The same counter is reset and reused for the row slices
            // below.
            Integer nColIndex = 0;
            Map<Integer,CellCtrl.ScaleWidth> mapScaleWidth= new HashMap<>();
            for (int i = 0; i < nScaleColSize; i++) {


                int left =os1.readInt();
                int right =os1.readInt();
                int old_left =os1.readInt();
                int old_right =os1.readInt();

                CellCtrl.ScaleWidth scaleWidth = new CellCtrl.ScaleWidth(left, right, old_left,old_right);
                int left1  = scaleWidth.getLeft();
                int right1  = scaleWidth.getRight();
                int old_left1  = scaleWidth.getOld_left();
                int old_right1  = scaleWidth.getOld_right();

                SKLogger.d(CommonTool.class,"cutBitmap left:" + left1 + " right:" + right1 + " old_left:" + old_left1 + " old_right:" + old_right1);
                mapScaleWidth.put(nColIndex, scaleWidth);
                nColIndex++;
            }
            clCell.setMapScaleWidth(mapScaleWidth);
            //行
            nColIndex = 0;

            Map<Integer,CellCtrl.ScaleHeight> mapScaleHeight= new HashMap<>();
            for (int i = 0; i < nScaleRowSize; i++) {
                int top =os1.readInt();
                int bottom =os1.readInt();
                int old_top =os1.readInt();
                int old_bottom =os1.readInt();

                CellCtrl.ScaleHeight scaleHeight = new CellCtrl.ScaleHeight(top, bottom, old_top,old_bottom);

                int top1  = scaleHeight.getTop();
                int bottom1  = scaleHeight.getBottom();
                int old_top1  = scaleHeight.getOld_top();
                int old_bottom1  = scaleHeight.getOld_bottom();
                SKLogger.d(CommonTool.class,"cutBitmap top:" + top1 + " bottom:" + bottom1 + " old_top:" + old_top1+ " old_bottom:" + old_bottom1);
                mapScaleHeight.put(nColIndex, scaleHeight);
                nColIndex++;
            }
            clCell.setMapScaleHeight(mapScaleHeight);

            return clCell;

        }


        // Flag block read before the type switch for all remaining types: readable, writeable,
        // visible, enable, style and frame color. The frame color passes through
        // GlobalData.Clo24ToClr32, like every color read in this method.
        int nReadable =os1.readInt();
        int nWriteable =os1.readInt();

        int nVisible =os1.readInt();

        int nEnable =os1.readInt();
        int nStyle =os1.readInt();
        int clrCtrlFrame =os1.readInt();

        int nCtrlFrameClr = GlobalData.Clo24ToClr32(clrCtrlFrame);

        SKLogger.d(CommonTool.class,"OnSerializeAddControl, nReadable = " + nReadable+", nCommonType:" + nCommonType+ "; nID= " + nID+"x="+nX+";y="+nY+"; w=" + nW+"; h="+nH+"; ratio="+ratio+",nEnable:"+nEnable+",nCellFillColor:"+nCellFillColor);

        SKLogger.d(CommonTool.class,"OnSerializeAddControl size: nID= "+ nID+ "x=" + nX + ";y=" + nY + "; w=" + nW+ "; h=" + nH);

        // A control whose readable flag is 0 yields null here. Its payload and trailing font
        // fields are left unread, and the caller gets no model.
        if (nReadable == 0) {
            return null;
        }


        // Each case reads its own payload in a fixed order and creates clCell. Cases that break
        // continue to the common tail after the switch, while 45 and unknown types return null
        // from inside.
        switch (nCommonType) {


            case 0: {  //label


                // Type 0 carries only a base color beyond the header, and it becomes the base
                // background; the caption stays empty.
                int clrCtrlBase =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");

                clCell.setBaseBackgroundColor(GlobalData.Clo24ToClr32(clrCtrlBase));

                break;

            }
            case 1: {  //text

                // Type 1 reads caption, text color, background, alignment and control alignment.
                // setTextAlign receives them as (control alignment, alignment), and the stored
                // alignment is mapped to a horizontal gravity combined with vertical centering.
                String strCaption =os1.readString();
                int nClrText =os1.readInt();
                int nClrBackGround =os1.readInt();
                int nAlign =os1.readInt();
                int nCtrlTextAlign =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), strCaption);

                clCell.setTextAlign(nCtrlTextAlign, nAlign);
                clCell.SetGravity(PcTextAlignToMobile(clCell.getTextAlign()) | Gravity.CENTER_VERTICAL);

                int nTextBgCor = GlobalData.Clo24ToClr32(nClrBackGround);
                // The text color goes through SkinInfo.RectifyDefaultTextColor together with the
                // background color, and its result, not the raw color, is stored. Type 3 does the
                // same.
                clCell.setTextColor(SkinInfo.RectifyDefaultTextColor(GlobalData.Clo24ToClr32(nClrText), nTextBgCor));
                clCell.setBaseBackgroundColor(nTextBgCor);

                break;

            }
            case 2:{  //button

                // Button payload order: caption, default-picture flag, extend, text color, image
                // name, style, an extended block of frame, background and foreground colors for
                // default, hover and disabled states, an SVG fill color, four margins, an icon
                // key, four color-change flags, a bound window id and a picture style. All of
                // these are read before the CellCtrl exists.
                String strCaption =os1.readString();
                int nDefaultPic =os1.readInt();
                int nExtend =os1.readInt();
                int nClrText =os1.readInt();  //文字颜色
                String btnImageName = os1.readString();
                int nButtonStyle =os1.readInt();

                int nButtonExStyle =os1.readInt();
                int nButtonExPicShowStyle =os1.readInt();
                int nButtonExDefFrameClr =os1.readInt();
                int nButtonExDefBkClr =os1.readInt();
                int nButtonExDefForeClr =os1.readInt();
                int nButtonExHoverFrameClr =os1.readInt();
                int nButtonExHoverBkClr =os1.readInt();
                int nButtonExHoverForeClr =os1.readInt();
                int nButtonExDisFrameClr =os1.readInt();
                int nButtonExDisBKClr =os1.readInt();
                int nButtonExDisForeClr =os1.readInt();

                int nButtonExSvgFillClr =os1.readInt();
                int nButtonExLeftMargin =os1.readInt();
                int nButtonExTopMargin =os1.readInt();
                int nButtonExRightMargin =os1.readInt();
                int nButtonExBottomMargin =os1.readInt();

                //可换色图片标志
                String strImageIcon_MD5 = os1.readString();

                //default
                int nDefBKClrChange =os1.readInt();
                int nDefFrameClrChange =os1.readInt();
                //hover
                int nHoverBKClrChange =os1.readInt();
                int nHoverFrameClrChange =os1.readInt();

                int wParam =os1.readInt();  //windowId
                int BtnPicStyle =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), strCaption);
                SKLogger.i(CommonTool.class, "OnSerializeAddControl, CellType: CELL_BUTTON strCaption=" + strCaption
                        + ", nButtonStyle=" + nButtonStyle + ", nExtend=" + nExtend + ",nClrText="+nClrText + "[x="+nX+";y="+nY+"; w=" + nW+"; h="+nH+"]");

                clCell.setTextColor(GlobalData.Clo24ToClr32(nClrText));
                clCell.setBtnPicStyle(BtnPicStyle);

                clCell.setCtrlStyle(nButtonStyle);
                Bitmap bm = null;
                clCell.setDefaultPic(nDefaultPic);
                //找图片文件的正确后缀名
                String suffix=btnImageName .substring(btnImageName.indexOf(".")+1);
                // A bitmap is loaded only when the control is not set to the default picture. A
                // named image is read from the app assets with backslashes turned into slashes
                // (SVG through SKPictureUtil, others through FileUtil), and this needs an
                // activity. An unnamed image is looked up in the content store by control id and
                // size.
                if (clCell.isDefaultPic() != true){
                    if (btnImageName != null && btnImageName.length() > 0) {
                        btnImageName = btnImageName.replace('\\', '/');
                        if (activity != null) {
                            if(suffix.equals("svg")){
                                bm= SKPictureUtil.getSVGBitmapForAsset(activity.getAssets(), btnImageName);
                            }else {
                                bm = FileUtil.getAssetBitmap(activity.getAssets(), btnImageName);
                            }
                        }
                    } else {
                        bm = FileUtil.imageFromContentObjectByName(nID, nW, nH);
                    }
                }
                // An SVG button keeps the bitmap wrapped in a BitmapDrawable as its SVG drawable,
                // which needs an activity for resources. Every other button gets a state-list
                // drawable that SkinInfo.CreateBtnListDrawable builds from the bitmap, which may
                // be null at this point.
                if(suffix.equals("svg")){
                    if(activity!=null) {
                        Drawable drawable=new BitmapDrawable(activity.getResources(),bm);
                        clCell.setSvgBitmap(drawable);
                    }
                }else {
                    clCell.setDrawableCtrlBgState(SkinInfo.CreateBtnListDrawable(bm));
                }
                clCell.setButtonExStyle(nButtonExStyle);
                clCell.setButtonExPicShowStyle(nButtonExPicShowStyle);
                clCell.setButtonExDefFrameClr(GlobalData.Clo24ToClr32(nButtonExDefFrameClr));
                clCell.setButtonExDefBkClr(GlobalData.Clo24ToClr32(nButtonExDefBkClr));
                clCell.setButtonExDefForeClr(GlobalData.Clo24ToClr32(nButtonExDefForeClr));
                clCell.setButtonExHoverFrameClr(GlobalData.Clo24ToClr32(nButtonExHoverFrameClr));
                clCell.setButtonExHoverBkClr(GlobalData.Clo24ToClr32(nButtonExHoverBkClr));
                clCell.setButtonExHoverForeClr(GlobalData.Clo24ToClr32(nButtonExHoverForeClr));
                clCell.setButtonExDisFrameClr(GlobalData.Clo24ToClr32(nButtonExDisFrameClr));
                clCell.setButtonExDisBKClr(GlobalData.Clo24ToClr32(nButtonExDisBKClr));
                clCell.setButtonExDisForeClr(GlobalData.Clo24ToClr32(nButtonExDisForeClr));
                clCell.setButtonExSvgFillClr(GlobalData.Clo24ToClr32(nButtonExSvgFillClr));
                clCell.setButtonExLeftMargin(nButtonExLeftMargin);
                clCell.setButtonExTopMargin(nButtonExTopMargin);
                clCell.setButtonExRightMargin(nButtonExRightMargin);
                clCell.setButtonExBottomMargin(nButtonExBottomMargin);

                clCell.setImageIcon_MD5(strImageIcon_MD5);
                clCell.setDefBKClrChange(nDefBKClrChange);
                clCell.setDefFrameClrChange(nDefFrameClrChange);
                clCell.setHoverBKClrChange(nHoverBKClrChange);
                clCell.setHoverFrameClrChange(nHoverFrameClrChange);

                clCell.setBindWindowID(wParam);

                // The bitmap is recycled only on the non-SVG path, after CreateBtnListDrawable has
                // been called with it. On the SVG path the bitmap is still wrapped by the
                // BitmapDrawable set above, so it is kept.
                if(!suffix.equals("svg") && bm != null){
                    SKUIUtil.safeRecycleBitmap( bm );
                }
                break;
            }
            case 3: {

                // label_______________________________________________________
                String strCaption =os1.readString();
                // Type 3 reads caption, extend, colors and alignment like type 1. It adds a
                // phone-number flag, and any non-zero value turns on setIdentifyPhoneNumbe.
                int nExtend =os1.readInt();
                int nClrText =os1.readInt();
                int nClrCtrlBase =os1.readInt();
                int nalign =os1.readInt();
                int nCtrlTextAlign =os1.readInt();

                int nIdentifyPhoneNumber =os1.readInt();

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), strCaption);

                clCell.setTextAlign(nCtrlTextAlign, nalign);
                clCell.SetGravity(PcTextAlignToMobile(clCell.getTextAlign()) | Gravity.CENTER_VERTICAL);

                int nTextBgCor = GlobalData.Clo24ToClr32(nClrCtrlBase);

                clCell.setTextColor(SkinInfo.RectifyDefaultTextColor(GlobalData.Clo24ToClr32(nClrText), nTextBgCor));
                clCell.setBaseBackgroundColor(nTextBgCor);

                clCell.setExtend(nExtend);
                clCell.setIdentifyPhoneNumbe(nIdentifyPhoneNumber != 0);

                break;
            }
            case 6: {
                // checkbox______________________________________________________

                String strCaption =os1.readString();
                // The check box payload is caption, check state and text color. Any non-zero check
                // value starts the box checked, and the caption is stored both as text and through
                // setStrCaption.
                int nCheck =os1.readInt();
                int nClrText =os1.readInt();

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), strCaption);

                clCell.setTextColor(GlobalData.Clo24ToClr32(nClrText));
                clCell.setStrCaption(strCaption);
                clCell.setChecked(nCheck != 0);

                break;
            }
            case 4:
            case 5: {
                // 正常编辑框
                int nClrText =os1.readInt();
                // Types 4 and 5 share the longest fixed sequence: colors and alignment; input
                // type, focus, password and extend; multi-line and display options with an icon;
                // caption and default flag; an optional side button; default value, display style,
                // rich-edit type, read-only, rounded corners, border and a text-change flag. Ints,
                // strings and bools each have their own reader, and each field must use the reader
                // matching how it was written.
                int clrCtrlFill =os1.readInt();
                int clrCtrlBase =os1.readInt();
                int nalign =os1.readInt();
                int nCtrlTextAlign =os1.readInt();

                int nSetNumType =os1.readInt();  //input type
                int nSetFocus =os1.readInt();
                int nPassword =os1.readInt();
                int nExtend =os1.readInt();

                int isMultiLines =os1.readInt();
                int nEditShowStyle =os1.readInt();
                String strAliasText =os1.readString();
                int nEditShowIcon =os1.readInt();
                int nEditIconPosotion =os1.readInt();
                String strImageIcon_MD5 =os1.readString();

                String strCaption =os1.readString();
                int bSetDefValue =os1.readInt();


                int nEditShowButton =os1.readInt();
                int nEditButtonSetPic =os1.readInt();
                String strEditButtonCaption =os1.readString();
                String strImage_MD5 =os1.readString();
                int nEditButtonTextClr =os1.readInt();
                int nEditButtonBKClr =os1.readInt();
                String strDefValue =os1.readString();
                int nDisplayStyle =os1.readInt();
                int nRichEditType =os1.readInt();
                boolean nReadOnly =os1.readBool();
                boolean nEditRoundRect =os1.readBool();
                int nEditRoundRectRadius =os1.readInt();
                int bHideBorder =os1.readInt();

                boolean bEditDisableTextChange =os1.readBool();

                CellCtrlRect ctrlRect = new CellCtrlRect(nX, nY, nW, nH);
                clCell = new CellCtrl(nID, nCommonType, ctrlRect, "");
                // Any positive password value turns on password mode; zero or a negative value
                // leaves the CellCtrl's default untouched.
                if (nPassword > 0) {
                    clCell.setNpassword(true);
                }
                clCell.setEditDisableTextChange(bEditDisableTextChange);
                clCell.setHideBorder(bHideBorder == 1 ? true : false);
                clCell.setExtend(nExtend);
                clCell.setIsDigit(nSetNumType);
                clCell.setTextAlign(nCtrlTextAlign, nalign);
                clCell.setEditFoucs(nSetFocus != 0);
                clCell.setTextChangeListener(textChangeListener);
                clCell.setTextColor(GlobalData.Clo24ToClr32(nClrText));

                int ctrlCorlor = GlobalData.Clo24ToClr32(clrCtrlBase);
                // The converted base color is applied only when it differs from 0xffffffff, so an
                // opaque white base leaves the CellCtrl's default base background in place. The
                // fill color below is always set, although the common tail later overwrites it
                // with the header fill.
                if (ctrlCorlor != 0xffffffff) {
                    clCell.setBaseBackgroundColor(ctrlCorlor);
                }

                clCell.setFillBackgroundColor(GlobalData.Clo24ToClr32(clrCtrlFill));
                clCell.SetGravity(PcTextAlignToMobile(clCell.getTextAlign()) | Gravity.CENTER_VERTICAL);

                clCell.setEdieMultiLines(isMultiLines != 0);

                clCell.setEditShowType(nEditShowStyle);
                clCell.setEditShowIcon(nEditShowIcon);
                clCell.setEditIconPosotion(nEditIconPosotion);
                clCell.setImageIcon_MD5(strImageIcon_MD5);
                clCell.setStrCaption(strCaption);
                clCell.setAliasText(strAliasText);
                clCell.setbSetDefValue(bSetDefValue != 0);

                clCell.setEditShowButton(nEditShowButton != 0);
                clCell.setEditButtonSetPic(nEditButtonSetPic != 0);
                clCell.setEditButtonCaption(strEditButtonCaption);
                clCell.setImage_MD5(strImage_MD5);
                clCell.setEditButtonTextClr(GlobalData.Clo24ToClr32(nEditButtonTextClr));
                clCell.setEditButtonBKClr(GlobalData.Clo24ToClr32(nEditButtonBKClr));

                clCell.setStrDefValue(strDefValue);
                clCell.setDisplayStyle(nDisplayStyle);
                clCell.setnRichEditType(nRichEditType);
                clCell.setIsReadOnly(nReadOnly != false);
                clCell.setEditRoundRect(nEditRoundRect);
                clCell.setEditRoundRectRadius(nEditRoundRectRadius);

                // Type 4 leaves this branch with control style 0, which sends it to the normal
                // edit in ConvertCell2View. Type 5 keeps whatever style the CellCtrl had.
                if (nCommonType != 5) {
                    clCell.setCtrlStyle(0);
                    if (0 == 1) {  //条码按钮
                        clCell.setBarCodeScanCtrlType(1);
                        clCell.SetGravity(Gravity.LEFT | Gravity.BOTTOM);
                    }
                }

                break;
            }
            case 14: {
                // 树

                int isMultiSelect =os1.readInt();
                // The tree payload is multi-select, search-bar and border flags, a root value, an
                // expand condition and extend. The ISKCustomCombo listener passed in is attached
                // through setListenr, as it is for the grid.
                int isShowSearchBar =os1.readInt();
                int isHideBorder =os1.readInt();
                int lootValue =os1.readInt();
                int expandCondition =os1.readInt();
                int nExtend =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");

                clCell.setMultiSelect(isMultiSelect != 0);
                clCell.setShowSearchBar(isShowSearchBar != 0);
                clCell.setHideBorder(isHideBorder != 0);
                clCell.setLootValue(lootValue);
                clCell.setExpandCondition(expandCondition);
                clCell.setListenr(CustomComboListener);
                clCell.setExtend(nExtend);
                break;
            }
            case 16: {
                // 数字微调________________________________________________________

                String strCaption =os1.readString();
                // The spin payload is caption, then minimum, then maximum. The text-change
                // listener is attached the same way as for edits.
                int spinMin =os1.readInt();
                int spinMax =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");

                clCell.setStrCaption(strCaption);
                clCell.setSpinMax(spinMax);
                clCell.setSpinMin(spinMin);
                clCell.setTextChangeListener(textChangeListener);
                break;
            }
            case 17: {
                // 日期时间

                SKDateTimeBaseInfo BaseInfo = new SKDateTimeBaseInfo();

                 // The date payload is copied into an SKDateTimeBaseInfo field by field as it
                 // arrives: text color, format, type, day, month, year, hour, minute, second, two
                 // flags, three base time parts, then alignment and border. The CellCtrl is
                 // created only afterwards, and the info object is attached whole.
                 int nClrText =os1.readInt();
                 int nFormatType =os1.readInt();
                 int type =os1.readInt();
                BaseInfo.setType(type);

                int day =os1.readInt();
                BaseInfo.setDay(day);
                 int month =os1.readInt();
                BaseInfo.setMonth(month);
                 int year =os1.readInt();
                BaseInfo.setYear(year);
                 int hour =os1.readInt();
                BaseInfo.setHour(hour);
                 int min =os1.readInt();
                BaseInfo.setMin(min);
                 int sec =os1.readInt();
                BaseInfo.setSec(sec);
                 int useDefHMS =os1.readInt();
                BaseInfo.setUseDefHMS(useDefHMS != 0);
                 int showDefNull =os1.readInt();
                BaseInfo.setShowDefNull(showDefNull != 0);
                BaseInfo.setFormatType(nFormatType);
                 int setbasichour =os1.readInt();
                BaseInfo.setBasichour(setbasichour);
                int setbasicmin =os1.readInt();
                BaseInfo.setBasicmin(setbasicmin);
                int setbasicsec =os1.readInt();
                BaseInfo.setBasicsec(setbasicsec);
                int nAlign =os1.readInt();
                int nCtrlTextAlign =os1.readInt();
                int nHideBorder =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                clCell.setTextAlign(nCtrlTextAlign, nAlign);
                clCell.SetGravity(PcTextAlignToMobile(clCell.getTextAlign()) | Gravity.CENTER_VERTICAL);
                clCell.setDateTimeBaseInfo(BaseInfo);
                clCell.setTextChangeListener(textChangeListener);
                clCell.setTextColor(GlobalData.Clo24ToClr32(nClrText));
                // The border is hidden only for the exact value 1. The read after this one, last
                // in the date payload, is the double-date flag that ConvertCell2View uses to
                // choose between SKTimeView and SKDoubleDateView.
                clCell.setHideBorder(nHideBorder == 1 ? true : false);

                // 支持双日期
                clCell.setbDoubleDateCtrl(os1.readBool());
                break;
            }
            case 8: {
                // 组合框_________________________________________________________

                 int nCombClrText =os1.readInt();

                // The combo payload is text color, all item names as one string, display style and
                // two alignment values. The names stay a single string on the CellCtrl.
                String strAllItemName =os1.readString();
                 int nDisplayStyle =os1.readInt();


                int nAlign =os1.readInt();
                int nCtrlTextAlign =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                clCell.setTextAlign(nCtrlTextAlign, nAlign);
                clCell.SetGravity(PcTextAlignToMobile(clCell.getTextAlign()) | Gravity.CENTER_VERTICAL);
                clCell.setTextColor(GlobalData.Clo24ToClr32(nCombClrText));
                clCell.setAllItemName(strAllItemName);
                clCell.setDisplayStyle(nDisplayStyle);

                break;
            }
            case 11: {
                // 超链接___________________________________________________________

                 String strCaption =os1.readString();
                // The hyperlink payload is caption, link and default value. No alignment is read
                // for this type, so the gravity comes from the text alignment the new CellCtrl
                // starts with.
                String strLink =os1.readString();
                String strDefValue =os1.readString();

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), strCaption);
                clCell.SetGravity(PcTextAlignToMobile(clCell.getTextAlign()) | Gravity.CENTER_VERTICAL);
                clCell.SetLink(strLink);
                clCell.setEnable(nEnable != 0);
                clCell.setStrDefValue(strDefValue);

                break;
            }
            case 18: {
                // 图标图片
                int nDefaultPic =os1.readInt();
                // The picture payload is seven ints: default picture, camera source, show style,
                // avatar, signature, shoot-only and round style. The four watermark fields after
                // them are read straight into the setters: show flag, position, two margins and a
                // show-time flag.
                int picFromCamera =os1.readInt();
                int showPicStyle =os1.readInt();
                int isAvart =os1.readInt();

                int isSignatureInput =os1.readInt();
                int nPicOnlyFromShoot =os1.readInt();

                int nRoundShowStyle =os1.readInt();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");


                String s = clCell.GetRect().toString();
                SKLogger.i(CommonTool.class, "serialize cell_picture :" + s);

                clCell.setDefaultPic(nDefaultPic);
                clCell.setPicFromCamera(picFromCamera);
                clCell.SetShowPicStyle(showPicStyle);
                clCell.setAvart(isAvart != 0);
                clCell.setSignatureInput(isSignatureInput != 0);
                clCell.setPicOnlyFromShoot(nPicOnlyFromShoot != 0);
                clCell.setRoundShowStyle(nRoundShowStyle);

                // 水印
                clCell.setbShowPicWaterMark(os1.readBool());
                clCell.setnPicWaterMarkPos(os1.readInt());
                clCell.setnPicWaterMarkXMargin(os1.readInt());
                clCell.setnPicWaterMarkYMargin(os1.readInt());
                clCell.setbPicWaterMarkShowTime(os1.readBool());

                Bitmap bm = null;

                // As for buttons, a stored image is looked up by control id and size only when the
                // default picture is off. If one is found it becomes the background drawable;
                // otherwise no drawable is set here.
                if (clCell.isDefaultPic() != true) {

                    bm = FileUtil.imageFromContentObjectByName(nID, nW, nH);
                }
                if (bm != null) {
                    clCell.setDrawableCtrlBgState(new BitmapDrawable(bm));
                }
                break;
            }
            case 22: {
                // 附件

                 int bAttachDisableDelete =os1.readInt();
                 // The attachment payload is delete and upload switches, shoot-only and input
                 // type, then the same watermark block as pictures. It ends with the per-file size
                 // as a long, the file count as an int and the total size as a long.
                 int bAttachDisableUpload =os1.readInt();
                int nPicOnlyFromShoot =os1.readInt();
                int nAttachmentInputType =os1.readInt();

                boolean bShowPicWaterMark = os1.readBool();
                int nPicWaterMarkPos = os1.readInt();
                int nPicWaterMarkXMargin = os1.readInt();
                int nPicWaterMarkYMargin = os1.readInt();
                boolean bPicWaterMarkShowTime = os1.readBool();

                long nAttachSize = os1.readLong();  //单个文件大小
                // A per-file size of 0 is replaced by 2*1024*1024 = 2,097,152. The count and total
                // size are stored as received, even when zero.
                if(nAttachSize==0)nAttachSize=2*1024*1024;
                int nAttachCount = os1.readInt();
                long nAttachAllSize = os1.readLong();

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                clCell.setbAttachDisableDelete(bAttachDisableDelete);
                clCell.setbAttachDisableUpload(bAttachDisableUpload);
                clCell.setPicOnlyFromShoot(nPicOnlyFromShoot != 0);
                clCell.setAttachmentInputType(nAttachmentInputType);
                clCell.setbShowPicWaterMark(bShowPicWaterMark);
                clCell.setnPicWaterMarkPos(nPicWaterMarkPos);
                clCell.setnPicWaterMarkXMargin(nPicWaterMarkXMargin);
                clCell.setnPicWaterMarkYMargin(nPicWaterMarkYMargin);
                clCell.setbPicWaterMarkShowTime(bPicWaterMarkShowTime);
                clCell.setnAttachmentSize(nAttachSize);
                clCell.setnAttachmentCount(nAttachCount);
                clCell.setnAttachmentAllSize(nAttachAllSize);
                break;
            }
            case 23: {

                // 组框

                int nFrmClr =  Color.rgb(192, 192, 192);
                // Group boxes read no payload. The frame color (RGB 192,192,192) and frame size 3
                // are fixed here, and the header fill color is passed for both fill arguments of
                // the rectangle drawable, which is built only when an activity is given.
                int nFrmSize = 3;
                // Unlike most types, the rectangle is scaled by the header ratio and truncated.
                // With ratio 1.5, x = 11 becomes 16 (16.5 truncated) and w = 200 becomes 300.
                int x = (int) (nX * ratio);
                int y = (int) (nY * ratio);
                int w = (int) (nW * ratio);
                int h = (int) (nH * ratio);
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(x, y, w, h), "");
                if (activity != null) {

                    clCell.setDrawableCtrlBgState(SkinInfo.GetRectangleListDrawable(activity, nFrmSize, nFrmClr, GlobalData.Clo24ToClr32(nCellFillColor),
                            GlobalData.Clo24ToClr32(nCellFillColor), 10, 10, 10, 10));

                }
                // 相同位置的组框不再加入列表
                CellCtrlRect idRect;
                boolean isHastheKey = false;
                // listGroupbox collects group boxes across calls. A new box is appended only if no
                // listed box has the same scaled x, y, width and height, but the CellCtrl is
                // returned either way; only the list skips the duplicate.
                for (CellCtrl nId : listGroupbox) {

                    idRect = nId.GetRect();
                    if (idRect.width == w && idRect.height == h && idRect.x == x && idRect.y == y) {

                        isHastheKey = true;
                        break;
                    }
                }
                if (!isHastheKey) {

                    listGroupbox.add(clCell);
                }
                break;
            }

            case 26: {

                // Grid header fields, in order: extend, row-number flag, auto-check flag, sort
                // flag, grid style, show style, column total type, no-header flag, custom row
                // height as a float, floating-header flag and column count. defaultw and fontSize
                // are filled in further down.
                int defaultw = 0;
                int fontSize = 0;

                int nExtend =os1.readInt();
                int nNumber =os1.readInt();
                int nAutoCheck =os1.readInt();
                int gridEnableSort =os1.readInt();
                int nGridStyle =os1.readInt();
                int nShowStyle =os1.readInt();
                int nBaseGridStat =os1.readInt();
                int nWithOutHead =os1.readInt();
                float nCustomGirdHeight =os1.readFloat();
                int bColHeadFloating =os1.readInt();

                int nColCount =os1.readInt();
                CellCtrlRect ctrlRect = new CellCtrlRect(nX, nY, nW, nH);

                int dx = ctrlRect.x;
                int dy = ctrlRect.y;
                int dw = ctrlRect.width;
                int dh = ctrlRect.height;

                SKLogger.i(CommonTool.class,"OnSerializeAddControl,CELL_GRID ctrlRect.x:"+dx+",ctrlRect.y:"+dy+",ctrlRect.w:"+dw+",ctrlRect.h:"+dh);

                clCell = new CellCtrl(nID, nCommonType, ctrlRect, "");
                // Grid style 1 starts the grid disabled and any other style enabled. Styles 2 and
                // 7 turn multi-page mode off and all others turn it on. A picture column or the
                // common tail can change the enable state again.
                if(nGridStyle == 1)
                    clCell.setEnable(false);
                else
                    clCell.setEnable(true);

                clCell.setGridWithoutHead(nWithOutHead != 0);
                clCell.setExtend(nExtend);
                clCell.setGridStyle(nGridStyle);
                clCell.setGridMutilPage(nGridStyle != 2 && nGridStyle != 7);
                clCell.setGridShowStyle(nShowStyle);
                clCell.setGridEnableSort(gridEnableSort != 0);

                clCell.setnColumnTotalType(nBaseGridStat);
                clCell.setColHeadFloating(bColHeadFloating != 0);

                // 表格自定义高度
                if(nCustomGirdHeight!=0){
                    // A non-zero custom row height is scaled by screen density divided by 160. At
                    // 480 dpi the factor is 3.0, so 20 becomes 60.0; a height of 0 leaves
                    // setCustomGirdHeight uncalled.
                    int deviceDensity = GlobalData.getInstance().getScreenDensityDp();
                    double ratioNew=  deviceDensity/160.0;
                    clCell.setCustomGirdHeight( (float) (ratioNew*nCustomGirdHeight));
                }

                // The fallback column width is 28 dp converted to pixels. Without an activity it
                // stays 0, and the row-number and auto-check rectangles below are never set.
                if (activity != null)
                    defaultw = DensityUtil.dip2px(activity, 28f);

                if (nNumber > 0) {
                    clCell.setnNumber(true);

                }

                CellCtrl clColumnxh = null;

                // With row numbers on, a synthetic column is added before any sent column: id 0,
                // order index 0, centered, no total. It is 45 pixels wide on a pad and 28 dp on a
                // phone, and its caption comes from the grid_number resource, or a literal caption
                // when there is no activity.
                if (clCell.isnNumber()) { //序号
                    clColumnxh = new CellCtrl(0,0);

                    if (DeviceInfo.isPad()) {

                        if (activity != null)
                            clColumnxh.SetRect(new CellCtrlRect(0, 0, 45, getPerfectHeight("序号", defaultw, DensityUtil.dip2px(activity, 30f))));

                    } else {
                        if (activity != null)
                            clColumnxh.SetRect(new CellCtrlRect(0, 0, defaultw,  getPerfectHeight("序号", defaultw, DensityUtil.dip2px(activity, 30f))));

                    }
                    clColumnxh.setnGridColDataType(0);

                    clColumnxh.SetStrText(activity != null ? activity.getString(R.string.grid_number):"序号");
                    clColumnxh.setGridColOrderIndex(0);
                    clColumnxh.SetGravity(Gravity.CENTER);

                    clColumnxh.setnColumnTotalType(0);
                    clCell.AddSubCtrl(clColumnxh);

                }
                //是否多选框(自动选择),先把frame的空间布局好，读数时在改

                if (nAutoCheck > 0) {
                    clCell.setnAutoCheck(true);

                }

                int autocheckw = 0;

                if (activity != null)
                    autocheckw = DensityUtil.dip2px(activity, 45f);

                // Every field of a column is read before the visibility check. Hidden columns
                // therefore still consume their bytes, and the stream stays aligned for the next
                // column and for the scroll-bar and query-type fields after the loop.
                for (int tag = 0; tag < nColCount; tag++) {
                    int ColCtrlID =os1.readInt();
                    String strName =os1.readString();
                    int nCtrlType =os1.readInt();
                    int nColOrderIndex =os1.readInt();
                    int nColShow =os1.readInt();
                    int nWidth =os1.readInt();
                    int nMobileLayoutType =os1.readInt();
                    int  freeDynamicHeight=os1.readInt();
                    int  needStatic=os1.readInt();
                    int nAlign =os1.readInt();
                    int nFontSize =os1.readInt();
                    int nFontWeight =os1.readInt();
                    int nclrBaseColor =GlobalData.Clo24ToClr32(os1.readInt());
                    int nclrFontColor =GlobalData.Clo24ToClr32(os1.readInt());

                    int freeLayout =os1.readInt();
                    boolean abfreeLayout = false;
                    if(freeLayout != 0)
                        abfreeLayout = true;

                    int freex =os1.readInt();
                    int freey =os1.readInt();
                    int freew =os1.readInt();
                    int freeh =os1.readInt();

                    int isAvart =os1.readInt();
                    boolean isDisableCol =os1.readInt() != 0;

                    // Columns with a show value of 0 or less are dropped from the model entirely.
                    // The remaining columns keep their original order indexes, gaps included, and
                    // getCellGrid sorts them by those values.
                    if (nColShow <= 0) {
                        continue;
                    }

                    // A width of 0 or less falls back to the 28 dp default.
                    if (nWidth <= 0)
                        nWidth = defaultw;

                    // A type 58 column marks the grid as containing pictures and disables the
                    // whole grid.
                    if (nCtrlType == 58) {

                        clCell.setContainPictureCloumn(true);

                        clCell.setEnable(false);

                    }

                    CellCtrl clColumn = new CellCtrl(ColCtrlID, nCtrlType);

                    clColumn.setFreeDynamicHeight(freeDynamicHeight != 0);
                    clColumn.setGridColumnCtrl(true);
                    clColumn.setnGridColDataType(nMobileLayoutType);

                    clColumn.SetStrText(strName);


                    // A type 28 column is disabled unless its disable-column flag is set; that
                    // flag is also stored on the column a few lines below.
                    if ((nCtrlType == 28 && !isDisableCol)) {
                        clColumn.setEnable(false);

                    }

                    // Each column's visibility copies the grid's own header visible flag; no
                    // per-column value is read for it.
                    if(nVisible == 0)
                        clColumn.setVisible(false);
                    else
                        clColumn.setVisible(true);

                    clColumn.setGridColOrderIndex(nColOrderIndex);
                    clColumn.SetGravity(PcTextAlignToMobile(nAlign));
                    clColumn.setnColumnTotalType(needStatic);
                    clColumn.setAvart(isAvart != 0);  //内容头像

                    clColumn.setDisableCol(isDisableCol);

                    boolean abFreeLayout = false;  //保存自由布局的状态，不参在cell的宽度
                    // In a mobile-style grid, a free-layout column takes its rectangle from the
                    // free x, y, width and height scaled by the header ratio. Auto-check columns
                    // (35) are instead forced to a square of the 45 dp auto-check size at the
                    // origin. Such columns skip the default sizing below.
                    if (clCell.isMobileGridStyle() && abfreeLayout) {

                        abFreeLayout = true;

                        int x1, y1, w, h;

                        x1 = (int) (freex * ratio);
                        y1 = (int) (freey * ratio);
                        w = (int) (freew * ratio);
                        h = (int) (freeh * ratio);

                        if (nCtrlType == 35) {
                            x1 = y1 = 0;
                            w = h = autocheckw;
                        }

                        clColumn.SetRect(new CellCtrlRect(x1, y1, w, h));

                    }

                    if (nCtrlType == 30  || nCtrlType == 38)
                        clColumn.setTextChangeListener(textChangeListener);

                    clColumn.setTextSize(nFontSize);

                    if (nclrFontColor != -1) {
                        clColumn.setTextColor(nclrFontColor);
                    }
                    if (nclrBaseColor != -1) {
                        clColumn.setBaseBackgroundColor(nclrBaseColor);
                    }

                    clColumn.setWeight(nFontWeight);

                    clCell.AddSubCtrl(clColumn);

                    // For a column without free layout, the width is nWidth * 3 but the height is
                    // computed for nWidth. For example, nWidth 60 gives a 180-pixel-wide rectangle
                    // whose height is getPerfectHeight(name, 60, 30 dp in pixels). Auto-check
                    // columns get the 45 dp square width and a height fitted to that width.
                    if (!abFreeLayout) {

                        if (nCtrlType == 35) {

                            if (activity != null)
                                clColumn.SetRect(new CellCtrlRect(0, 0, autocheckw, getPerfectHeight(strName, autocheckw, DensityUtil.dip2px(activity, 30f))));

                        } else {

                            if (activity != null)
                                clColumn.SetRect(new CellCtrlRect(0, 0, nWidth * 3, getPerfectHeight(strName, nWidth, DensityUtil.dip2px(activity, 30f))));
                        }

                    }

                    // Keeps the first non-zero column font size, counting only columns that were
                    // not dropped. After the loop it is applied to the row-number column.
                    if (fontSize == 0) {
                        fontSize = nFontSize;
                    }

                }

                // After the columns come a scroll-bar value, where exactly 1 hides the border, and
                // the grid query type.
                int scollBar =os1.readInt();
                clCell.setHideBorder(scollBar == 1 ? true : false);

                int gridQueryType = os1.readInt();
                clCell.setGridQueryType(gridQueryType);

                if (clColumnxh != null)
                    clColumnxh.setTextSize(fontSize);

                clCell.setListenr(CustomComboListener);
                break;
            }
            case 42: {
                //图表
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH),activity.getString(R.string.loading_prompt));

                // The chart CellCtrl is created with the loading_prompt resource as its caption
                // before the payload is read, so this branch needs a non-null activity. The
                // payload is chart type, data type, color type, color, rotation, six show flags,
                // font color and font options, and a pseudo-code flag.
                int chartType =os1.readInt();
                clCell.setChartType(chartType);

                int nChartDataType =os1.readInt();
                clCell.setnChartDataType(nChartDataType);
                int nChartColorType =os1.readInt();
                clCell.setChartColorType(nChartColorType);
                int nChartColor =os1.readInt();
                // The chart color passes through Clo24ToClr32 and is then turned into text by
                // GlobalData.int2Hex, while the chart font color is stored as an int.
                clCell.setChartColor(GlobalData.int2Hex(GlobalData.Clo24ToClr32(nChartColor)));
                int nChartRotate =os1.readInt();
                clCell.setnChartRotate(nChartRotate);

                int nChartShowLegend =os1.readInt();
                int nChartShowRoamController =os1.readInt();
                int nChartShowDataZoom =os1.readInt();
                int nChartShowToolbox =os1.readInt();
                int nChartShowYAxis =os1.readInt();
                int nChartShowSplitLine =os1.readInt();

                Log.e("test","nChartShowLegend:"+nChartShowLegend+", nChartShowRoamController:"+nChartShowRoamController+
                        ", nChartShowDataZoom:"+nChartShowDataZoom+", nChartShowToolbox:"+
                        nChartShowToolbox+", nChartShowYAxis:"+nChartShowYAxis+", nChartShowSplitLine:"+nChartShowSplitLine);

                clCell.setChartShowLegend(nChartShowLegend != 0);
                clCell.setChartShowRoamController(nChartShowRoamController != 0);
                clCell.setChartShowDataZoom(nChartShowDataZoom != 0);
                clCell.setChartShowToolbox(nChartShowToolbox != 0);
                clCell.setChartShowYAxis(nChartShowYAxis != 0);
                clCell.setChartShowSplitLine(nChartShowSplitLine != 0);

                int nUseChartColor =os1.readInt();
                clCell.setUseChartColor(nUseChartColor != 0);
                int nChartFontColor =os1.readInt();
                clCell.setChartFontColor(GlobalData.Clo24ToClr32(nChartFontColor));
                int nUseChartFontName =os1.readInt();
                clCell.setUseChartFontName(nUseChartFontName != 0);
                int nChartFontSize =os1.readInt();
                clCell.setChartFontSize(nChartFontSize);

                boolean bPseudoCode =os1.readBool();
                clCell.setbPseudoCode(bPseudoCode);

                break;
            }
            case 56: {

                // The progress bounds and current value are ints, while both colors arrive as
                // strings and are stored as received.
                int nProgressUper =os1.readInt();
                int nProgressLower =os1.readInt();
                int nProgressCurrent =os1.readInt();
                String nProgressBarClr =os1.readString();
                String nProgressBkClr =os1.readString();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                clCell.setnProgressUper(nProgressUper);
                clCell.setnProgressLower(nProgressLower);
                clCell.setnProgressBarClr(nProgressBarClr);
                clCell.setnProgressCurrent(nProgressCurrent);
                clCell.setnProgressBkClr(nProgressBkClr);

                break;
            }
            case 4100:{

                // Type 4100 reads no payload; it gets left gravity and black text before the
                // common tail.
                clCell =  new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");

                clCell.SetGravity(Gravity.LEFT);
                clCell.setTextColor(Color.BLACK);

                break;
            }

            case 83:{  //日历

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");

                // The calendar payload is a single display-mode int.
                int nSimpleDisplayModel =os1.readInt();

                clCell.setSimpleDisplayModel(nSimpleDisplayModel);

                break;
            }
            case 105: {
                // 组合框_________________________________________________________

                int nCombClrText =os1.readInt();

                // The custom combo reads the same fields as type 8, then a bound window id and two
                // control ids for text and value.
                String strAllItemName =os1.readString();
                int nDisplayStyle =os1.readInt();

                int nAlign =os1.readInt();
                int nCtrlTextAlign =os1.readInt();

                int wParam =os1.readInt();
                int nCtrlTextID =os1.readInt();
                int nCtrlValueID =os1.readInt();

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                clCell.setTextAlign(nCtrlTextAlign, nAlign);
                clCell.SetGravity(PcTextAlignToMobile(clCell.getTextAlign()) | Gravity.CENTER_VERTICAL);

                clCell.setTextColor(GlobalData.Clo24ToClr32(nCombClrText));
                clCell.setAllItemName(strAllItemName);
                clCell.setDisplayStyle(nDisplayStyle);
                clCell.setBindWindowID(wParam);  //WindowID/showWindow
                clCell.setCusCtrlTextID(nCtrlTextID);
                clCell.setCusCtrlValueID(nCtrlValueID);
                SKLogger.i(CommonTool.class, "OnSerializeAddControl,CELL_CUSTOMCOMBOBOX nID="+nID+",nCommonType="+nCommonType+",wParam "+ wParam);
                break;
            }
            case 85:
            case 125: {
                //拍照或者追加弹出的相册

                int nLabelWidth =os1.readInt();
                // Album types 85 and 125 read label, margin and picture sizes, mode, horizontal
                // and vertical counts, add-page and close-button flags, adapter type, extend,
                // banner mode, avatar and shoot-only. The banner mode is stored as the control
                // style, and the sizes go into an AlbumProperty together with the header width and
                // height.
                int nLabelHeight =os1.readInt();
                int nHorzMargin =os1.readInt();
                int nVertMargin =os1.readInt();
                int nPicWidth =os1.readInt();
                int nPicHeight =os1.readInt();
                int nPicMode =os1.readInt();
                int nHorzCount =os1.readInt();
                int nVertCount =os1.readInt();
                int nShowAddPage =os1.readInt();
                int nShowCloseBtn =os1.readInt();
                int nAdapterType =os1.readInt();
                int nExtend =os1.readInt();
                int bannerMode =os1.readInt();

                int isAvart =os1.readInt();
                int nPicOnlyFromShoot =os1.readInt();

                CellCtrlRect ctrlRect = new CellCtrlRect(nX, nY, nW, nH);
                clCell = new CellCtrl(nID, nCommonType, ctrlRect, "");
                clCell.setCtrlStyle(bannerMode);
                clCell.setExtend(nExtend);
                clCell.setAvart(isAvart != 0);
                clCell.setPicOnlyFromShoot(nPicOnlyFromShoot != 0);
                clCell.setAlbumProperty(new AlbumProperty(nW, nH, nLabelWidth, nLabelHeight, nHorzMargin, nVertMargin, nPicWidth, nPicHeight));
                clCell.setPicMode(nPicMode);
                clCell.setShowAddPage(nShowAddPage != 0);
                clCell.setShowCloseBtn(nShowCloseBtn != 0);
                break;
            }
            case 129:
            {
                // The tab payload is a display style int followed by a trigger flag read with
                // readBool.
                int nDisplayStyle =os1.readInt();
                boolean bClickTriggerEvent =os1.readBool();
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                clCell.setDisplayStyle(nDisplayStyle);
                //tab分页控件事件触发方式, 0.函数触发；1.点击触发
                clCell.setbClickTriggerEvent(bClickTriggerEvent);
                break;
            }
            case 99:
            {

                // The web or container payload is extend, then ActiveX type, source and parameter,
                // then two hide-button flags, where any non-zero value hides the button.
                // ConvertCell2View later picks a container view for ActiveX type 3.
                int nExtend =os1.readInt();
                int nActiveXType =os1.readInt();
                int nActiveXSource =os1.readInt();
                int nActiveXParameter =os1.readInt();

                // 隐藏跳转/刷新按钮
                int  nHideSkipbtn  = os1.readInt();
                int  nHideRefreshbtn = os1.readInt();

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                clCell.setExtend(nExtend);
                clCell.setActiveXType(nActiveXType);
                clCell.setActiveXSource(nActiveXSource);
                clCell.setActiveXParameter(nActiveXParameter);
                clCell.setHideSkipbtn(nHideSkipbtn != 0);
                clCell.setHideRefreshbtn(nHideRefreshbtn != 0);

                break;
            }
            case 104:
                // Type 104 has no payload; only header and tail fields reach its CellCtrl.
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                break;
            case 7:{  //radio button

                // The radio payload is member control id, default-check flag, value and caption.
                // Any non-zero default flag starts the radio checked.
                int nMemberCtrlID =os1.readInt();

                int bDefauldCheck =os1.readInt();
                String strValue =os1.readString();
                String strCaption =os1.readString();

                Log.e("radio","nMemberCtrlID:"+nMemberCtrlID+" nCtrlID:"+nID+" bDefauldCheck:"+bDefauldCheck+" strCaption:"+strCaption+" strValue:"+strValue);

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), strCaption);

                clCell.setStrCaption(strCaption);
                clCell.setMemberCtrlID(nMemberCtrlID);
                clCell.setValue(strValue);  //单选钮的值
                clCell.setChecked(bDefauldCheck != 0);
                break;

            }
            case 54:
            case 57:
                // Types 54 and 57 have no payload of their own.
                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");
                break;
            case 132:{
                // The time axis payload is six colors, three heights as floats and a
                // horizontal-display int stored unchanged.
                int clrBK =os1.readInt();
                int clrAxisFill =os1.readInt();
                int clrPointFill =os1.readInt();
                int clrDateTime =os1.readInt();
                int clrTitle =os1.readInt();
                int clrDetails =os1.readInt();

                float nDateTimeHeight =os1.readFloat();
                float nTitleHeight =os1.readFloat();
                float nDetailsHeight =os1.readFloat();
                int bHorizontalDisplay =os1.readInt();

                SKLogger.e(CommonTool.class,"OnSerializeAddControl, CellType: CELL_TIMEAXIS "
                        + ", clrBK=" + clrBK + ", clrAxisFill:" + clrAxisFill+", clrPointFill:"+clrPointFill
                        +", nDateTimeHeight:" + nDateTimeHeight +", nTitleHeight:" + nTitleHeight +", nDetailsHeight:" + nDetailsHeight
                        +", bHorizontalDisplay:" + bHorizontalDisplay);

                clCell = new CellCtrl(nID, nCommonType, new CellCtrlRect(nX, nY, nW, nH), "");

                clCell.setClrBK(GlobalData.Clo24ToClr32(clrBK));
                clCell.setClrAxisFill(GlobalData.Clo24ToClr32(clrAxisFill));
                clCell.setClrPointFill(GlobalData.Clo24ToClr32(clrPointFill));
                clCell.setClrDateTime(GlobalData.Clo24ToClr32(clrDateTime));
                clCell.setClrTitle(GlobalData.Clo24ToClr32(clrTitle));
                clCell.setClrDetails(GlobalData.Clo24ToClr32(clrDetails));
                clCell.setDateTimeHeight(nDateTimeHeight);
                clCell.setTitleHeight(nTitleHeight);
                clCell.setDetailsHeight(nDetailsHeight);
                clCell.setHorizontalDisplay(bHorizontalDisplay);
            }
            break;
            case 45: {

                // Type 45 registers its delay with GlobalData together with this control id and
                // the cellbud argument, and records it in m_DelayTimer by id. It then returns
                // null, so no CellCtrl or view is created and the font tail is not read.
                int nTimeCtrlDelaytime =os1.readInt();

                SKLogger.i(CommonTool.class, "OnSerializeAddControl, CellType: CELL_TIME_BUTTON , nTimeCtrlDelaytime=" + nTimeCtrlDelaytime+",cellbud:"+cellbud);

                GlobalData.getInstance().setTimerInfo(nTimeCtrlDelaytime, cellbud, nID);
                GlobalData.getInstance().m_DelayTimer.put(nID, nTimeCtrlDelaytime);
                return null;
            }


            // Unknown types return null with their payload and the font tail left unread.
            default:
                return null;
        }

        // Common tail for every type that breaks out of the switch: the handler is attached, font
        // size and weight are read from the end of the message, then the header flags are applied.
        clCell.SetMainActivityHandle(handler);

        int nFontSize =os1.readInt();
        clCell.setTextSize(nFontSize);
        int nWeight =os1.readInt();
        clCell.setWeight(nWeight);

        if(nVisible == 0)
            clCell.setVisible(false);
        else
            clCell.setVisible(true);

        // Enabled follows the header flag, but a writeable value of 0 then forces it off, so a
        // readable, enabled, non-writeable control ends up disabled. When nEnable is non-zero,
        // this also re-enables a grid that grid style 1 or a picture column disabled above.
        if(nEnable == 0)
            clCell.setEnable(false);
        else
            clCell.setEnable(true);

        if(nWriteable == 0)
            clCell.setEnable(false);

        // Fill color, style and frame color from the header are applied last. The fill color an
        // edit branch set earlier is therefore replaced by the header value.
        clCell.setFillBackgroundColor(GlobalData.Clo24ToClr32(nCellFillColor));
        clCell.setStyle(nStyle);
        clCell.setCtrlFrameClr(nCtrlFrameClr);
        SKLogger.i(CommonTool.class,"OnSerializeAddControl control ID:" + nID+" nWriteable:"+nWriteable+",nEnable:"+nEnable+",nVisible:"+nVisible);

        return clCell;
    }

    // 居中对其

    private static int PcTextAlignToMobile(int nCtrlTextAlign) {

        // Maps a text alignment to a horizontal Gravity: the right and center constants become
        // RIGHT and CENTER, and every other value becomes LEFT. Callers add CENTER_VERTICAL where
        // they need it.
        int nGravityAlign = Gravity.LEFT;

        if (SK_CONST.TEXT_ALIGN_RIGHT == nCtrlTextAlign) {

            nGravityAlign = Gravity.RIGHT;
        } else if (SK_CONST.TEXT_ALIGN_CENTER == nCtrlTextAlign) {

            nGravityAlign = Gravity.CENTER;

        }

        return nGravityAlign;

    }


    /**
     *
     * 表格行点击事件
     *
     * @param nGridID
     *            表格id
     * @param rowIndex
     *            行号
     * @param _CellBUId
     *            内部对象id
     */

    public static void sendGridRowClickedEvent(int nGridID, int rowIndex ,int _CellBUId) {

        // First marks the row as the grid's single selection through SKControl, then sends one
        // event object twice, with event code 6 and then code 3. Both sends carry the same cell
        // unit id, control id and row index; only the event code changes.
        SKLogger.i(CommonTool.class, "sendGridRowClickedEvent");
        SKEventParam cellEvent;

        cellEvent = new SKEventParam();

        SKControl.Ctrl_SetSingleSelIndex(nGridID, rowIndex);
        cellEvent.setCellBUId(_CellBUId);
        cellEvent.setControlId(nGridID);
        cellEvent.setLineIndex(rowIndex);
        SKLogger.i(CommonTool.class,"sendGridRowClickedEvent nGridID:"+nGridID+",rowIndex:"+rowIndex+",_CellBUId:"+_CellBUId);

        // 行点击，然后焦点变化
        cellEvent.setEvent(6);
        SKCynoDex.HandleCellCtrlEvent(cellEvent);
        cellEvent.setEvent(3);
        SKCynoDex.HandleCellCtrlEvent(cellEvent);

    }


    /**
     *
     * 下载附件
     *
     * @param popupwindow
     *            popupwindow
     * @param largerFilePath
     *            大文件下路径
     * @param atmid
     *            服务器附件id
     * @param ctrlid
     *            the ctrlid
     */
    public static void DownloadNormalAtmToLocal(ImagePopupWindow popupwindow, String largerFilePath, int atmid, int ctrlid) {
        // Builds a download request for a server attachment with download style 0 and 2048 for
        // both params, using the same path as the local file path and file name. It starts the
        // download through SKCynoDex and then puts the popup into its wait state.
        SKAtmOpera skAtm = new SKAtmOpera();
        skAtm.setATMID(atmid);
        skAtm.setCtrlID(ctrlid);

        /**
         *
         * 下载类型 1,表格单列附件下载完成后返回滚动(横向滚动) 2,表格单列附件下载完成后返回滚动(竖向滚动) 0,无效
         */
        skAtm.setDownLoadStyle(0);
        skAtm.setLParam(2048);
        skAtm.setWParam(2048);
        skAtm.setLocalFilePath(largerFilePath);
        skAtm.setLocalFileName(largerFilePath);

        SKLogger.i(CommonTool.class, "DownloadNormalAtmToLocal path:" + largerFilePath);

        SKCynoDex.DownloadAtmToLocal(skAtm, true);

        popupwindow.showWait();

    }


    // ---用于界面显示和操作方法----------------------------------------------------------------------------------



    /**
     *
     * 收起键盘
     *
     * @param activity
     *            all
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        // Hides the keyboard for the activity's focused view. Passing false and a null view makes
        // the general method look up the current focus itself.
        hideSoftInputFromWindow(activity, false, null);
    }

    /**
     *
     * 操作键盘
     *
     * @param cont mainActivity对象
     * @param isShow  show keyboard
     * @param currentFocus 当前focus对象
     *
     */
    public static void hideSoftInputFromWindow(Context cont, boolean isShow, View currentFocus) {
        // Nothing happens for a null context, a missing input service or an inactive input method.
        // A null view is replaced by the activity's current focus when the context is an Activity.
        if (cont != null) {

            String currentFocusString = String.valueOf(currentFocus);
            SKLogger.i(CommonTool.class, "hideSoftInputFromWindow currentFocus:" + currentFocusString);

            InputMethodManager imm = (InputMethodManager) cont.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {

                if (imm.isActive()) {

                    if ((currentFocus == null) && (cont instanceof Activity)) {

                        currentFocus = ((Activity)cont).getCurrentFocus();
                    }

                    // Showing uses the focused view when there is one and otherwise toggles the
                    // keyboard with SHOW_FORCED. Hiding needs a view for its window token, so with
                    // no focused view the keyboard is left as it is.
                    if (isShow) {

                        if (currentFocus == null) {

                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        } else{

                            imm.showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED);

                        }
                    } else {

                        String currentFocus22String = String.valueOf(currentFocus);
                        SKLogger.i(CommonTool.class, "hideSoftInputFromWindow::currentFocus==" + currentFocus22String);

                        if (currentFocus != null) {
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);

                        }

                    }

                }

            }
        }
    }

    public static void ClearFocus(Context cont, View currentFocus) {
        // Acts only when no view is passed and the context is an Activity. The activity's current
        // focus is cleared through ISKEdit.ClearFocus when it is one of these edits; views of
        // other types keep focus, and a passed-in view causes nothing to be cleared.
        if (cont != null) {
            SKLogger.i(CommonTool.class, "ClearFocus");

            if ((currentFocus == null) && (cont instanceof Activity)) {

                currentFocus = ((Activity)cont).getCurrentFocus();
                if (currentFocus instanceof ISKEdit) {
                    SKLogger.i(CommonTool.class, "clear edit focus");

                    ((ISKEdit)currentFocus).ClearFocus();
                }

            }
        }
    }

    public static void showInput(Context context, AppCompatEditText edit) {

        // Focus is requested first so that the edit is the focused view when showSoftInput is
        // called with SHOW_IMPLICIT.
        edit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
        inputMethodManager.showSoftInput(edit,InputMethodManager.SHOW_IMPLICIT );

    }

    public static void setEnabledAll(View v, boolean enabled) {
        // Sets the view's state and, for a ViewGroup, recurses depth-first into every child, so
        // the whole subtree ends in the same state.
        v.setEnabled(enabled);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i=0; i<vg.getChildCount(); i++) {
                setEnabledAll(vg.getChildAt(i), enabled);
            }
        }
    }

    /**
     *
     * 跳转到子活动
     *
     * @param nID
     *            主cell对象id
     * @param context
     *            聚合窗信息
     * @param isSwitchCellBu
     *            是否切换主对象
     */
    public static void goCellBuActivity(int nID, Context context, boolean isSwitchCellBu) {

        // The target id goes into a bundle under "id". When switching the cell unit, the intent
        // also carries the restart-queue flag, action 1, and whether SKCellBU reports that unit's
        // data should be reloaded. The target is always CellCtrlGroup, started from the given
        // context.
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putInt("id", nID);
        if (isSwitchCellBu) {
            i.putExtra("_bRestartOperaQueue", true);
            i.putExtra("action", 1);
            i.putExtra("_bReLoadData", SKCellBU.IsReloadData(nID));
        }

        i.putExtras(b);
        i.setClass(context, CellCtrlGroup.class);
        context.startActivity(i);
    }


    /**
     *
     * 跳转到子活动
     *
     * @param nID 主cell对象id
     * @param context 聚合窗信息
     */
    public static void goCellBuActivity(int nID, Context context) {
        // Navigation without switching, so none of the switch extras are added.
        goCellBuActivity(nID,context,false);
    }


    /**
     *
     * 选择本地文件
     *
     * @param activity the activity
     */
    public static void OnImportdata(Activity activity) {

        // Opens a chooser for openable plain-text files. Request code 5 is the value
        // onActivityResult routes to OnImportdataResult. If no app can take the intent, a short
        // toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/plain");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.import_select_file)), 5);
        } catch (ActivityNotFoundException ex) {

            Toast.makeText(activity, activity.getString(R.string.import_no_file_manager), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     *
     * 导入数据
     *
     * @param resultCode
     *            状态
     * @param data
     *            选择id信息
     * @param cont
     *            聚合窗信息
     */

    public static void OnImportdataResult(int resultCode, Intent data, Context cont) {

        // On success the chosen file's path is resolved and handed to GlobalData for import before
        // the file is moved, so the import gets the original location.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            String importPath = FileUtil.getPathByUri(cont, uri);


            GlobalData.getInstance().realImportData(importPath, true);


            try {

                // After the import, an existing regular file is moved with renameTo into a
                // UHFdataBackup folder under external storage, which is created if missing. The
                // rename result is only logged, so a failed move leaves the file where it was, and
                // a SecurityException is logged and swallowed.
                File file = new File(importPath);
                if (file.exists() && file.isFile()) {
                    File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
                    File backupDir = new File(sdDir, "/UHFdataBackup");
                    if (!backupDir.exists())
                        backupDir.mkdirs();

                    final File destFile = new File(backupDir.getPath(), file.getName());

                    Boolean result = file.renameTo(destFile);

                    SKLogger.d(CommonTool.class, "the file result is: " + "b " + result.toString()
                            + " dest file is :" + destFile.getPath());

                }
            } catch (SecurityException e) {
                SKLogger.d(CommonTool.class, "rename file error !!!");

            }


        } else {

            // Any result other than OK reports an empty path and false to realImportData, so the
            // import side is told about a cancel too.
            GlobalData.getInstance().realImportData("", false);

        }
    }


    /**
     *
     * 表格编辑框焦点变化时刷新显示文本
     *
     * @param editText  表格编辑框
     * @param jcontrol  表格数据
     * @param bHasFocus 是否获得焦点
     * @param rowIndex  行号
     */
    public static void onGridEditFocusChanged(SKEditText_New editText, SKJControl jcontrol, boolean bHasFocus, int rowIndex) {

        // Does nothing without grid data or an edit. For a valid row whose raw text differs from
        // its formatted text, the edit shows the raw text while focused and the formatted text
        // otherwise. When the two texts are equal, nothing is written to the edit.
        if (jcontrol != null) {
            if (editText == null) {
                return;
            }

            int nCtrlID = editText.getId();
            boolean hasChanged = false;

            // A row index outside 0 to size-1 skips the refresh, and hasChanged stays false, so no
            // recalculation follows either.
            if (rowIndex >= 0 && rowIndex < jcontrol.items.size()) {

                SKCtrlItem item = jcontrol.items.get(rowIndex);
                if (!item.getText().equals(item.getFormatText())) {

                    hasChanged = true;

                    SKLogger.i(CommonTool.class, "onFocusChange the CELL_GRID_EDIT: nCtrlID=" + nCtrlID + "; rowIndex= " + rowIndex
                            + "; item.text=" + item.getText() + "," + item.getFormatText() + ",editText.isFocused():" + editText.isFocused());

                    // 有焦点显示原始文本，否则显示格式化文本
                    String oldText = editText.isFocused() ? item.getText() : item.getFormatText();
                    editText.SetText(oldText);
                }
            }

            // Bound values are recalculated only when focus is lost and the row had differing raw
            // and formatted text; gaining focus never triggers it.
            if (!bHasFocus && hasChanged) {
                GlobalData.getInstance().CalcBingValue(nCtrlID, rowIndex, false);
            }
        }
    }


    /**
     *
     * 处理活动返回结果
     *
     * @param activity  mainActivity对象
     * @param requestCode  申请结果
     * @param resultCode   请求结果
     * @param data   请求数据
     *
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {

        SKLogger.d(CommonTool.class, "onActivityResult  requestCode:" + requestCode + ", resultCode:" + resultCode);
        // The code is stored before dispatch, whatever branch runs below, so IsActivityResume can
        // later tell a picker return from a normal resume.
        ActivityResult = requestCode;

        switch (requestCode) {
            // Request codes 16 and 13 pass the face result to SKCynoDex: the success flag, plus
            // the face data string for 13. Nothing is sent when data is null or the result is not
            // OK.
            case 16:{
                if (data!=null&&resultCode == Activity.RESULT_OK) {
                    SKCynoDex.HandleAsyncRegFaceData( data.getBooleanExtra("isSuccess",false));
                }
                break;
            }
            case 13:{
                if (data!=null&&resultCode == Activity.RESULT_OK) {
                    SKCynoDex.HandleAsyncFaceData( data.getBooleanExtra("isSuccess",false),data.getStringExtra("faceData"));
                }
                break;
            }
            case 5:
                OnImportdataResult(resultCode, data, activity);
                break;

            // On success, request code 7 passes the result intent's extras bundle to
            // GlobalData.OnRealPayResult.
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    // 支付结果
                    Bundle bundle = data.getExtras();
                    GlobalData.getInstance().OnRealPayResult(bundle);
                }
                break;

            // Request code 9 reports the path of the shared SKPictureUtil.tempUri to the listener
            // held by the SKPictureObject singleton. A null tempUri sends nothing.
            case 9:
                if (resultCode == Activity.RESULT_OK) {

                    if (SKPictureUtil.tempUri != null) {

                        SKPictureObject pictureObject = SKPictureObject.getInstance();
                        PictureChoiceListener excuteListener = pictureObject.getListener();
                        excuteListener.onPictureChoiced(SKPictureUtil.tempUri.getPath());

                    }
                }
                break;

            // Request code 10 reports the path of SKPictureUtil.uritempFile to the same listener.
            case 10:
                if (resultCode == Activity.RESULT_OK) {

                    SKPictureObject pictureObject = SKPictureObject.getInstance();
                    PictureChoiceListener excuteListener = pictureObject.getListener();
                    excuteListener.onPictureChoiced(SKPictureUtil. uritempFile.getPath());

                }
                break;

            // Request code 8 turns the returned content URI into a path through
            // SKPictureUtil.getPath before notifying the listener. It acts only when the result is
            // OK and the intent carries a URI.
            case 8: {
                if (resultCode == Activity.RESULT_OK && data.getData() != null) {

                    String path = SKPictureUtil.getPath(activity, data.getData());
                    SKPictureObject pictureObject = SKPictureObject.getInstance();
                    PictureChoiceListener excuteListener = pictureObject.getListener();
                    excuteListener.onPictureChoiced(path);
                }
                break;
            }

            case 11:
            case 12:
            case 14:
            case 188:{

                // These album codes share one listener from the SKAlumbObject singleton. On
                // success the selected paths are collected and passed with a state number: 188
                // gives 0, 11 gives 1, 12 gives 2 and 14 gives 3. A null data intent shows a retry
                // toast and returns immediately.
                SKAlumbObject pictureObject = SKAlumbObject.getInstance();
                GalleryReviewChoiceListener excuteListener = pictureObject.getListener();

                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        Toast.makeText(activity, "选择失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (excuteListener != null) {

                        ArrayList<String> selectArrayList = new ArrayList<>();

                        int state = -1;
                        // Code 14 reads paths from the "paths" string-list extra. The other codes
                        // read LocalMedia entries through PictureSelector.obtainMultipleResult and
                        // take each entry's path.
                        if(requestCode == 14){
                            // 从系统相册获取单张图片
                            state = 3;
                            List<String> selectList = data.getStringArrayListExtra("paths");
                            for (int i = 0; i < selectList.size(); i++) {
                                String path = selectList.get(i);
                                selectArrayList.add(path);
                            }
                        }else {
                            // 拍摄和本地相册的图片回传
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            for (int i = 0; i < selectList.size(); i++) {
                                String path = selectList.get(i).getPath();
                                selectArrayList.add(path);
                            }

                            if(requestCode == 188){
                                state = 0;
                            }else if(requestCode == 11){
                                state = 1;
                            }else if(requestCode == 12){
                                state = 2;
                            }
                        }
                        if(selectArrayList != null){
                            excuteListener.OnItemsChoiced(selectArrayList,state);
                        }

                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    // 用户取消选择或拍摄
                    if(excuteListener != null ){
                        // On cancel, the toast and the nothing-chosen callback happen only when a
                        // listener exists; result codes other than OK and cancel do nothing.
                        Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
                        excuteListener.OnNothingChoiced();
                    }
                }


                break;

            }

            default:

                // Any unlisted request code is offered to ZXing's IntentIntegrator, and a non-null
                // result means it was a scan. Both outcomes broadcast on the same action with the
                // boolean extra set to true. A scan with contents adds the scanned text and the
                // barcode image path; one without contents sends only the flag.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        Intent scanBack = new Intent("SKScanBarActivity.FILTER_SCANER"); // 它可以是任何String，为了避免与其他进程的广播冲突，需要自定义
                        scanBack.putExtra("SKScanBarActivity.SCANERRESULT_BOOLEAN", true);
                        activity.sendBroadcast(scanBack);
                    } else {
                        Intent scanBack = new Intent("SKScanBarActivity.FILTER_SCANER"); // 它可以是任何String，为了避免与其他进程的广播冲突，需要自定义
                        scanBack.putExtra("SKScanBarActivity.SCANERRESULT_BOOLEAN", true);

                        scanBack.putExtra("SKScanBarActivity.SCANERRESULT_STRING", result.getContents());
                        String getString = result.getContents();

                        SKLogger.i(CommonTool.class, "SCANERRESULT_STRING " + getString);

                        scanBack.putExtra("SKScanBarActivity.SCANERRESULT_IMAGE_PATH", result.getBarcodeImagePath());

                        activity.sendBroadcast(scanBack);
                    }

                }
        }
    }



    // 弹出对话框
    public static void showMessageBox(final Activity activity, final String lpszCaption, final String lpszText, final int msgType, final boolean bOperaMsgBox) {

        // Shows a popup that touching outside cannot dismiss. When bOperaMsgBox is true, the three
        // buttons report to SKCynoDex.HandleMsgBoxOperaRet: confirm sends 1, close sends -1 and
        // negative sends 0. Otherwise the buttons report nothing.
        SKLogger.i("CommonTool","showMessageBox::Caption is "+ lpszCaption+ " Text is "+lpszText + " msgType is "+ msgType);

        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(new CustomConfrimPopup(activity, lpszCaption, lpszText, msgType, bOperaMsgBox, new OnConfirmInterface() {
                    @Override
                    public void confrim() {
                        if (bOperaMsgBox) {
                            SKCynoDex.HandleMsgBoxOperaRet(1);
                        }
                    }

                    @Override
                    public void close() {
                        if (bOperaMsgBox) {
                            SKCynoDex.HandleMsgBoxOperaRet(-1);
                        }
                    }

                    @Override
                    public void negative() {
                        if (bOperaMsgBox) {
                            SKCynoDex.HandleMsgBoxOperaRet(0);
                        }
                    }
                })).show();

    }

    // 选图/拍照返回时不算作活动恢复
    public static boolean IsActivityResume()
    {
        // Returns false exactly once after onActivityResult stored 8, 9, 10, 11, 14, 15 or 188,
        // and resets the stored code to -1 so the next call returns true. Any other stored code,
        // such as 5 or 13, is left in place and the method returns true.
        boolean ret = true;
        if ((ActivityResult == 8)
                || (ActivityResult == 9)
                || (ActivityResult == 10)
                || (ActivityResult == 11)
                || (ActivityResult == 14)
                || (ActivityResult == 15)
                || (ActivityResult == 188))
        {
            ActivityResult = -1;
            ret = false;
        }
        return ret;
    }


    // ---用于界面显示和操作方法----------------------------------------------------------------------------------

}
