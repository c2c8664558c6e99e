/*
 * Embeds another business unit inside a cell view by placing a ContainerFragment in this view's
 * id. The unit id comes from the control's ActiveX source, or in loadContainerFragment from the
 * text of the subcontrol of type 100. Inside MainActivity_Phone, the fragment goes through the
 * child FragmentManager that ContainerFragment registered for the enclosing unit. It is tagged
 * with the unit id, so a repeat call shows the existing fragment instead of adding another. Under
 * any other FragmentActivity, the support manager replaces the view's content without a tag.
 */
package com.sk.ui.views.skContainer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cynodex.SKBusinessModule;
import com.cynodex.SKCellBU;
import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.ui.views.SKCellView;

/*
 * 容器视图界面
 */
public class SKContainerView extends SKCellView {
    /**
     * This is the root returned by inflating the container layout with attachToRoot true.
     */
    private View view;
    /**
     * This is the id of the unit shown inside this view. The constructor sets it from
     * getActiveXSource, and loadContainerFragment overwrites it.
     */
    private int _CellBUId;

    public SKContainerView(Context context, CellCtrl cellCtrl) {
        super(context, cellCtrl);
        _CellBUId = cellCtrl.getActiveXSource();
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // With attachToRoot true, the layout's children are added to this view itself, which then
        // serves as the fragment container found by getId().
        view = LayoutInflater.from(context).inflate(R.layout.sk_container_view, this, true);
    }


    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
        // The fragment transaction is deferred with post, so it runs after initWithCellCtrl
        // returns rather than during it.
        post(new Runnable() {
            @Override
            public void run() {
                // An invalid id is skipped silently here, while loadContainerFragment shows a
                // toast for the same case.
                if (!SKCellBU.IsValidCellBUID(_CellBUId)) {
                    return;
                }
                // The cast requires the context to be a FragmentActivity.
                FragmentActivity fragmentActivity = (FragmentActivity) getContext();
                CellInfoList root_cellinfo = SKBusinessModule.getModuleData();
                CellInfoEntity cellInfoEntity = root_cellinfo.getObjectById(_CellBUId);
                if (cellInfoEntity == null) {
                    // The placeholder entity is used when module data has no entry for the id.
                    // newInstance reads only the id, so its other fields do not affect the
                    // fragment.
                    cellInfoEntity = new CellInfoEntity();
                    cellInfoEntity.setId(_CellBUId);
                    cellInfoEntity.setIconPath("null");
                    cellInfoEntity.setViewstyle(0);
                    cellInfoEntity.setCellType(1);
                    cellInfoEntity.setTitle("");
                }
                ContainerFragment fragment = ContainerFragment.newInstance(cellInfoEntity);
                if (fragmentActivity instanceof MainActivity_Phone) {
                    // The manager is looked up by getCellbuID(), the enclosing unit, not by
                    // _CellBUId. When nothing is registered for that unit, nothing is added.
                    FragmentManager childFragmentManager = ((MainActivity_Phone) fragmentActivity).getChildFragmentManager(getCellbuID());
                    if (childFragmentManager == null)
                        return;
                    // The tag is the unit id as text, so unit 12 gives "12". An existing fragment
                    // is only shown; otherwise a new one replaces this view's content under that
                    // tag.
                    Fragment fragment1 = childFragmentManager.findFragmentByTag(String.valueOf(_CellBUId));
                    if(fragment1 != null){
                        childFragmentManager.beginTransaction().show(fragment1).commit();
                    }else {
                        childFragmentManager.beginTransaction().replace(getId(), fragment, String.valueOf(_CellBUId)).commit();
                    }
                } else {
                    // Without a tag, each call replaces the content with a new fragment.
                    fragmentActivity.getSupportFragmentManager().beginTransaction().replace(getId(), fragment).commit();
                }
            }
        });
    }

    public void loadContainerFragment() {
        // The subcontrol of type 100 holds the unit id as text. For example, "37" gives 37.
        // Non-numeric or null text makes parseInt throw before anything is posted, and the
        // previous id is kept.
        String ctrlTitle_str = SKControl.GetCtrlText(SKControl.GetSubCtrlByType(getId(), 100));
        Log.e("loadContainerFragment", "value:" + ctrlTitle_str);
        try {
            // The field is set before posting, so the runnable reads whatever value the field
            // holds when it runs.
            _CellBUId = Integer.parseInt(ctrlTitle_str);

            post(new Runnable() {
                @Override
                public void run() {
                    if (!SKCellBU.IsValidCellBUID(_CellBUId)) {
                        Toast.makeText(context, "无效的业务ID", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FragmentActivity fragmentActivity = (FragmentActivity) getContext();
                    CellInfoList root_cellinfo = SKBusinessModule.getModuleData();
                    CellInfoEntity cellInfoEntity = root_cellinfo.getObjectById(_CellBUId);
                    if (cellInfoEntity == null) {
                        cellInfoEntity = new CellInfoEntity();
                        cellInfoEntity.setId(_CellBUId);
                        cellInfoEntity.setIconPath("null");
                        cellInfoEntity.setViewstyle(0);
                        cellInfoEntity.setCellType(1);
                        cellInfoEntity.setTitle("");
                    }
                    ContainerFragment fragment = ContainerFragment.newInstance(cellInfoEntity);
                    if (fragmentActivity instanceof MainActivity_Phone) {
                        FragmentManager childFragmentManager = ((MainActivity_Phone) fragmentActivity).getChildFragmentManager(getCellbuID());
                        if (childFragmentManager == null)
                            return;
                        Fragment fragment1 = childFragmentManager.findFragmentByTag(String.valueOf(_CellBUId));
                        if (fragment1 != null) {
                            childFragmentManager.beginTransaction().show(fragment1).commit();
                        } else {
                            childFragmentManager.beginTransaction().replace(getId(), fragment, String.valueOf(_CellBUId)).commit();
                        }
                    } else {
                        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(getId(), fragment).commit();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
