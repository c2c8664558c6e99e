/*
 * Shows an editor screen for one text value passed in the launching intent, with an optional alias
 * label above it. The title bar's confirm button hands the edited text to the static listener.
 * onCreate reads the intent extras, chooses a number or text keyboard from the starting value, and
 * then builds the title bar. onDestroy resets SKEditText_New.isStartEditActNow to false.
 */
package com.sk.ui.views.editText;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.common.CommonTool;

public class EditActivity extends Activity
{
    private EditText mEditText;
    private TextView tv_alias;
    /**
     * Static, so one listener is shared by every instance. It is read only when confirm is tapped;
     * if it is null then, the edited text is not delivered anywhere and the screen just closes.
     */
    public static ChangedListener listener;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String mStrText = intent.getStringExtra(SKEditText_New.STR_TEXT);
        String strAliasText = intent.getStringExtra(SKEditText_New.STR_ALIAS_TEXT);
        setContentView(R.layout.activity_edit);
        mEditText = (EditText) this.findViewById(R.id.edit);
        mEditText.setText(mStrText);
        tv_alias = (TextView) this.findViewById(R.id.tv_alias);
        // The alias row is hidden when the alias is missing or only whitespace; for example "  "
        // trims to length 0.
        if (strAliasText != null && strAliasText.trim().length()!=0) {
            tv_alias.setText(strAliasText);
        } else {
            tv_alias.setVisibility(View.GONE);
        }
        // The number keyboard is used only for a non-empty numeric starting value. setRawInputType
        // changes the keyboard type without replacing the key listener, so typed characters are
        // not limited to digits. Any other value gets a multi-line text keyboard.
        if(EditUtil.isNumeric(mStrText) && !mStrText.isEmpty() ) {
            mEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        inittitle();
    }
    
    
    // 标题栏界面
    private void inittitle() {
        TextView titleName = (TextView) this
            .findViewById(com.sk.customize.R.id.title_bar_title);
        titleName.setText(R.string.senior_command_edit);
        
        // 返回
        ImageView imgBack = (ImageView) this
            .findViewById(com.sk.customize.R.id.title_bar_btn_left);
        imgBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgBack.setImageResource(com.sk.customize.R.drawable.btn_back);
        
        // 确定
        TextView titleButton = (TextView) this.findViewById(com.sk.customize.R.id.title_bar_txtbtn_right);
        titleButton.setVisibility(View.VISIBLE);
        titleButton.setText("确认");
        titleButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // On confirm, the current text is delivered first, then the activity finishes and
                // the soft keyboard is hidden.
                if (listener != null) {
                    String etStr = mEditText.getText().toString();
                    if (etStr != null) {
                        listener.setData(etStr);
                    }
                }
                finish();
                CommonTool.hideSoftInputFromWindow(EditActivity.this, false, null);
            }
        });
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag when the screen is destroyed, whether it closed by back or by
        // confirm.
        SKEditText_New.isStartEditActNow = false;
    }
    
    
}
