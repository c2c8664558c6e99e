/*
 * Shows NavigateButtonActionItem entries in a popup list, as rows of text with an optional icon,
 * and reports the tapped row to a listener. addAction and cleanAction change the item list and
 * mark it dirty, and show rebuilds the adapter only while that flag is set before it drops the
 * popup below an anchor view. A row tap hands the item and its index to the listener, if one is
 * set, and then dismisses the popup. EnableAction changes the enabled flag of matching items
 * without setting the dirty flag, and the adapter reads that flag each time it builds a row.
 */
package com.sk.ui.views.navigatebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.ui.views.phone.popup.NavigatePopup;
import com.sk.util.SKPictureUtil;

import java.util.ArrayList;

@SuppressWarnings("UnusedAssignment")
public class NavigateButtonPopup extends PopupWindow
{

    protected final int LIST_PADDING = 0;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private NavigatePopup mListView;
    /**
     * Set whenever the item list changes. show builds a new adapter only while it is set, and
     * populateActions clears it.
     */
    private boolean mIsDirty;
    private Context mContext;
    private OnItemOnClickListener mItemOnClickListener;
    private int popupGravity = 0;// 条目位置常量
    private int mScreenWidth;
    private int nMaxLength = 0;
    private ArrayList<NavigateButtonActionItem> mActionItems = new ArrayList<NavigateButtonActionItem>();

    /**
     * The constructor's width, used as the right edge of mRect in show.
     */
    private int windowWidth = 0;

    public NavigateButtonPopup(Context context, int nWidth, int nHeigth)
    {
        mContext = context;
        /** 设置可以获得焦点 */
        setFocusable(true);
        /** 设置弹窗内可点击 */
        setTouchable(true);
        /** 设置弹窗外可点击 */
        setOutsideTouchable(true);
        /** 设置弹窗的背景 */
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        mScreenWidth = GlobalData.getInstance().getScreenWidth();
        /** 设置弹窗的宽度和高度 */
        this.setWidth(nWidth);
        this.setHeight(nHeigth);
        this.windowWidth = nWidth;
        
        /** 设置弹窗布局界面 */
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.navigate_popup_listview, null));
        // The content view must be set first, because initUI looks up the list inside it.
        initUI();
    }
    
    @SuppressLint("WrongViewCast")
    private void initUI()
    {
        mListView = (NavigatePopup) getContentView().findViewById(R.id.title_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id)
            {
                // The index is the list position, which matches mActionItems because the adapter
                // serves that list in order. The popup is dismissed whether or not a listener is
                // set.
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(index), index);
                dismiss();
            }
        });
    }
    
    /**
     * 设置弹窗位置
     */
    public void show(View view)
    {
        view.getLocationOnScreen(mLocation);
        // mRect runs from the anchor's left edge and top to windowWidth and to 5 px below the
        // anchor's bottom. For example, an anchor at (100, 300) with height 40 and a width of 500
        // gives left 100, top 300, right 500, bottom 345.
        mRect.set(mLocation[0], mLocation[1], windowWidth, mLocation[1] + view.getHeight() + 5);
        if (mIsDirty)
        {
            populateActions();
        }
        // Shifts the popup 20 px left and 20 px down from the default drop-down position.
        this.showAsDropDown(view, -20, 20);
    }
    
    private void populateActions()
    {
        // The new BaseAdapter reads mActionItems and each item's fields directly, so it picks up
        // later changes to those fields whenever it builds rows.
        mIsDirty = false;
        mListView.setAdapter(new BaseAdapter()
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Every call inflates a new row and ignores convertView. The view it returns is
                // the one found by the id ll_popup_window.
                final View view = mInflater.inflate(R.layout.item_text_popuo_window, null);
                
                LinearLayout ll_pop_Window = (LinearLayout) view.findViewById(R.id.ll_popup_window);
                ll_pop_Window.setPadding(0, 10, 0, 10);
                
                TextView textView = (TextView) view.findViewById(R.id.tv_popup_window);
                ImageView imageview = (ImageView) view.findViewById(R.id.iv_popup_window);
                
                NavigateButtonActionItem item = mActionItems.get(position);
                // A disabled item gets grey text and a disabled text view, and an enabled item
                // gets black text.
                if (item.mIsEnable)
                {
                    textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    
                }
                else
                {
                    textView.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                    textView.setEnabled(false);
                }
                textView.setText(item.mTitle);
                textView.setPadding(10, 10, 0, 10);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                
                // Items with no SVG drawable, no drawable and no icon name show text only.
                if (item.mSvgBitmap == null && item.mDrawable == null && item.mImageIcon_MD5 == null)
                {
                    ll_pop_Window.removeView(imageview);
                    
                }
                else
                {
                    // When either drawable is set, mDrawable is the one placed in the icon view.
                    if (item.mSvgBitmap != null || item.mDrawable != null)
                    {
                        imageview.setImageDrawable(item.mDrawable);
                        
                    }
                    else
                    {
                        // The part after the first dot must be exactly svg. For example, a.svg
                        // gives svg and the icon is loaded by SKPictureUtil, while a.png gives png
                        // and the icon view is removed. An empty name or a failed load also
                        // removes it.
                        int nIndex = item.mImageIcon_MD5.indexOf(".");
                        if (item.mImageIcon_MD5.length() > 0)
                        {
                            String subStr = item.mImageIcon_MD5.substring(nIndex + 1);
                            if (subStr.equals("svg"))
                            {
                                Bitmap bitmap = SKPictureUtil.getBitmapForSvgName(item.mImageIcon_MD5);
                                if (bitmap != null)
                                {
                                    imageview.setImageBitmap(bitmap);
                                }
                                else
                                {
                                    ll_pop_Window.removeView(imageview);
                                }
                            }
                            else
                            {
                                ll_pop_Window.removeView(imageview);
                            }
                        }
                        else
                        {
                            ll_pop_Window.removeView(imageview);
                        }
                    }
                }
                
                ll_pop_Window.setGravity(Gravity.CENTER);
                return ll_pop_Window;
            }
            
            @Override
            public long getItemId(int position)
            {
                return position;
            }
            
            @Override
            public Object getItem(int position)
            {
                return mActionItems.get(position);
            }
            
            @Override
            public int getCount()
            {
                return mActionItems.size();
            }
        });
    }
    
    /**
     * Add action item
     * 
     * @param action
     *            {@link NavigateButtonActionItem}
     */
    public void addAction(NavigateButtonActionItem action)
    {
        // A null action is ignored, so this method never adds a null item.
        if (action != null)
        {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }
    
    public void EnableAction(int nCtrlID, Boolean IsEnable)
    {
        // Every item with a matching control id is changed, not only the first one.
        for (int i = 0; i < mActionItems.size(); i++)
        {
            NavigateButtonActionItem ac = mActionItems.get(i);
            if (ac != null)
                if (ac.mCtrlID == nCtrlID)
                    ac.mIsEnable = IsEnable;
        }
    }
    
    /**
     * Clean action items
     */
    public void cleanAction()
    {
        // Clearing a list that is already empty leaves the dirty flag unchanged.
        if (!mActionItems.isEmpty())
        {
            mActionItems.clear();
            mIsDirty = true;
        }
    }
    
    /**
     * Get action item at an index
     * 
     * @param index
     *            Index of item (position from callback)
     * @return Action Item at the position
     */
    public NavigateButtonActionItem getAction(int index)
    {
        // An index outside the list returns null instead of throwing.
        if (index < 0)
            return null;
        else if (index >= mActionItems.size())
            return null;
        else
            return mActionItems.get(index);
    }
    
    /**
     * Set listener on window item clicks.
     */
    public void setItemOnClickListener(OnItemOnClickListener listener)
    {
        mItemOnClickListener = listener;
    }
    
    public interface OnItemOnClickListener
    {
        public abstract void onItemClick(NavigateButtonActionItem item, int index);
    }
    
}
