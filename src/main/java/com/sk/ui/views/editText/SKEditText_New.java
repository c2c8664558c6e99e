package com.sk.ui.views.editText;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.basectrl.ISKEdit;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.common.SKTextWatcher;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPictureUtil;

/**
 * Edit control (types 4 and 5, and the grid's edit column 30): a text field built from the
 * control record, with the optional icon before or after it and the optional button after it.
 * Text changes go to the screen through SKTextWatcher, focus changes to the listener given to
 * initWithCellCtrl with this view as the view. isFocused answers for the text field.
 * A multi-line edit is edited in EditActivity, which brings the confirmed text back.
 * Events sent: 4 (return) for the enter key, 2 (click) for the button.
 */
public class SKEditText_New extends SKCellView implements ISKEdit {

    /** Extras of the EditActivity intent: the text to edit and the control's alias (its label). */
    public static final String STR_TEXT = "STR_TEXT";
    public static final String STR_ALIAS_TEXT = "STR_ALIAS_TEXT";
    /** Set while EditActivity is open, so a second tap does not open it again. */
    public static boolean isStartEditActNow = false;

    /** Icon kinds of the record (CellCtrl.getEditShowIcon). */
    private static final int ICON_MONEY = 1;
    private static final int ICON_IMAGE = 3;
    private static final int ICON_SVG = 4;
    /** Icon after the field (CellCtrl.getEditIconPosotion); anything else puts it before. */
    private static final int ICON_POSITION_RIGHT = 1;
    /** Show types of the record (CellCtrl.getEditShowType). */
    private static final int SHOW_UNDERLINE = 1;
    private static final int SHOW_PHONE = 2;
    private static final int SHOW_NO_FRAME = 3;

    private LinearLayout row;
    private EditText editText;
    private View button;
    private GradientDrawable roundRectDrawable;
    /**
     * False while the text comes from the engine (LoadEditFromBE); SKTextWatcher then drops the
     * change once for a control that does not report engine changes, and sets it back.
     */
    private boolean isKeyBoardInput = true;

    public SKEditText_New(Context context, CellCtrl clCtrl) {
        super(context, clCtrl);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        // The cell draws the frame, so the field has no background of its own.
        editText.setBackground(null);
        int padding = dip(4);
        editText.setPadding(padding, 0, padding, 0);
        row.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Sets the field up from the record. focusListener hears the field's focus changes with this
     * view; it may be null.
     */
    public void initWithCellCtrl(CellCtrl clCtrl, final View.OnFocusChangeListener focusListener) {
        super.initWithCellCtrl(clCtrl);
        final boolean isMultiLines = clCtrl.isEdieMultiLines();

        // Frame: none when hidden, a bottom line for the underline style, a rounded frame when
        // asked for; otherwise the edges of the record's style.
        if (clCtrl.isHideBorder() || clCtrl.getEditShowType() == SHOW_NO_FRAME) {
            nStyle = 0;
        } else if (clCtrl.getEditShowType() == SHOW_UNDERLINE) {
            nStyle = 0x8;
        }
        if (clCtrl.isEditRoundRect()) {
            roundRectDrawable = new GradientDrawable();
            roundRectDrawable.setColor(clCtrl.getBackgroundColor());
            roundRectDrawable.setCornerRadius(clCtrl.getEditRoundRectRadius());
            if (nStyle != 0) {
                roundRectDrawable.setStroke(1, nCtrlFrameClr == -1 ? Color.BLACK : nCtrlFrameClr);
            }
            setBackground(roundRectDrawable);
            nStyle = 0;
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
        editText.setTextColor(clCtrl.getTextColor());
        if (isMultiLines) {
            editText.setGravity((clCtrl.GetGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
        } else {
            editText.setGravity(clCtrl.GetGravity());
        }
        editText.setInputType(getInputType(clCtrl, isMultiLines));
        editText.setText(clCtrl.getStrCaption());
        if (clCtrl.isbSetDefValue()) {
            editText.setHint(clCtrl.getStrDefValue());
        }
        if (clCtrl.IsReadOnly()) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        } else if (isMultiLines) {
            // Long text is typed in the full screen editor instead of in the cell.
            editText.setFocusableInTouchMode(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        startEditActivity();
                    }
                }
            });
        }

        View iconView = createIconView(clCtrl);
        if (iconView != null) {
            if (clCtrl.getEditIconPosotion() == ICON_POSITION_RIGHT) {
                row.addView(iconView, row.indexOfChild(editText) + 1);
            } else {
                row.addView(iconView, 0);
            }
        }
        if (clCtrl.isEditShowButton()) {
            button = createButton(clCtrl);
            row.addView(button);
        }
        setEnabled(clCtrl.isEnable());

        // The listeners come after the first text, so setting it up is not reported as a change.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChange(SKEditText_New.this, hasFocus);
                }
            }
        });
        if (clCtrl.getTextChangeListener() != null) {
            editText.addTextChangedListener(new SKTextWatcher(this, clCtrl.getTextChangeListener()));
        }
        if (!isMultiLines) {
            // A single-line field gets no new line from the enter key but an editor action, once
            // per press (the key-up of a hardware key is left out).
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        onEnterKey(SKEditText_New.this);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Number keyboard for digit fields, phone keyboard for the phone style, text otherwise; hidden
     * characters for a password; several lines for a multi-line text field.
     */
    private int getInputType(CellCtrl clCtrl, boolean isMultiLines) {
        if (clCtrl.getIsDigit() != 0) {
            int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
            if (clCtrl.isNpassword()) {
                type |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }
            return type;
        }
        if (clCtrl.getEditShowType() == SHOW_PHONE && !clCtrl.isNpassword()) {
            return InputType.TYPE_CLASS_PHONE;
        }
        int type = InputType.TYPE_CLASS_TEXT;
        if (clCtrl.isNpassword()) {
            type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (isMultiLines) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        return type;
    }

    /**
     * The icon of the record: "¥" for money, or the picture named by the record (an SVG for the
     * SVG kind). Null when there is none or the picture cannot be had.
     */
    private View createIconView(CellCtrl clCtrl) {
        int size = clCtrl.GetRect().height;
        int padding = size / 5;
        switch (clCtrl.getEditShowIcon()) {
            case ICON_MONEY: {
                TextView money = new TextView(getContext());
                money.setText("¥");
                money.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
                money.setTextColor(clCtrl.getTextColor());
                money.setGravity(Gravity.CENTER);
                money.setPadding(padding, 0, padding, 0);
                money.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return money;
            }
            case ICON_IMAGE:
            case ICON_SVG: {
                Bitmap bitmap = loadPicture(clCtrl.getImageIcon_MD5(), clCtrl.getEditShowIcon() == ICON_SVG);
                if (bitmap == null) {
                    return null;
                }
                ImageView icon = new ImageView(getContext());
                icon.setImageBitmap(bitmap);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setPadding(padding, padding, padding, padding);
                icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                return icon;
            }
            default:
                return null;
        }
    }

    /**
     * The button of the record: its picture when it has one, else its caption in its colours.
     * A tap sends the click event of this control.
     */
    private View createButton(CellCtrl clCtrl) {
        CellCtrlRect rect = clCtrl.GetRect();
        View view = null;
        if (clCtrl.isEditButtonSetPic()) {
            String name = clCtrl.getImage_MD5();
            Bitmap bitmap = loadPicture(name, name != null && name.endsWith(".svg"));
            if (bitmap != null) {
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(bitmap);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setLayoutParams(new LinearLayout.LayoutParams(rect.height, rect.height));
                view = image;
            }
        }
        if (view == null) {
            TextView text = new TextView(getContext());
            text.setText(clCtrl.getEditButtonCaption());
            text.setTextColor(clCtrl.getEditButtonTextClr());
            text.setBackgroundColor(clCtrl.getEditButtonBKClr());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, clCtrl.getTextSize());
            text.setGravity(Gravity.CENTER);
            int padding = dip(6);
            text.setPadding(padding, 0, padding, 0);
            text.setMinWidth(rect.height);
            text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = text;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    sendSDKEvent(2);
                }
            }
        });
        return view;
    }

    /**
     * A picture the engine keeps under name, or the SVG of that name.
     */
    private Bitmap loadPicture(String name, boolean isSvg) {
        if (name == null || name.length() == 0) {
            return null;
        }
        return isSvg ? SKPictureUtil.getBitmapForSvgName(name) : FileUtil.imageFromContentObjectByNameNoCtrl(name);
    }

    private void startEditActivity() {
        if (isStartEditActNow) {
            return;
        }
        isStartEditActNow = true;
        EditActivity.listener = new ChangedListener() {
            @Override
            public void setData(String text) {
                SetText(text);
            }
        };
        Intent intent = new Intent(getContext(), EditActivity.class);
        intent.putExtra(STR_TEXT, GetText());
        intent.putExtra(STR_ALIAS_TEXT, _cellctrl.getAliasText());
        getContext().startActivity(intent);
    }

    /**
     * The enter key was pressed in the field (SKTextWatcher sees a typed new line; a single-line
     * field reports its editor action): the return event goes to the engine.
     */
    public void onEnterKey(View view) {
        SKLogger.i(this, "onEnterKey id:" + getId());
        sendSDKEvent(4);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (editText != null) {
            editText.setEnabled(enabled);
        }
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // A rounded frame keeps its shape and takes the colour as its fill.
        if (roundRectDrawable != null) {
            roundRectDrawable.setColor(color);
        } else {
            super.setBackgroundColor(color);
        }
    }

    @Override
    public void setGravity(int gravity) {
        if (editText != null) {
            editText.setGravity(gravity);
        }
    }

    public void setTextSize(int size) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void SetText(String strText) {
        editText.setText(strText);
        if (editText.isFocused()) {
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public String GetText() {
        return editText.getText().toString();
    }

    public void SetHint(String strHint) {
        editText.setHint(strHint);
    }

    @Override
    public void SetTextColor(int nTextClr) {
        editText.setTextColor(nTextClr);
    }

    @Override
    public void RequestFocus() {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void ClearFocus() {
        editText.clearFocus();
    }

    /**
     * Whether the text field has the focus. (The window's focus search therefore finds this view,
     * so CommonTool.ClearFocus sees the edit; the input method is served through the field, see
     * onCreateInputConnection.)
     */
    @Override
    public boolean isFocused() {
        return editText != null && editText.isFocused();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return editText != null && editText.onCheckIsTextEditor();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return editText != null ? editText.onCreateInputConnection(outAttrs) : null;
    }

    @Override
    public boolean IsDisableTextChange() {
        return _cellctrl != null && _cellctrl.isEditDisableTextChange();
    }

    @Override
    public void SetInputType(int nType) {
        editText.setInputType(nType);
    }

    public void SetIsKeyBoardInput(boolean isKeyBoardInput) {
        this.isKeyBoardInput = isKeyBoardInput;
    }

    public boolean IsKeyBoardInput() {
        return isKeyBoardInput;
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
