/*
 * Shows a strip with a restore button and a delete button for the selected rows of one grid, and
 * reports taps on them to a Handler. The strip starts hidden. Show stores the grid id and makes
 * the strip visible, and Destroy hides it again and returns that id. A tap posts a message only
 * when a Handler has been set through set_handlerMsgNotify and a grid id other than -1 has been
 * stored by Show.
 */
package com.sk.ui.views.grid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sk.cfw.selsaria.R;
import com.sk.common.HandlerMsgObject;
import com.sk.sink.ISKGridSelectSink;
import com.sk.util.SKUIUtil;

public class SKTableViewSelTool extends RelativeLayout implements ISKGridSelectSink {
    private static String TAG = SKTableViewSelTool.class.getSimpleName();
    /**
     * -1 means Show has not given a grid yet, and both click handlers check for it before posting
     * anything.
     */
    private int _nGridID = -1;
    private ImageButton _restoreButton;
    private ImageButton _deleteButton;
    private Handler _handlerMsgNotify = null;


    public SKTableViewSelTool(Context context) {
        super(context);
    }

    public SKTableViewSelTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Buttons can only be looked up after the layout is inflated into this view. The strip is then
     * hidden until Show is called.
     */
    private void init() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.grid_view_select_tool, this);
        _restoreButton = (ImageButton) findViewById(R.id.tableview_seltool_cancel);
        _restoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRestoreButton();
            }
        });

        _deleteButton = (ImageButton) findViewById(R.id.tableview_seltool_delete);
        _deleteButton.setImageDrawable(SKUIUtil.changeDrawableColor(getContext(), R.drawable.list_delete_button, R.color.tableview_delete_button));
        _deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteButton();
            }
        });
        setVisibility(GONE);
    }

    private void handleRestoreButton() {
        if (null != _handlerMsgNotify && _nGridID != -1) {
            // message 24: cancel selection editing
            _handlerMsgNotify.sendEmptyMessage(24);
        }
    }

    private void handleDeleteButton() {
        // The strip is hidden before the Handler and id checks, so it closes even when no message
        // is sent. The grid id goes into WParam so the receiver knows which grid's rows to delete.
        Destroy();
        if (null != _handlerMsgNotify && _nGridID != -1) {
            HandlerMsgObject handlerMsgObject = new HandlerMsgObject();
            handlerMsgObject.setWParam(_nGridID);
            Message msg = new Message();
            msg.obj = handlerMsgObject;
            // message 23: delete the selected rows of the grid
            msg.what = 23;
            _handlerMsgNotify.sendMessage(msg);
        }
    }


    @Override
    public void Show(int nGridID) {
        _nGridID = nGridID;
        setVisibility(VISIBLE);
    }

    @Override
    public int Destroy() {
        setVisibility(GONE);
        // Returns the last id given to Show, or -1 if Show was never called.
        return _nGridID;
    }

    public void set_handlerMsgNotify(Handler _handlerMsgNotify) {
        this._handlerMsgNotify = _handlerMsgNotify;
    }
}
