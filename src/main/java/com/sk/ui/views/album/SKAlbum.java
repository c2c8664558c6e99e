/*
 * Shows the pictures of an engine control as pages of a grid in a ViewPager, with add and delete
 * toolbars, or as a carousel of one picture per page that pages itself on a timer when the control
 * style is 2. The pictures list is the shared model: selectOperaExce, the engine callbacks
 * RemoveAllPhotos and AppendPhotos, and updateCompleted fill it, and the pager adapter reads it
 * back through getTotalSize, getPages, getItem and getThumbImage. Adding runs from the add button
 * through the chooser to OnItemsChoiced, then image compression, then onImageCompressedDone, which
 * inserts upload items and fires event 28 or 31. Deleting runs from the delete button into delete
 * mode, where item clicks mark pictures; done confirms, flags them in the control and fires event
 * 31, and updateCompleted removes them when called in delete mode. initWithCellCtrl relies on the
 * views that init looks up.
 */
package com.sk.ui.views.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.grafixartist.gallery.GalleryReviewChoiceListener;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cfw.selsaria.R;
import com.sk.common.AlbumProperty;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.sink.pad.ISKAlbumCtrl;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.common.CompressImagesTask;
import com.sk.util.DeviceInfo;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPictureAlumb;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click, chooser, compression, data-source and page listeners itself, so the
 * callbacks below all read and change the same picture lists.
 */
public class SKAlbum extends SKCellView implements View.OnClickListener, GalleryReviewChoiceListener,
        CompressImagesTask.ICompressImageTaskHandler, AlbumPagerAdapter.AlbumPagerDatasource,
        ViewPager.OnPageChangeListener, ISKAlbumCtrl {

    /**
     * Message code the carousel timer posts to mHandler to move the pager to the next page.
     */
    private static final int UPTATE_VIEWPAGER = 100;

    /**
     * Defaults only; initWithCellCtrl replaces both counts from the control's rectangle or sets
     * them to 1 for the carousel.
     */
    private int row_number = 3; //每页多少行
    private int column_number = 3;//每页多少列
    /**
     * Stays -1 until initWithCellCtrl looks up the picture sub-control; selectOperaExce does
     * nothing while it is -1.
     */
    private int pictureCtrlID = -1;

    /**
     * Holds exactly three grids, built in initWithCellCtrl and shared by all pages through
     * getGridViewByPagePosition.
     */
    ArrayList<GridView> viewArrayList = new ArrayList<GridView>();

    /**
     * Size of one picture cell, handed to the adapter by getPerfectWidth and getPerfectHeight and
     * used to scale thumbnails.
     */
    protected int image_width = 240;//视图宽度
    protected int image_height = 240;//视图高度
    private int picMode = 0;
    //间距属性
    private int vertMargin = 0;    //默认间隔为0 竖向
    private int horzMargin = 0;   //默认间隔为0  横向
    private int showStyle = -1;
    private final int TA_MODE_THUMB = 0;
    private final int TA_MODE_ALBUM = 1;
    private final int TA_MODE_BANNER = 2;
    /**
     * Set to null on detach; scheduleCarousel builds a new one when needed.
     */
    private Timer timer = new Timer();//滚动图片计时器
    /**
     * Last page position reported by onPageScrolled; the carousel handler moves one page on from
     * here.
     */
    private int autoCurrIndex = 0;

    ImageButton addBtn;
    ImageButton delBtn;
    private View cancel_done_tool;
    private View add_del_tool;
    View pageContainer;
    View emptyView;
    ImageButton cancelBtn;
    ImageButton doneBtn;
    private View toolView;

    private ViewPager viewPager;
    private UnderlinePageIndicator pageIndicator;
    private AlbumPagerAdapter pagerAdapter;
    private TextView tv_line;


    public SKAlbum(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_album, this, true);
        toolView = findViewById(R.id.album_tool);
        addBtn = (ImageButton) findViewById(R.id.album_add_btn);
        addBtn.setOnClickListener(this);
        delBtn = (ImageButton) findViewById(R.id.album_del_btn);
        delBtn.setOnClickListener(this);
        emptyView = findViewById(R.id.album_emptyview);
        pageContainer = findViewById(R.id.album_pager_container);
        add_del_tool = findViewById(R.id.album_add_del_tool);
        cancel_done_tool = findViewById(R.id.album_cancel_done_tool);
        cancelBtn = (ImageButton) findViewById(R.id.album_cancel_btn);
        cancelBtn.setOnClickListener(this);
        doneBtn = (ImageButton) findViewById(R.id.album_done_btn);
        doneBtn.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.album_pager);
        tv_line = (TextView) findViewById(R.id.tv_line);
        pageIndicator = (UnderlinePageIndicator) findViewById(R.id.album_pager_indicator);
    }

    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        // Sub-control of type 87 holds the picture items that pictures mirrors and that RemoveItem
        // and SetItem change.
        pictureCtrlID = SKControl.GetSubCtrlByType(clCtrl.GetID(), 87);
        SKLogger.i(this, "initWithCellCtrl,pictureCtrlID:" + pictureCtrlID
                + ",banner:" + clCtrl.getCtrlStyle());
        // Event 28 is what onImageCompressedDone fires for a first upload, and event 31 is what it
        // and the delete dialog fire otherwise; each is used only if the control supports it.
        isSupportUpload = SKControl.isSupportCtrlEvent(_cellctrl.GetID(),
                28);
        isSupportUpdate = SKControl.isSupportCtrlEvent(_cellctrl.GetID(),
                31);
        showStyle = clCtrl.getCtrlStyle();
        if (2 == showStyle) {//轮播样式
            // The carousel starts on page 0, so the control's selected index starts at 0 to match;
            // onPageSelected keeps it in step.
            SKControl.Ctrl_SetSingleSelIndex(clCtrl.GetID(), 0);
        }
        picMode = clCtrl.getPicMode();
        AlbumProperty albumProperty = clCtrl.getAlbumProperty();
        horzMargin = albumProperty.getnHorzMargin();
        vertMargin = albumProperty.getnVertMargin();
        boolean isShowAddPage = clCtrl.isShowAddPage();
        boolean isShowCloseBtn = clCtrl.isShowCloseBtn();
        if (!isShowAddPage) {
            addBtn.setVisibility(View.GONE);
        }
        if (!isShowCloseBtn) {
            delBtn.setVisibility(View.GONE);
        }
        // The whole toolbar goes only when both buttons are hidden; computerGridRowColumnSize then
        // leaves its height out of the cell height.
        if (!isShowAddPage && !isShowCloseBtn) {
            toolView.setVisibility(View.GONE);
        }
        // The carousel shows one picture per page filling the control, so the page indicator,
        // toolbar and line are hidden.
        if (2 == showStyle) {
            column_number = 1;
            row_number = 1;
            image_width = clCtrl.GetRect().width;
            image_height = clCtrl.GetRect().height;
            pageIndicator.setVisibility(View.GONE);
            toolView.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        } else {
            computerGridRowColumnSize(clCtrl.GetRect());
        }


        /**************viewpager start*******************/
        pagerAdapter = new AlbumPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // This view is added to the listener list for onPageSelected, while mOnPageChangeListener
        // takes ViewPager's single set-listener slot.
        viewPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(mOnPageChangeListener);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // For a 3 by 3 layout the three grids start at pictures 0, 9 and 18.
        final int one_page_number = getOnePageSize();
        for (int i = 0; i < 3; i++) {
            GridView nineGridView = (GridView) inflater.inflate(R.layout.sk_album_grid, null);
            AlbumPagerAdapter.OnePageImageAdapter adapter = pagerAdapter.newOnePageImageAdapter();
            viewArrayList.add(nineGridView);
            nineGridView.setNumColumns(column_number);
            nineGridView.setHorizontalSpacing(horzMargin);
            nineGridView.setVerticalSpacing(vertMargin);
            adapter.setPageStartIndex(i * one_page_number);
            nineGridView.setOnItemClickListener(adapter);
            nineGridView.setAdapter(adapter);
        }
        /**************viewpager end*******************/
        resetEmptyAlbumUI();
        // Every 3 s, after a first 3 s delay, the timer asks for the next page and wraps to page 0
        // after the last picture. It runs off the UI thread, so the next page is computed and set
        // in mHandler.
        if (2 == showStyle) {
            scheduleCarousel();
        }

    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so after onDetachedFromWindow has
     * cancelled and cleared it a new Timer is built first.
     */
    private void scheduleCarousel() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPTATE_VIEWPAGER);
            }
        }, 3000, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps the first attach, after initWithCellCtrl has already scheduled the
        // timer, from adding a second task.
        if (timer == null && 2 == showStyle) {
            scheduleCarousel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Cancelling stops the timer thread, and removing pending messages keeps a queued page
            // move from running after detach.
            timer.cancel();
            timer = null;
        }
        mHandler.removeMessages(UPTATE_VIEWPAGER);
    }

    /**
     * 计算每页行和列
     *
     * @param rect
     */
    private void computerGridRowColumnSize(CellCtrlRect rect) {
        column_number = Math.max(1, rect.width / 120);
        row_number = Math.max(1, rect.height / 120);//向下取整
        int toolHeight = 0;
        if (toolView.getVisibility() == View.VISIBLE) {
            toolHeight = toolView.getLayoutParams().height;
        }
        if (DeviceInfo.isPad(context)) {
            column_number = Math.min(5, column_number);
        } else {
            column_number = Math.min(3, column_number);
        }
        row_number = Math.min(3, row_number);
        int allHorzMargin = (column_number - 1) * horzMargin;
        image_width = (rect.width - allHorzMargin) / column_number;//向下取整
        int allVertMargin = (row_number - 1) * vertMargin;
        image_height = (rect.height - toolHeight - allVertMargin) / row_number;//向下取整
        SKLogger.d(this, "computerGridRowColumnSize,row_number:" + row_number
                + ",toolHeight:" + toolHeight
                + ",allVertMargin:" + allVertMargin
                + ",column_number:" + column_number
                + ",image_width:" + image_width
                + ",image_height:" + image_height
        );
    }

    @Override
    public void onClick(View v) {
        // A disabled view ignores every button.
        if (!isEnabled()) {
            return;
        }
        if (v == addBtn) {
            // Adding is refused with a toast unless the control supports at least one of events 28
            // and 31.
            if (!isSupportUpload && !isSupportUpdate) {
                Toast.makeText(context, R.string.event_not_support,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Registers this view on the shared singleton as the chooser listener; the chosen
            // files come back through OnItemsChoiced.
            SKAlumbObject object = SKAlumbObject.getInstance();
            object.setListener(this);
            // Controls limited to shot pictures open the camera instead of the gallery.
            if (_cellctrl.isPicOnlyFromShoot()) {
                SKPictureAlumb.openCamera((Activity) context);
            } else {
                SKPictureAlumb.showAlumb((Activity) context, false);
            }
        } else if (v == delBtn) {
            // Swaps to the cancel and done toolbar; from here item clicks mark pictures instead of
            // opening them.
            add_del_tool.setVisibility(View.GONE);
            cancel_done_tool.setVisibility(View.VISIBLE);
            isDeleteStatus = true;
        } else if (v == cancelBtn) {
            cancelDeleteStatus(true);
        } else if (v == doneBtn) {
            showDeleteDialog();
        }
    }

    /**
     * With handleData true, as for the cancel button, every mark is cleared and the grids redrawn;
     * updateCompleted passes false because the marked items are already gone.
     */
    private void cancelDeleteStatus(boolean handleData) {
        isDeleteStatus = false;
        add_del_tool.setVisibility(View.VISIBLE);
        cancel_done_tool.setVisibility(View.GONE);
        if (handleData) {
            for (SKCtrlItem deletePictureItem : deletePictures) {
                deletePictureItem.setIsDelete(false);
            }
            deletePictures.clear();
            reload();
        }
    }

    /**
     * Items in the sub-control's order, so a picture's position here is the index updateCompleted
     * passes to RemoveItem.
     */
    private final ArrayList<SKCtrlItem> pictures = new ArrayList<SKCtrlItem>();
    /**
     * Items marked in delete mode, in click order; onItemClick keeps it in step with each item's
     * delete flag.
     */
    private final ArrayList<SKCtrlItem> deletePictures = new ArrayList<SKCtrlItem>();
    private boolean isSupportUpdate;
    private boolean isSupportUpload;
    private boolean isDeleteStatus;

    /**
     * 弹出删除提示框
     */
    private void showDeleteDialog() {
        // Confirming with nothing marked acts like the cancel button.
        if (deletePictures.size() == 0) {
            onClick(cancelBtn);
            return;
        }
        // Deletion is sent as event 31, so it is refused with a toast if that event is
        // unsupported.
        if (!isSupportUpdate) {
            Toast.makeText(context, R.string.event_not_support,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(
                String.format(
                        context.getString(R.string.ask_delete_message),
                        deletePictures.size()
                )
        );
        builder.setNegativeButton(context.getString(com.lxj.xpopup.R.string.cancel), null);
        builder.setPositiveButton(context.getString(com.lxj.xpopup.R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming only flags each marked item in the control and fires event 31
                        // once; the pictures are removed later in updateCompleted.
                        for (SKCtrlItem deletePicture : deletePictures) {
                            deletePicture.setIsDelete(true);
                            deletePicture.setIsRemote(true);
                            deletePicture.setIsUpLoaded(false);
                            SKControl.SetItem(pictureCtrlID, deletePicture.getItemIndex(), deletePicture); // 批量修改本地数据
                        }
                        SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 31);
                    }
                });
        builder.show();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setViewEnable(addBtn, enabled);
        // Delete stays disabled while there are no pictures, even when the view is enabled.
        setViewEnable(delBtn, enabled && !pictures.isEmpty());
    }

    @Override
    public void OnItemsChoiced(ArrayList<String> checkedlist, int type) {
        // The type argument is ignored; compression reports back through onImageCompressedDone.
        CellCtrlLoadData.compressImages(getContext(), checkedlist, this);
    }

    @Override
    public void OnNothingChoiced() {

    }

    @Override
    public void onImageCompressedDone(String[] newfiles) {
        // An empty result inserts nothing and fires no event.
        if (newfiles == null || newfiles.length == 0) {
            return;
        }
        for (String file : newfiles) {
            SKControl.InsertUploadItem(pictureCtrlID, file);
        }
        // The sub-control of type 86 decides the event: with empty text and upload supported it
        // fires 28, otherwise 31, or nothing if 31 is unsupported.
        int albumCtrl = SKControl.GetSubCtrlByType(getId(),
                86);
        SKJControl album = SKControl.SynchSKJControl(albumCtrl);
        if ((album.getCtrlText().length() == 0 || album.getCtrlText()
                .equals("")) && isSupportUpload) {
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 28);
        } else {
            if (!isSupportUpdate) {
                return;
            }
            SKCynoDex.HandleCellCtrlEvent(getCellbuID(), getId(), 31);
        }
    }

    public void updateCompleted(int index) {
        // In delete mode this call removes the marked pictures; otherwise it appends the item at
        // index.
        if (isDeleteStatus) {//处于删除状态下，是跟新数量，而不是添加数量
            int oldPage = viewPager.getCurrentItem();
            int deleteNumber = 0;
            // Walks from the end so each RemoveItem leaves the indexes still to visit unchanged,
            // and stops once as many items are removed as were marked; e.g. five pictures marked
            // at 1 and 3 remove 3, then 1, then break at 0.
            for (int i = pictures.size() - 1; i >= 0; i--) {
                if (deleteNumber < deletePictures.size()) {
                    SKCtrlItem item = pictures.get(i);
                    if (item.isIsDelete()) {
                        SKControl.RemoveItem(pictureCtrlID, i);
                        // Deletes both files the item names, for true and false, and recycles the
                        // bitmap cached under the true path, which getThumbImage loads.
                        String originalPath = item.getPictureFilePath(true);
                        FileUtil.deleteFile(originalPath);
                        FileUtil.deleteFile(item.getPictureFilePath(false));
                        removeAndRecycleBitmap(originalPath);
                        deleteNumber++;
                    }
                } else {
                    break;
                }
            }
            cancelDeleteStatus(false);
            // Rebuilds pictures from the control, so positions match its items again.
            selectOperaExce(); //重新加载
            SKLogger.i(this, "updateCompleted,delete number:" + deleteNumber
                    + ",oldPage:" + oldPage + ",getPages():" + getPages());
            // If the page shown no longer exists the pager jumps to the last one; e.g. ten
            // pictures at 9 per page, viewing page 1, less two deleted leaves one page, so page 0
            // is shown.
            if (oldPage >= getPages()) {
                //如果老界面序号大于等于删除后页面
                viewPager.setCurrentItem(getPages() - 1, false);
            }
            return;
        }
        // Only a new slot is accepted: at or past the list's end and inside the control's item
        // count; anything else is just logged.
        if (index >= pictures.size() && index < SKControl.GetItemCount(pictureCtrlID)) {
            SKCtrlItem item = SKControl.GetItem(pictureCtrlID, index);
            boolean isAddItem = pictures.isEmpty();
            if (!isAddItem) {
                // A repeat report of the item already last in the list, by atm id, is not added
                // twice.
                isAddItem = pictures.get(pictures.size() - 1).getAtmID() != item.getAtmID();
            }
            SKLogger.i(this, "updateCompleted,index:" + index + ",atmID:" + item.getAtmID()
                    + ",isAddItem:" + isAddItem);
            if (isAddItem) {
                pictures.add(item);
                // The first picture also switches the empty view to the pager; later ones only
                // redraw.
                if (pictures.size() == 1) {
                    resetEmptyAlbumUI();
                } else {
                    reload();
                }
            }
        } else {
            SKLogger.e(this, "updateCompleted,index:" + index
                    + ",isDeleteStatus:" + isDeleteStatus
                    + ",SKControl.GetItemCount(pictureCtrlID):" + SKControl.GetItemCount(pictureCtrlID)
                    + ",pictures.size():" + pictures.size());
        }
    }

    public void selectOperaExce() {
        SKLogger.i(this, "selectOperaExce,pictureCtrlID:" + pictureCtrlID);
        // No picture sub-control was found, so the lists are left as they are.
        if (pictureCtrlID == -1) {
            return;
        }
        pictures.clear();
        // Reloading from the control drops any marks as well.
        deletePictures.clear();
        SKJControl skjControl = SKControl.SynchSKJControl(pictureCtrlID);
        // If the control cannot be synched the lists stay empty and the UI is not refreshed.
        if (skjControl != null) {
            SKLogger.i(this, "selectOperaExce,skjControl itemcount:" + skjControl.getItemCount()
                    + ",ctrlText:" + skjControl.getCtrlText());
            for (int i = 0; i < skjControl.getItemCount(); i++) {
                SKCtrlItem item = skjControl.items.get(i);
                pictures.add(item);
            }
            resetEmptyAlbumUI();
        }
    }

    public void clearUIDatas() {
        // Clears only the pictures shown, then shows the empty view.
        pictures.clear();
        resetEmptyAlbumUI();
    }

    /**
     * Album (type 85) refresh from the engine, step 1: the photos shown are dropped.
     */
    @Override
    public void RemoveAllPhotos() {
        clearUIDatas();
    }

    /**
     * The layout the engine defined for this album; its picture size is what the engine scales
     * the photos to.
     */
    @Override
    public AlbumProperty GetAlbumProperty() {
        return _cellctrl.getAlbumProperty();
    }

    /**
     * Album refresh, step 2, once per photo the engine lists: the local file path and its state
     * (non-zero: uploaded). The photo is added after the ones shown.
     */
    @Override
    public void AppendPhotos(String path, int state) {
        SKCtrlItem item = new SKCtrlItem();
        item.setAtmFilePath(path);
        item.setAtmFileName(new File(path).getName());
        item.setIsUpLoaded(state != 0);
        // The index is the position in the list, e.g. the third photo appended gets 2;
        // getThumbImage passes it when it downloads a thumbnail.
        item.setItemIndex(pictures.size());
        pictures.add(item);
        // Each append refreshes the UI, and the first one replaces the empty view with the pager.
        resetEmptyAlbumUI();
    }

    /**
     * The engine has finished uploading: every photo shown counts as uploaded.
     */
    @Override
    public void UpLoadSuccess() {
        for (SKCtrlItem item : pictures) {
            item.setIsUpLoaded(true);
        }
        reload();
    }

    /**
     * Rounds up: 10 pictures at 9 per page give 1 + 1 = 2 pages, 9 give 1, and none give 0.
     */
    @Override
    public int getPages() {
        int TOTAL_SIZE = pictures.size();
        final int one_page_number = getOnePageSize();
        int i = TOTAL_SIZE % one_page_number == 0 ? 0 : 1;
        return TOTAL_SIZE / one_page_number + i;
    }

    @Override
    public GridView getGridViewByPagePosition(int position) {
        // Pages share the three grids by position, so pages 0, 3 and 6 use the same grid.
        return viewArrayList.get(position % 3);
    }

    @Override
    public SKCtrlItem getItem(int position) {
        return pictures.get(position);
    }

    /**
     * A missing thumbnail starts a download and returns null; once present it is loaded scaled to
     * the cell size.
     */
    @Override
    public Bitmap getThumbImage(SKCtrlItem item) {
        String thumbPath = item.getPictureFilePath(true);
        if (!FileUtil.isFileExist(thumbPath)) {
            SKCynoDex.DownloadPictureToLocal(item, pictureCtrlID,
                    item.getItemIndex(), 1);// 下载缩略图
            return null;
        } else {
            return getImage(thumbPath, image_width, image_height);
        }
    }

    @Override
    public int getPerfectWidth() {
        return image_width;
    }

    @Override
    public int getPerfectHeight() {
        return image_height;
    }

    /**
     * Both layouts set rows and columns to at least 1, so this is never zero and getPages never
     * divides by zero.
     */
    @Override
    public int getOnePageSize() {
        return row_number * column_number;
    }

    /**
     * Calls reload only when there are pictures to show.
     */
    private void resetEmptyAlbumUI() {
        if (pictures.isEmpty()) {
            setViewEnable(delBtn, false);
            emptyView.setVisibility(View.VISIBLE);
            pageContainer.setVisibility(View.GONE);
        } else {
            setViewEnable(delBtn, true);
            emptyView.setVisibility(View.GONE);
            pageContainer.setVisibility(View.VISIBLE);
            reload();
        }
    }

    /**
     * Refreshes each grid's page adapter first, then the pager adapter so the page count follows
     * getPages.
     */
    public void reload() {
        for (GridView gridView : viewArrayList) {
            Adapter adapter = gridView.getAdapter();
            if (adapter instanceof AlbumPagerAdapter.OnePageImageAdapter) {
                AlbumPagerAdapter.OnePageImageAdapter pageImageAdapter = (AlbumPagerAdapter.OnePageImageAdapter) adapter;
                pageImageAdapter.notifyDataSetChanged();
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the carousel step on the UI thread: in carousel mode a page holds one picture, so at
     * the last picture the index resets and the next page is 0; e.g. four pictures, on page 3, go
     * back to page 0 with a smooth scroll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPTATE_VIEWPAGER:
                    if (autoCurrIndex == pictures.size() - 1) {
                        autoCurrIndex = -1;
                    }
                    int nextPage = autoCurrIndex + 1;
                    if (nextPage != 0) {
                        viewPager.setCurrentItem(nextPage);
                    } else {
                        viewPager.setCurrentItem(nextPage, true);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
        }

        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {
            // ViewPager reports the leftmost visible page here, so once scrolling stops this is
            // the current page.
            autoCurrIndex = pos;
        }

        @Override
        public void onPageScrollStateChanged(int pos) {

        }
    };

    @Override
    public int getTotalSize() {
        return pictures.size();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Fires for user and carousel page changes alike; in carousel mode the control's selected
     * index follows the page before event 6 is sent.
     */
    @Override
    public void onPageSelected(int position) {
        SKLogger.d(this, "onPageSelected,position:" + position);
        int nViewID = getId();
        if (2 == showStyle) {//轮播广告图片
            SKControl.Ctrl_SetSingleSelIndex(nViewID, position);
        }
        // Recomputes GlobalData's bound values for this control before the event is handled.
        GlobalData.getInstance().CalcBingValue(nViewID, -1, false);
        SKEventParam CellEvent = new SKEventParam();
        CellEvent.setCellBUId(getCellbuID());
        CellEvent.setControlId(nViewID);
        CellEvent.setEvent(6);
        SKCynoDex.HandleCellCtrlEvent(CellEvent);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onItemClick(SKCtrlItem item) {
        SKLogger.e(this, "onItemClick");
        if (!isEnabled()) {
            return;
        }
        if (isDeleteStatus) {
            // Toggling the flag and the list together keeps deletePictures equal to the items
            // whose delete flag is set.
            item.setIsDelete(!item.isIsDelete());
            if (item.isIsDelete()) {
                deletePictures.add(item);
            } else {
                deletePictures.remove(item);
            }
            reload();
        } else {
            String pictureFilePath = item.getPictureFilePath(false);
            // A missing full-size file shows a loading toast and starts its download; an existing
            // file needs nothing here.
            if (!FileUtil.isFileExist(pictureFilePath)) {
                Toast.makeText(context, R.string.atm_is_loading, Toast.LENGTH_SHORT).show();
                startDownloadOriginPicture(item, pictureCtrlID);
            }
        }
        // Event 2 is fired for every click on an enabled view, in delete mode as well.
        int nViewID = getId();
        GlobalData.getInstance().CalcBingValue(nViewID, -1, false);
        SKEventParam CellEvent = new SKEventParam();
        CellEvent.setCellBUId(getCellbuID());
        CellEvent.setControlId(nViewID);
        CellEvent.setEvent(2);
        SKCynoDex.HandleCellCtrlEvent(CellEvent);
    }

    @Override
    public int getPicMode() {
        return picMode;
    }
}
