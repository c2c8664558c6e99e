/*
 * Turns back-end data notifications into updates on the Android views of one cell, and passes view
 * events back to the back end. The message form of LoadOneControlDataFromBE reads an operation
 * code, cell id, control id, group index and item index from a byte stream. It resolves the
 * control, or its father, in the cell's CellCtrl list and calls the id form. The id form applies
 * enable, disable or hide to the view and then dispatches by control type to a per-type loader.
 * textChangedHanlder, onFocusChange and OnUpdateText move text between views and the back end and
 * trigger bound-value calculation. startScanner and startClouRFIDScanner register a receiver that
 * unregisters itself after one broadcast, while isScannering and mPictureCtrlID carry state from
 * starting a scan to its result.
 */
package com.sk.cellctrl.business;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.google.zxing.integration.android.IntentIntegrator;
import com.mivino.lang.SGByteStream;
import com.sk.basectrl.ISKEdit;
import com.sk.cfw.selsaria.R;
import com.sk.common.AlbumProperty;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlTag;
import com.sk.common.CommonTool;
import com.sk.common.CommonViewType;
import com.sk.common.HandlerMsgObject;
import com.sk.customize.SKUtil;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.pad.ISKAlbumCtrl;
import com.sk.ui.activitys.SKScanBarActivity;
import com.sk.ui.views.SKChartView;
import com.sk.ui.views.SKCheckBox;
import com.sk.ui.views.SKComboBox;
import com.sk.ui.views.SKComboBox_Pad;
import com.sk.ui.views.SKCustomCombo;
import com.sk.ui.views.SKPictureView;
import com.sk.ui.views.SKProgressBar;
import com.sk.ui.views.SKQRBarCodeView;
import com.sk.ui.views.SKRatingBar;
import com.sk.ui.views.SKSpinner;
import com.sk.ui.views.SKTextView;
import com.sk.ui.views.SKWebView;
import com.sk.ui.views.album.SKAlbum;
import com.sk.ui.views.attachment.SKAttachmentView;
import com.sk.ui.views.common.CompressImagesTask;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.ui.views.dateView.SKDoubleDateView;
import com.sk.ui.views.dateView.SKTimeView;
import com.sk.ui.views.editText.SKEditText_New;
import com.sk.ui.views.grid.SKTableView;
import com.sk.ui.views.radioButton.SKRadioButton;
import com.sk.ui.views.skButton.SKButton_New;
import com.sk.ui.views.skContainer.SKContainerView;
import com.sk.ui.views.tabView.SKTabView;
import com.sk.ui.views.timeAxis.SKTimeAxis;
import com.sk.ui.views.treeView.SKTreeView;
import com.sk.util.DeviceInfo;
import com.sk.util.SKLogger;
import com.sk.util.SKNFCDataManger;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no view references of its own; every lookup goes through the sink passed to the
 * constructor, so views that have not been created yet simply make the loaders return early.
 */
public class CellCtrlLoadData {
	public static final String FILTER_SCANER =  "FILTER_SCAN"; 
	public static final String SCANERRESULT_BOOLEAN = "SCANERRESULT_BOOLEAN";
	public static final String SCANERRESULT_STRING = "SCANERRESULT_STRING";
	public static final String SCANERRESULT_IMAGE_PATH = "SCANERRESULT_IMAGE_PATH";
	
	/**
	 * Actions and extras for the UHF reader flow; startClouRFIDScanner listens for both actions,
	 * and a result broadcast carries EPC and TID string arrays that are handed to
	 * GlobalData.JniClouRFIDData.
	 */
	public static final String FILTER_UHF_SCANER_RESULT = "FILTER_UHF_SCANER_RESULT";
	public static final String FILTER_UHF_SCANER_CANCEL = "FILTER_UHF_SCANER_CANCEL";
	public static final String RESULT_EPC_STRINGLIST = "RESULT_EPC_STRINGLIST";
	public static final String RESULT_TID_STRINGLIST = "RESULT_TID_STRINGLIST";
	
	/**
	 * Set once in the constructor; all findSubViewById calls in this class resolve control ids
	 * through it.
	 */
	private final ISKCellCtrlSink _ICellCtrl;
	private Map<Integer, Integer> containerMap = new HashMap<Integer, Integer>();

	public CellCtrlLoadData(ISKCellCtrlSink cellCtrlSink) {
		_ICellCtrl = cellCtrlSink;
	}

	/**
	 * Set by startScanner before the camera check and cleared first thing in onScannerResult, so a
	 * second startScanner call is ignored until a result arrives.
	 */
	private boolean isScannering = false;
	/**
	 * Decimal id, as a string, of the picture view that should receive the scanned image; it is
	 * assigned after initiateScan and parsed with Integer.parseInt in onScannerResult, which
	 * clears it after delivery.
	 */
	private String mPictureCtrlID;
	/*
	 * controlID 控件ID bLoadOriginalData 是否直接加载原始数据
	 * nGroupIndex 组index opera 消息 nItemIndex 控件子数据index bDataNotify
	 * notify或直接调用
	 */

	public boolean LoadOneControlDataFromBE(int controlID,
			boolean bLoadOriginalData, int nGroupIndex, int ot, int nItemIndex,
			boolean bDataNotify, CellCtrl cellCtrl) {
		// Returns false when neither the control's view nor its father's view is found, or when a
		// type 18 picture view is missing; every other path returns true, whether or not the
		// chosen loader succeeded.
		View v = _ICellCtrl.findSubViewById(controlID);
		// oldCtrlType keeps the control's own type, so the grid sub-control checks below still see
		// it after ctrlType is switched to the father's type.
		int ctrlType = SKControl.GetType(controlID);
		int oldCtrlType = ctrlType;
		
		// modifyControlID always stays the original id, so the grid, time-axis and tree loaders
		// learn which sub-control changed even when they are loaded through the father.
		int modifyControlID=controlID;
		int loadControlID = controlID; // 找不到控件时改用父控件ID加载
		// Types 99 and 100 first try a container reload. A missing view falls back to the father's
		// view for enable and hide, but they keep their own id and loader.
		if (ctrlType == 99||ctrlType == 100) {
			reloadContainerFragment(controlID, ot, bDataNotify);
		}
		// Fallback to the father: for a sub-control without its own view, v becomes the father's
		// view and loadControlID the father's id. If the father is of type 26, the switch then
		// runs the grid loader with modifyControlID still naming the sub-control.
		if (v == null) {
			int fartherID = SKControl.GetFatherID(controlID);
			SKLogger.e(this, "cant't find the view: controlID=" + controlID
					+ "; type= " + ctrlType+",fartherID:"+fartherID);
			v = _ICellCtrl.findSubViewById(fartherID);

			if (v == null) {
				// With no view at all, a type 2 control can still follow ot 19 and 20 through the
				// sink's navigate-button call before the method returns false.
				if (ctrlType == 2) {
					if (ot == 20) {
						_ICellCtrl.enableNavigateButtonById(controlID, false);
					} else if (ot == 19) {
						_ICellCtrl.enableNavigateButtonById(controlID, true);
					}
				}
				return false;
			}
			if (ctrlType != 99 && ctrlType != 100) {
				loadControlID = fartherID;
				ctrlType = SKControl.GetType(fartherID);
			}
		} 
		
		SKLogger.i(this,"LoadOneControlDataFromBE,SKControl.GetType(controlID) : "+ctrlType+",controlID:"+loadControlID+"; ot="+ot);
		// For a grid sub-type, visibility is restored inside the table for that one sub-control
		// rather than on the whole table view.
		if (ot == 19) { // 启用
			CommonTool.setEnabledAll(v, true);
			if (CommonViewType.IsGridSubType(oldCtrlType)) {
				if (v instanceof SKTableView) {
					((SKTableView) v)
							.HideOrEnableGridSubCtrl(controlID, false);
				}
			} else {
				v.setVisibility(View.VISIBLE);
			}
			
		} else if (ot == 20) { // 禁用
			// When ctrlType is 26, the table view is not disabled as a whole; only a grid
			// sub-control is disabled inside it, and a type 26 control that is not a grid sub-type
			// gets neither.
			if(ctrlType!=26){
				CommonTool.setEnabledAll(v, false);
			}else if (CommonViewType.IsGridSubType(oldCtrlType) && v instanceof SKTableView) {
				((SKTableView) v).DisableSubCtrl(controlID);
			}
			
		} else if (ot == 38) { // 隐藏
			// Mirrors the enable branch: a grid sub-control is hidden inside its table, and any
			// other view is set to GONE, so it takes no layout space.
			if (CommonViewType.IsGridSubType(oldCtrlType)) {
				if (v instanceof SKTableView) {
					((SKTableView) v).HideOrEnableGridSubCtrl(controlID, true);
				}
			} else {
				v.setVisibility(View.GONE);
			}
		} else if (ot == 25) {
			SKLogger.e(CellCtrlLoadData.class, "LoadOneControlDataFromBE::SK_OPERA_FORMAT_SELECT");
		}
		
		// The loader runs after the operation branch above for every ot, including enable, disable
		// and hide, and always with loadControlID, which may be the father's id.
		switch (ctrlType) {
		case 2:
			break;
		case 3:
			LoadStaticFromBE(loadControlID, bDataNotify);
			break;
		case 4:
		case 5:
			LoadEditFromBE(loadControlID, ot, bDataNotify, bLoadOriginalData,
					false, false);
			break;
		case 8:
			LoadComboxDataFromBE(loadControlID,ot, bLoadOriginalData, bDataNotify);
			break;
		case 7:
			loadRadioButtonDataFromBE(loadControlID, ot, bLoadOriginalData, bDataNotify);
			break;
		case 17:
			LoadDateTimeFromBE(ot, loadControlID, bDataNotify);
			break;
		case 6:
			LoadCheckBoxFromBE(loadControlID, bDataNotify);
			break;
			
		case 26:
			LoadGridDataFromBE(loadControlID,modifyControlID, ot,bDataNotify);
			break;
			
		case 85:
			LoadAlbumDataFromBE(loadControlID, ot, bLoadOriginalData, bDataNotify);
			break;
		// With a notify, the full attachment loader runs; without one, the two-argument loader
		// runs only for ot 0, and any other ot does nothing.
		case 22:
			if (bDataNotify) {
				loadAttachmentDataFromBE(loadControlID, ot, bLoadOriginalData,
					bDataNotify);
			} else if (!bDataNotify && ot == 0) {
				loadAttachmentDataFromBE(loadControlID, ot);
			}
			
			break;
		case 99:
			loadActiveHostDataFromBE(loadControlID, ot, bLoadOriginalData,
					bDataNotify);
			break;
		case 100:
			loadActiveHostDataBySubFromBE(loadControlID, ot, bLoadOriginalData,
					bDataNotify);
			break;
		case 11://hyperLink
			LoadHyperLinkFromBE(loadControlID,bDataNotify);
			break;
		case 56:
			LoadProgressDataFromBE(loadControlID, ot, bDataNotify);
			break;
		case 132:
			LoadTimeAxisDataFromBE(loadControlID,modifyControlID, ot, bDataNotify);
			break;
		case 14:
			LoadTreeViewDataFromBE(loadControlID,modifyControlID, ot, bDataNotify);
			break;
		case 125:
			LoadThumbAlbumDataFromBE(loadControlID, ot, nItemIndex, bDataNotify);
			break;
		case 42:
			LoadChartDataFromBE(loadControlID, ot, bLoadOriginalData, bDataNotify);
			break;
		case 104:
			LoadMarkScoreFromBE(loadControlID, ot, bLoadOriginalData, bDataNotify);
			break;
		case 54:
		case 57:
			LoadQRBarCodeFromBE(loadControlID, bDataNotify);
			break;
		case 105:
			LoadCustomComboxDataFromBE(loadControlID, ot, bLoadOriginalData, bDataNotify);
			break;
		case 129:
			LoadTabDataFromBE(loadControlID, bDataNotify);
			break;
		case 18:
			// Unlike the other loaders, a missing picture view makes the whole method return
			// false.
			SKPictureView mPictureView = (SKPictureView)_ICellCtrl.findSubViewById(loadControlID);
			if(mPictureView == null){
				SKLogger.d(this, "Can't find the SKPictureViewNew, return false!");
				return false;
				
			}
			mPictureView.loadPictureFromBE(ot, bDataNotify);
			break;
			
		default:
			break;
		}
		// Runs after the loader so the view's own enabled flag ends up matching
		// SKControl.GetEnable for loadControlID, whatever ot 19 or 20 set above.
		if (v != null) {
			v.setEnabled(SKControl.GetEnable(loadControlID)); // Toogle控件自身的Enabled属性
		}
		return true;
	}

	/**
	 * Sets the hyperlink text only on a data notify; it returns false when the view is missing or
	 * there is no notify, and true after the text is set.
	 */
	private boolean LoadHyperLinkFromBE(int nCtrlID, boolean bDataNotify) {
		boolean bNeedRepaint = false;
		SKTextView skTextView = (SKTextView) _ICellCtrl
				.findSubViewById(nCtrlID);
		if (skTextView == null || !bDataNotify) {
			return bNeedRepaint;
		}
			/*
			 * 仅仅改的加载文本
			 */
		String strHyperLink = SKControl.GetCtrlText(nCtrlID);
		SKLogger.i(this, "LoadHyperLinkFromBE nCtrlID: "
				+ nCtrlID + " Hyperlink is " + strHyperLink);
			skTextView.SetHyperLinkText(strHyperLink);
		return true;
	}

	/**
	 * Checks the box only when the control text is exactly "1"; any other text, such as "0" or "",
	 * unchecks it. bDataNotify is not consulted.
	 */
	private boolean LoadCheckBoxFromBE(int nCtrlID, boolean bDataNotify) {
		SKCheckBox tgBtn = (SKCheckBox) _ICellCtrl
				.findSubViewById(nCtrlID);
		SKLogger.e(this, "LoadCheckBoxFromBE nCtrlID:"+nCtrlID);
		if (tgBtn == null) {
			return false;
		}
		String strValue = SKControl.GetCtrlText(nCtrlID);
		if (strValue.equals("1")) {
			tgBtn.setChecked(true);
		} else {
			tgBtn.setChecked(false);
		}
		return true;
	}
	
	/**
	 * Handles two date view classes by instanceof; any other view, including none, is skipped, and
	 * the method returns true in every case.
	 */
	private boolean LoadDateTimeFromBE(int ot, int nCtrlID, boolean bDataNotify) {
		if (_ICellCtrl.findSubViewById(nCtrlID) instanceof SKTimeView) {
			SKTimeView dateview = (SKTimeView)_ICellCtrl.findSubViewById(nCtrlID);;
			dateview.LoadDateTimeFromBE(ot, bDataNotify);
		} else if (_ICellCtrl.findSubViewById(nCtrlID) instanceof SKDoubleDateView) {
			SKDoubleDateView dateView = (SKDoubleDateView)_ICellCtrl.findSubViewById(nCtrlID);
			dateView.LoadDateTimeFromBE(ot, bDataNotify);
		}
		return true;
    }
	
	/**
	 * @param nCtrlID 静态控件id
	 */
	@SuppressWarnings("static-access")
	private void LoadStaticFromBE(int nCtrlID, boolean bDataNotify) {
		SKTextView tv1 = (SKTextView) _ICellCtrl
				.findSubViewById(nCtrlID);
		if (tv1 == null) {
			return;
		}
		
		tv1.loadStaticDataFromBE(bDataNotify);
	}

	private void LoadQRBarCodeFromBE(int nCtrlID, boolean bDataNotify) {
		SKQRBarCodeView view = (SKQRBarCodeView) _ICellCtrl.findSubViewById(nCtrlID);
		if (view == null) {
			return;
		}
		view.loadQRBarCodeFromBE();
	}

	private void LoadTabDataFromBE(int nCtrlID, boolean bDataNotify) {
		SKTabView view = (SKTabView) _ICellCtrl.findSubViewById(nCtrlID);
		if (view == null) {
			return;
		}
		view.loadTabDataFromBE(bDataNotify);
	}

	/**
	 * Fetches the edit's display data from SKCynoDex.LoadEditDataDeal, passing the edit's current
	 * focus state. The reads below must match the order the back end writes them in: text colour,
	 * back colour, text, fill colour and default value. The fill colour is only logged.
	 */
	public boolean LoadEditFromBE(int nCtrlID, int ot, boolean bDataNotify,
			boolean bLoadOriData, boolean bFocus, boolean bIgnoreInit) {
		SKEditText_New et1 = (SKEditText_New) _ICellCtrl.findSubViewById(nCtrlID);
		if (et1 == null) {
			SKLogger.d(this, "LoadEditFromBE : ISKEdit is null!,nCtrlID:"+nCtrlID);
			return false;
		}
		// A null result skips the view update, but a notify still triggers the bound-value
		// calculation below.
		byte[] lpReturn  = SKCynoDex.LoadEditDataDeal(nCtrlID, ot, bDataNotify, bLoadOriData,et1.isFocused(),bIgnoreInit);
		if(lpReturn!=null){
			SGByteStream os = new SGByteStream(lpReturn, 0,lpReturn.length, true);
			int clrText = os.readInt();
			int clrBack = os.readInt();
			
			String strText = os.readString();
			int clrFill = os.readInt();
			String strDefValue = os.readString();
			SKLogger.d(this, "LoadEditFromBE update text is: " + strText+",strDefValue:"+strDefValue+",bDataNotify:"+bDataNotify+",clrFill:"+clrFill+",ctrlID:"+nCtrlID);
			// On a notify the keyboard-input flag is cleared before SetText, so the text set next
			// is not marked as typed input.
			if(bDataNotify){
				et1.SetIsKeyBoardInput(false);
			}
			
			et1.SetText(strText);
			// With empty text the default value is shown as a hint instead, for example strText ""
			// with strDefValue "0" leaves the field empty with hint "0".
			if(strText.equals("")){
				et1.SetHint(strDefValue);
			}
			
			// A colour value of 16777215 leaves the current colour unchanged; any other value is
			// converted with SKUIUtil.convertBEColor and applied.
			if(clrText != 16777215){
				et1.SetTextColor(SKUIUtil.convertBEColor(clrText));
			}
			if(clrBack != 16777215){
				et1.setBackgroundColor(SKUIUtil.convertBEColor(clrBack));
			}
		}
		
		// Row index -1 asks for the bound-value calculation on the whole control rather than on
		// one grid row.
		if (bDataNotify){
			GlobalData.getInstance().CalcBingValue(nCtrlID, -1, false);
		}
		return true;

	}
	
	

	/**
	 * Delegates to the rating bar whatever ot and the flags are; only a missing view returns
	 * false.
	 */
	public boolean LoadMarkScoreFromBE(int nCtrlID, int ot, boolean bDataNotify, boolean bLoadOriData) {
		SKRatingBar markscore = (SKRatingBar) _ICellCtrl
				.findSubViewById(nCtrlID);
		if (markscore == null) {
			SKLogger.e(this,
					"LoadMarkScroeFromBE SKRatingBar is null!,nCtrlID:" + nCtrlID);
			return false;
		}
		
		markscore.loadDataFromBE();
		
		return true;

	}
	
	
	@SuppressWarnings("static-access")
	private boolean LoadComboxDataFromBE(int nCtrlID,int ot,
			boolean bLoadOriginalData, boolean bDataNotify) {
		// Picks the pad or phone combo class with DeviceInfo.isPad, so exactly one of the two
		// references is looked up and the other stays null. Each later use branches on the same
		// test.
		SKComboBox skComboBox = null;
		SKComboBox_Pad skComboBox_pad = null;
		if(DeviceInfo.isPad()){
			skComboBox_pad =  (SKComboBox_Pad) _ICellCtrl.findSubViewById(nCtrlID);
		}else{
			skComboBox = (SKComboBox) _ICellCtrl.findSubViewById(nCtrlID);
		}
		SKLogger.i(this, "LoadComboxDataFromBE:nCtrlID:"+nCtrlID+",ot:"+ot+",bLoadOriginalData:"+bLoadOriginalData+",bDataNotify:"+bDataNotify);
		if (skComboBox_pad == null && skComboBox == null) {
			SKLogger.e(this, "LoadComboxDataFromBE:  SpinnerView == null");
			return false;
		} 
			// A combo view with no synced SKJControl returns false without touching the view.
			SKJControl skjControl = SKControl.SynchSKJControl(nCtrlID);
			if (skjControl != null) {
				ArrayList<SKSpinerItem> data = new ArrayList<SKSpinerItem>();
				
				// base shifts item indexes when a select-all entry takes index 0, for example with
				// the select-all entry on, comboitems[0] gets index 1 and comboitems[2] gets index
				// 3.
				int base = 0;// 全选数据占用一个index
				if (skjControl.isAllData()) {
					base = 1;
					
					String AllItemName = skjControl.getAllItemName();
					String AllItemValue = skjControl.getAllItemValue();
					SKLogger.e(this,
							"LoadComboxDataFromBE::isAllItemValueNull is "
									+ skjControl.isAllItemValueNull()
									+ " AllItemName is " + AllItemName
									+ " AllItemValue is " + AllItemValue);
					SKSpinerItem itrm = null;
					
					// The select-all entry's value is "" when the back end marks it null, and
					// AllItemValue otherwise; the third argument is 1 for multi-select and 0 for
					// single select.
					if (skjControl.isAllItemValueNull()) {
						String value = "";
					itrm = new SKSpinerItem(AllItemName, 
									value,
									((skjControl.isMutilSelect()) ? 1 : 0), 0);
					}else{
					itrm = new SKSpinerItem(AllItemName, 
									AllItemValue,
									((skjControl.isMutilSelect()) ? 1 : 0), 0);
					}
					itrm.setShowAllDataNullText(skjControl.isAllDataShowNull());
					data.add(itrm);
				}
				
				for (int i = 0; i < skjControl.comboitems.size(); i++) {
					SKSpinerItem item = skjControl.comboitems.get(i);
					String text = item.GetText();
					String value = item.GetValue();
					SKSpinerItem itrm = new SKSpinerItem(text, value,
							((skjControl.isMutilSelect()) ? 1 : 0), i + base);
					data.add(itrm);
				}
				
				if(DeviceInfo.isPad()){
					skComboBox_pad.setComboData(data);
				}else{
					skComboBox.setComboData(data);
				}
				
				// 控件值可能是以;号分隔的多个值，需要切分后逐个匹配数据源
				SKLogger.i(this, "LoadComboxDataFromBE skjControl.GetID:"+skjControl.getCtrlId()+", getCtrlText():"+skjControl.getCtrlText());
				// Wrapping in semicolons makes matches whole-value only: control text "a;b"
				// becomes ";a;b;", so value "a" matches ";a;" but value "ab" does not. Empty
				// control text becomes ";;", which matches only an item whose value is "".
				String checkText = ";" + skjControl.getCtrlText() + ";";
				StringBuffer displayText = new StringBuffer();

				// Example: items (X,"1"), (X,"2"), (Y,"3") with control text "1;2;3". The first X
				// is selected and displayText becomes "X;". The second X matches by value but
				// ";X;" is already present, so it is skipped. Y then makes displayText "X;Y;".
				for (int i = 0; i < data.size(); i++) {// 数据可能不唯一，同一文本只选中一次
					SKSpinerItem skSpinerItem = data.get(i);
					// An item is selected only if its value is in checkText and its text is not
					// already a whole segment of displayText. Items that repeat a text are therefore
					// shown once, even when several values match.
					skSpinerItem.setSelect(checkText.contains(";" + skSpinerItem.GetValue() + ";")&&!(";" + displayText.toString()).contains(";" + skSpinerItem.GetText() + ";"));
					if (skSpinerItem.isSelect()) {
						displayText.append(skSpinerItem.GetText() + ";");
					}
				}
				
				// Drops the trailing separator, so "X;Y;" is shown as "X;Y"; with nothing selected
				// the buffer is empty and the text is set to "".
				if (displayText.length() >= ";".length()) {// 清除最后一个分号
					displayText.delete(displayText.length()-";".length(), displayText.length());
				}
				
				if (DeviceInfo.isPad()) {
					skComboBox_pad.setText(displayText.toString());
				} else {
					skComboBox.setText(displayText.toString());
				}
								
				//控件取值计算
				int nRowIndex=-1;
				// The value calculation runs after the display text is set, with row index -1 for
				// the whole control.
				GlobalData.getInstance().JniCalculateControlValue(nCtrlID, nRowIndex,false);
				return true;
			} else {
				return false;
			}
	}
	
	/**
	 * Builds the same item list as LoadComboxDataFromBE, including the shifted indexes, but leaves
	 * selection and display text to SKCustomCombo.LoadDataFromBE after setComboData.
	 */
	private boolean LoadCustomComboxDataFromBE(int nCtrlID,int ot,
			boolean bLoadOriginalData, boolean bDataNotify) {
			SKCustomCombo skComboBox = (SKCustomCombo) _ICellCtrl.findSubViewById(nCtrlID);
			SKLogger.i(this, "LoadCustomComboxDataFromBE:nCtrlID:"+nCtrlID+",ot:"+ot+",bLoadOriginalData:"+bLoadOriginalData+",bDataNotify:"+bDataNotify);
		
		if (skComboBox == null) {
			SKLogger.e(this, "LoadCustomComboxDataFromBE:  SpinnerView == null");
			return false;
		} 
			SKJControl skjControl = SKControl.SynchSKJControl(nCtrlID);
			if (skjControl != null) {
				ArrayList<SKSpinerItem> data = new ArrayList<SKSpinerItem>();
				
				int base = 0;// 全选数据占用一个index
				if (skjControl.isAllData()) {
					base = 1;						
					String AllItemName = skjControl.getAllItemName();
					String AllItemValue = skjControl.getAllItemValue();
					SKLogger.e(this,"LoadCustomComboxDataFromBE::isAllItemValueNull is "+ skjControl.isAllItemValueNull()
									+ " AllItemName is " + AllItemName
									+ " AllItemValue is " + AllItemValue);
					SKSpinerItem itrm = null;
					
					if (skjControl.isAllItemValueNull()) {
						String value = "";
					itrm = new SKSpinerItem(AllItemName, 
									value,
									((skjControl.isMutilSelect()) ? 1 : 0), 0);
					}else{
					itrm = new SKSpinerItem(AllItemName, 
									AllItemValue,
									((skjControl.isMutilSelect()) ? 1 : 0), 0);
					}
					itrm.setShowAllDataNullText(skjControl.isAllDataShowNull());
					data.add(itrm);
				}
				
				for (int i = 0; i < skjControl.comboitems.size(); i++) {
					SKSpinerItem item = skjControl.comboitems.get(i);
					String text = item.GetText();
					String value = item.GetValue();
					SKLogger.i(CellCtrlLoadData.class,"LoadCustomComboxDataFromBE  text:"+text+" value:"+value+" i:"+i);
					SKSpinerItem itrm = new SKSpinerItem(text, value,
							((skjControl.isMutilSelect()) ? 1 : 0), i + base);
					data.add(itrm);
				}
			
				skComboBox.setComboData(data);
				skComboBox.LoadDataFromBE(ot, bDataNotify);
				return true;
			} else {
				return false;
			}
	}

	/**
	 * ot 40 returns before any lookup. After the lookup, ot 9 marks item nItemIndex complete, ot 8
	 * runs the album's select operation, ot 10 clears its UI data, and any other ot does nothing.
	 */
	private void LoadThumbAlbumDataFromBE(int nCtrlID, int ot, int nItemIndex,boolean bDataNotify) {
		if(ot == 40){
			return;
		}
		SKAlbum albumview = (SKAlbum) _ICellCtrl
				.findSubViewById(nCtrlID);
		SKLogger.i(this, "AlbumView.LoadThumbAlbumDataFromBE,ot:" + ot);
		if (albumview == null) {
			SKLogger.e(this, "LoadThumbAlbumDataFromBE AlbumView is null!");
			return;
		}
		if(ot == 9){
			albumview.updateCompleted(nItemIndex);
			return;
		}
		if(ot == 8) {
			albumview.selectOperaExce();
			return ; 
		}
		if (ot == 10) {
			albumview.clearUIDatas(); 
		} 
	}
	
	/**
	 * Reloads the radio button only on a data notify; without one it returns true and leaves the
	 * view unchanged.
	 */
	private boolean loadRadioButtonDataFromBE(int nCtrlID,int ot,
			boolean bLoadOriginalData, boolean bDataNotify) {
		SKLogger.d(this, "loadRadioButtonDataFromBE nCtrlID:"+nCtrlID+", bDataNotify:"+bDataNotify);
		SKRadioButton radioButton = (SKRadioButton) _ICellCtrl.findSubViewById(nCtrlID);
		if (radioButton == null) {
			SKLogger.e(this, "loadRadioButtonDataFromBE radioButton is null!");
			return false;
		}
		
		if (bDataNotify) {
			radioButton.loadRadioButtonDataFromBE();
		}
		return true;
	}

	/**
	 * ot 40 returns true without a lookup. ot 0 or 8 clears the album and fetches records sized to
	 * the album's picture width and height; ot 6 or 9 reports an upload success; other ot values
	 * change nothing.
	 */
	private boolean LoadAlbumDataFromBE(int nCtrlID, int ot,
			boolean bLoadOriginalData, boolean bDataNotify) {
		if(ot == 40){
			return true;
		}
		ISKAlbumCtrl AlbumView = (ISKAlbumCtrl) _ICellCtrl
				.findSubViewById(nCtrlID);
		if (AlbumView == null) {
			SKLogger.e(this, "LoadAlbumDataFromBE AlbumView is null!");
			return false;
		}

		if (ot == 8 || ot == 0) {
			AlbumView.RemoveAllPhotos();
			AlbumProperty propety = AlbumView.GetAlbumProperty();
			byte[] lpReturn = SKCynoDex.LoadAlbumFromBEDeal(nCtrlID,
					propety.getnPicWidth(), propety.getnPicHeight(), ot);
			if (lpReturn != null) {
				SGByteStream os = new SGByteStream(lpReturn, 0,
						lpReturn.length, true);
				// Stream layout: an item count, then per item an unused type int, a path string
				// and a state int. For ot 8 the records are read but not appended, so the album is
				// left empty after RemoveAllPhotos.
				int nItemCount = os.readInt();
				SKLogger.i(this, "nItemCount = " + nItemCount);
				for (int i = 0; i < nItemCount; i++) {
					os.readInt(); // 图片类型，未使用
					String path = os.readString();
					int state = os.readInt();
					if (ot == 0) {
						AlbumView.AppendPhotos(path, state);
					}

				}
			}
		} else if (ot == 6 || ot == 9) {
			SKLogger.i(this, "AlbumView.UpLoadSuccess");
			AlbumView.UpLoadSuccess();
		}
		return true;

	}
	
	/**
	 * ot 8 calls SKControl.initAttachementDataDel before the notify check, so it runs even when no
	 * reload follows.
	 */
	private void loadAttachmentDataFromBE(int nCtrlID, int ot,
			boolean bLoadOriginalData,boolean bDataNotify) {
		if (ot == 8) {
			SKControl.initAttachementDataDel(nCtrlID);
		}
		if (!bDataNotify) {
			return;
		}
		SKAttachmentView listView = (SKAttachmentView) _ICellCtrl
				.findSubViewById(nCtrlID);
		if (listView == null) {
			return;
		}
		listView.loadDataFromBE();
	}

	/**
	 * Reloads the attachment list whatever ot is; the dispatcher uses it only for a non-notify
	 * with ot 0.
	 */
	private void loadAttachmentDataFromBE(int nCtrlID, int ot) {
		SKAttachmentView listView = (SKAttachmentView) _ICellCtrl
				.findSubViewById(nCtrlID);
		if (listView == null)
			return;
		listView.loadDataFromBE();
	}
	
	/**
	 * Acts only when the control's view is an SKWebView. The URL is the text of this control's
	 * type 100 sub-control, and an empty or null text only logs.
	 */
	private void loadActiveHostDataFromBE(int nCtrlID, int ot,
			boolean bLoadOriginalData, boolean bDataNotify) {
		if (_ICellCtrl.findSubViewById(nCtrlID) instanceof SKWebView) {
			SKWebView activeHost = (SKWebView) _ICellCtrl
					.findSubViewById(nCtrlID);
			if (activeHost == null) {
				SKLogger.d(this, "loadActiveHostDataFromBE, activeHost is null");
				return;
			}
			String value = SKControl.GetCtrlText(SKControl.GetSubCtrlByType(
					nCtrlID, 100));
			if (value != null && value.length() > 0) {
				SKLogger.d(this, "the url is: [" + value + "]");
				activeHost.loadWebPageWithString(value, nCtrlID);
			} else {
				SKLogger.d(this, "Error url address!");
			}
		}
	}
	
	/**
	 * Runs only for ot 40 and only on an SKContainerView. The type 100 sub-control's text must
	 * parse as an int, so "12" loads the fragment while "" or "abc" prints a stack trace and
	 * returns. The dispatcher calls this with the original id before any father fallback.
	 */
	private void reloadContainerFragment(int nCtrlID, int ot, boolean bDataNotify){
		if(ot != 40)
			return;
		if (_ICellCtrl.findSubViewById(nCtrlID) instanceof SKContainerView) {
			
			String value = SKControl.GetCtrlText(SKControl.GetSubCtrlByType(
					nCtrlID, 100));
			try {
				Integer.parseInt(value); // 值必须是数字才加载
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
					SKContainerView skContainerView = ((SKContainerView) _ICellCtrl
							.findSubViewById(nCtrlID));
					skContainerView.loadContainerFragment();
			
		}
	}

	/**
	 * The reverse of loadActiveHostDataFromBE: this control's own text is the URL, and the web
	 * view and the id passed with it are the father's.
	 */
	private void loadActiveHostDataBySubFromBE(int nCtrlID, int ot,
			boolean bLoadOriginalData, boolean bDataNotify) {
		int fatherID = SKControl.GetFatherID(nCtrlID);
		SKWebView activeHost = (SKWebView) _ICellCtrl.findSubViewById(fatherID);
		if (activeHost == null) {
			SKLogger.d(this, "loadActiveHostDataBySubFromBE, sub activeHost is null");
			return;
		}
		String value = SKControl.GetCtrlText(nCtrlID);
		if (value != null && value.length() > 0) {
			SKLogger.d(this, "the url is: " + value);
			activeHost.loadWebPageWithString(value, fatherID);
		} else {
			SKLogger.d(this, "Error url address!");
		}
	}
	
	private boolean LoadChartDataFromBE(int nCtrlID, int ot,
			boolean bLoadOriginalData, boolean bDataNotify) {
		// An SKChartView found for the id loads its own data; no view at all returns false.
		View view = _ICellCtrl.findSubViewById(nCtrlID);
		if (view instanceof SKChartView) {
			((SKChartView)view).LoadChartDataFromBE();
		}else {
			SKChartView chartView = (SKChartView) _ICellCtrl.findSubViewById(nCtrlID);
			if (chartView == null) {
				SKLogger.d(this, "LoadChartDataFromBE, chartView is null");
				return false;
			}
			chartView.setChartMultiColumnSize(SKControl.GetChartMultiColumnSize(nCtrlID));
			
			if (chartView.getChartMultiColumnSize()>1 && chartView.getChartType() == 0) {
				chartView.setChartType(5);
			}
			
			chartView.clearData();
			if (chartView.getChartType()==7 || chartView.getChartType()==6 || chartView.getChartType()==5) {
				chartView.generateMutliRecordCategory();
			}else {
				chartView.generateRecordArray();
			}
			chartView.reloadView();
		}
		return true;
	}

	/**
	 * Passes both ids so the table can tell its own id from the sub-control that changed; a view
	 * that is not an SKTableView, including none, returns false.
	 */
	private boolean LoadGridDataFromBE(int controlID, int modifyControlID, int ot, boolean bDataNotify) {
		SKLogger.i(this, "LoadGridDataFromBE: controlID=" + controlID+";modifyControlID= "+modifyControlID
				+",ot:"+ot+",bDataNotify:"+bDataNotify);
		View gridView = _ICellCtrl.findSubViewById(controlID);
		if (!(gridView instanceof SKTableView)) {
			SKLogger.e(this, "LoadGridDataFromBE, SKTableView is null controlID="+controlID);
			return false;
		}
		((SKTableView)gridView).LoadGridDataFromBE(controlID,modifyControlID, ot,bDataNotify);
		return true;
	}

	/**
	 * Loads only an SKTimeAxis view for the id; modifyControlID and ot are only logged here.
	 */
	private boolean LoadTimeAxisDataFromBE(int controlID,int modifyControlID, int ot, boolean bDataNotify) {
		SKLogger.i(this, "LoadTimeAxisDataFromBE: controlID=" + controlID+";modifyControlID= "+modifyControlID
				+",ot:"+ot+",bDataNotify:"+bDataNotify);
		View timeAxis = _ICellCtrl.findSubViewById(controlID);
		if (!(timeAxis instanceof SKTimeAxis)) {
			SKLogger.e(this, "LoadTimeAxisDataFromBE, SKTimeAxis is null controlID="+controlID);
			return false;
		}
		(( SKTimeAxis)timeAxis).LoadTimeAxisDataFromBE(bDataNotify);
		return true;
	}
	
	/**
	 * Loads only an SKTreeView view for the id; as with the time axis, modifyControlID and ot are
	 * only logged.
	 */
	private boolean LoadTreeViewDataFromBE(int controlID,int modifyControlID, int ot, boolean bDataNotify) {
		SKLogger.i(this, "LoadTreeViewDataFromBE: controlID=" + controlID+";modifyControlID= "+modifyControlID
				+",ot:"+ot+",bDataNotify:"+bDataNotify);
		View timeAxis = _ICellCtrl.findSubViewById(controlID);
		if (!(timeAxis instanceof SKTreeView)) {
			SKLogger.e(this, "LoadTreeViewDataFromBE, SKTreeView is null controlID="+controlID);
			return false;
		}
		(( SKTreeView)timeAxis).LoadTreeViewDataFromBE(bDataNotify);
		return true;
	}
		
	/**
	 * The progress bar receives ot and the notify flag; a view of another class, or none, returns
	 * false.
	 */
	private boolean LoadProgressDataFromBE(int controlID,  int ot,
			boolean bDataNotify) {
		SKLogger.i(this, "LoadProgressDataFromBE: controlID=" + controlID+",ot:"+ot+",bDataNotify:"+bDataNotify);
		View progressBar = _ICellCtrl.findSubViewById(controlID);
		if (!(progressBar instanceof SKProgressBar)){
			return false;
		}
		(( SKProgressBar)progressBar).LoadProgressDataFromBE(ot, bDataNotify);
		return true;
	}
	
	/**
	 * Runs compression on AsyncTask.THREAD_POOL_EXECUTOR so it can overlap other AsyncTasks
	 * instead of queuing on the serial default executor. The handler is set before execution so it
	 * is in place when the task reports back.
	 */
	public  static void compressImages(Context context, ArrayList<String> filepaths,CompressImagesTask.ICompressImageTaskHandler handler){
		CompressImagesTask task = new CompressImagesTask(filepaths, context);
		task.setHandler(handler);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	
	
	/**
	 * The message body must hold five ints in this order: ot, cell id, control id, group index and
	 * item index. A message for another cell returns false before any lookup.
	 */
	public boolean LoadOneControlDataFromBE(HandlerMsgObject msgobj,
			List<CellCtrl> listCellCtrl,final int cellbu) {
		byte[] lpData = msgobj.getData();
		SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
		int ot = os.readInt();
		int cellbuID = os.readInt();
		int controlID = os.readInt();
		int nGroupIndex = os.readInt();
		int nItemIndex = os.readInt();
		SKLogger.i(this,"LoadOneControlDataFromBE(HandlerMsgObject msgobj),cellbuID:"+cellbuID+",cellbu:"+cellbu+",ot:"+ot+",controlID:"+controlID+", size:"+listCellCtrl.size());
		if(cellbu != cellbuID){
			SKLogger.e(this,"LoadOneControlDataFromBE are not the same cellbu!");
			return false;
		}
		// When the control has no CellCtrl, its father's is used; the original controlID is still
		// what gets loaded below.
		CellCtrl ctrl= getCellCtrl(listCellCtrl, controlID);
		if(ctrl==null){
			int FatherID=SKControl.GetFatherID(controlID);
			CellCtrl ctrlFather=getCellCtrl(listCellCtrl, FatherID);
			if(ctrlFather==null){
				SKLogger.e(this, "LoadOneControlDataFromBE getCellCtrl listCellCtrl ctrl is null:"+controlID);
				// 定时器控件找不到对应的控件，在此单独处理其启动和停止
				if (SKControl.GetType(controlID) == 45) {
					if(ot==19){
                         if(GlobalData.getInstance().m_DelayTimer.get(controlID) == null){
                         	return false;
                         }
                       int DelayTime=GlobalData.getInstance().m_DelayTimer.get(controlID);
                       GlobalData.getInstance().setTimerInfo(DelayTime,cellbuID,controlID);
                       GlobalData.getInstance().bindLocalService();
                     	return true;
                     }
                     else if(ot==20){
                     	GlobalData.getInstance().stopLocalService();
                     	return true;
                     }
				}
				return false;
			}else {
				ctrl = ctrlFather;
				SKLogger.i(this, "LoadOneControlDataFromBE getCellCtrl listCellCtrl ctrl is null:"+controlID+",father id:"+ctrlFather.GetID());
			}
		}
		
		// Type 26 controls, which may be the father here, skip ot 6 and 9 entirely but still
		// return true. Otherwise ot 6, 8, 9 and 40 load without original data and all other ot
		// with it, always with bDataNotify true.
		if(!(ctrl.GetCtrlType() == 26
				&& (ot == 6 || ot == 9))) {
			if (ot == 6 || ot == 9 || ot == 8 || ot == 40) {
				LoadOneControlDataFromBE(controlID, false, nGroupIndex, ot,nItemIndex, true, ctrl);
			}else {
				LoadOneControlDataFromBE(controlID, true, nGroupIndex, ot,nItemIndex, true, ctrl);
			}
		}
		return true;
	}
	
	/**
	 * Linear search returning the first CellCtrl whose id matches; a null or empty list returns
	 * null.
	 */
	private CellCtrl getCellCtrl(List<CellCtrl> listCellCtrl,
			int controlID) {
		if(listCellCtrl==null || listCellCtrl.size()<=0){
			return null;
		}
		for(int i=0; i<listCellCtrl.size(); i++){
			CellCtrl cell = listCellCtrl.get(i);
			if(cell.GetID()==controlID){
				return cell;
			}
		}
		return null;
	}
	
	/**
	 * Ignores views without a tag. An unfocused view gets through only for types 16, 17, 37 and
	 * 38, or for types 4 and 5, where a pending NFC-ready flag is also cleared; other unfocused
	 * types return here.
	 */
	public void textChangedHanlder(View view,int cellBUId){
		int nViewID = view.getId();
		if(view.getTag()==null){
			return;
		}
		int nCellType = ((CellCtrlTag) view.getTag()).getnCtrlType();
		int rowIndex = ((CellCtrlTag) view.getTag()).getnGridRowID();
		SKLogger.i(CellCtrlLoadData.class, "textChangeHandler::nViewID=="+nViewID+" nCellType=="+nCellType+" rowIndex=="+rowIndex);
		if(!view.isFocused()&& nCellType!=17 
				&& nCellType!=37 
				&& nCellType!=38 
				&& nCellType!=16){
			if(nCellType==4||nCellType==5){
				SKLogger.d(this, "Continue the text change event!,ctrlID:"+nViewID);
				if(SKNFCDataManger.getInstance().isNewNFCDataReady()){
					SKNFCDataManger.getInstance().setNewNFCDataReady(false);
				}
			}else{
				SKLogger.d(this, "Do not process the text change event.nCellType: "+nCellType+",SKNFCDataManger.getInstance().isNewNFCDataReady():"+SKNFCDataManger.getInstance().isNewNFCDataReady());
				return;
			}
		}
		SKEventParam cellEvent = new SKEventParam();
		cellEvent.setCellBUId(cellBUId);
		cellEvent.setControlId(nViewID);
		switch (nCellType) {
		case 4:
		case 5:
		case 3:
		case 16:
			String text;
			// The text comes from a type-specific accessor: the spinner's current value as a
			// string for 16, TextView text for 3, and ISKEdit.GetText for 4 and 5.
			if(nCellType==16){
				SKSpinner spinner = (SKSpinner) view;
				text = String.valueOf(spinner.getCurrentValue());
			}else if(nCellType==3){
				TextView viewEdit = (TextView) view;
				text = viewEdit.getText().toString();
			}else{
				ISKEdit iEdit = (ISKEdit) view;
				text = iEdit.GetText();	
			}
			// The new text reaches the back end through EditChangedDeal before event 5 is raised,
			// and the bound-value calculation for the whole control runs last.
			SKCynoDex.EditChangedDeal(nViewID, text);
			cellEvent.setEvent(5);
			SKCynoDex.HandleCellCtrlEvent(cellEvent);
			GlobalData.getInstance().CalcBingValue(nViewID, -1, false);//控件取值计算
			break;
		// Grid edit: the row index from the tag must lie inside the synced items, or nothing
		// happens. A focused edit is compared with the item's raw text and an unfocused one with
		// its formatted text, so showing the formatted value alone does not raise a change.
		case 30:
			ISKEdit iEdit  = (ISKEdit) view;
			SKJControl jcontrol = SKControl.SynchSKJControl(nViewID); // 同步skjcontrol
			if(jcontrol==null){
				return;
			}
			if(rowIndex<0 || rowIndex >= jcontrol.items.size()){
				return;
			} 
			SKCtrlItem item = jcontrol.items.get(rowIndex);
			String oldText;
			if (iEdit.isFocused()) {
				oldText = item.getText();
			} else {
				oldText = item.getFormatText();
			}
			SKLogger.d(this, "textChangedHanlder the CELL_GRID_EDIT: nViewID="
					+ nViewID + "; rowIndex= " + rowIndex + "; oldText="+ oldText
					+",editText.GetText():"+iEdit.GetText()+",editText.isFocused():"+iEdit.isFocused());
			// On a real change only the text field is updated. The item is written back, its
			// format text refreshed and the control resynced before event 5 is raised, and then
			// the row-specific value calculation runs.
			if (!oldText.equals(iEdit.GetText())) {
				item.setText(iEdit.GetText()); // 只编辑text字段
				SKControl.SetItem(nViewID, rowIndex, item);
				SKControl.GetItemFormatText(nViewID, item);
				cellEvent.setEvent(5);
				SKControl.SynchSKJControl(nViewID); // 同步skjcontrol
				SKCynoDex.HandleCellCtrlEvent(cellEvent);
				GlobalData.getInstance().CalcBingValue(nViewID, rowIndex, false);//控件取值计算
				} 
			break;
		default:
			break;
		}
	}
	/**
	 * Only SKEditText_New views are handled. Gaining focus calls
	 * CommonTool.hideSoftInputFromWindow. For types 4 and 5 the edit is reloaded without notify
	 * and with the new focus state, so LoadEditDataDeal can return different text for a focused
	 * and an unfocused edit.
	 */
	public void onFocusChange(View view, boolean bHasFocus){
		if(!(view instanceof SKEditText_New)){
			return;
		}
		SKEditText_New editText = (SKEditText_New) view;
		if (bHasFocus) {
			CommonTool.hideSoftInputFromWindow(editText.getContext(), true,editText);
		}
		int nCellType = ((CellCtrlTag) view.getTag()).getnCtrlType();
		int nCtrlID = view.getId();
		switch (nCellType) {
		case 4:
		case 5:
			LoadEditFromBE(nCtrlID, 0, false,false, bHasFocus,true);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * The message body holds the control id, then the text. The view is found through the given
	 * listener rather than the sink, and only types 3, 4 and 5 are updated, each followed by a
	 * whole-control value calculation.
	 */
	public void OnUpdateText(ITextChangeListener textListenr,HandlerMsgObject msgobj){
		byte[] lpData = msgobj.getData();
		SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
		int nCtrlID = os.readInt();
		String strText = os.readString();
		View view = textListenr.IFindViewById(nCtrlID);
		if(view == null){
			SKLogger.d(this, "OnUpdateText: "+strText+",can't find view:"+nCtrlID);
			return;
		}
		int nCellType = ((CellCtrlTag) view.getTag()).getnCtrlType();
		switch (nCellType) {
		case 4:
		case 5:{
			ISKEdit iEdit  = (ISKEdit) view;
			iEdit.SetText(strText);
			GlobalData.getInstance().CalcBingValue(nCtrlID, -1, false);//控件取值计算
			SKLogger.d(this, "Edit OnUpdateText id:"+nCtrlID+",text: "+strText );
			}
			break;
		case 3:{
			TextView textView = (TextView) view;
			textView.setText(strText);
			GlobalData.getInstance().CalcBingValue(nCtrlID, -1, false);//控件取值计算
			SKLogger.d(this, "Static OnUpdateText id:"+nCtrlID+",text: "+strText );
		}
		break;

		default:
			break;
		}
	}
	
	
	/**
	 * Posts message 303 through SKUtil.handleMessage. If that returns false, a cancel is sent to
	 * GlobalData at once and no receiver is registered. Otherwise the shared receiver is created
	 * if needed and registered for the UHF result and cancel actions.
	 */
	public void startClouRFIDScanner(Context activity){
		Message message = new Message();
		message.what = 303;
		if( !SKUtil.handleMessage(activity, null, message) ){
			GlobalData.getInstance().JniClouRFIDCancel();//模拟取消事件发送
			return;
		}
		if (scanReceiver == null) {
			scanReceiver = new ScanerBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();  
        filter.addAction(FILTER_UHF_SCANER_CANCEL);  
        filter.addAction(FILTER_UHF_SCANER_RESULT);
        registerScanReceiver(activity, filter);
	}

	/**
	 * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
	 * from other apps do not reach it; older versions use the two-argument form.
	 */
	private void registerScanReceiver(Context context, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(scanReceiver, filter);
		}
	}
	
	/**
	 * 扫描结果返回处理
	 * @param isOK
	 * @param result
	 * @param imagePath
	 */
	public void onScannerResult(boolean isOK, String result, String imagePath){//扫描结果返回
		// isScannering is cleared before anything else, so a new scan can start even after an
		// empty result. A non-empty result goes to HandleAsyncScanerData and, when a picture id is
		// pending, the image path goes to that SKPictureView. A null or empty result is reported
		// with empty strings and a final true flag.
		SKLogger.d(this, "onScannerResult,isOK:"+isOK+",result:"+result+", isScannering:"+isScannering+", imagePath:"+imagePath+", mPictureCtrlID:"+mPictureCtrlID);
		isScannering = false;
		if(result != null && result.length() > 0){
			SKCynoDex.HandleAsyncScanerData(isOK, result, imagePath,false);
			if(null == mPictureCtrlID){
				return;
			} else if (mPictureCtrlID.equals("")) {
				return;
			}
			View skPictureView = this._ICellCtrl.findSubViewById(Integer.parseInt(mPictureCtrlID));
			if (!(skPictureView instanceof SKPictureView)) {
				SKLogger.e(this, "onScannerResult, SKPictureView is null controlID="+mPictureCtrlID);
				return ;
			}
			((SKPictureView)skPictureView).onPictureChoiced(imagePath);
			
			mPictureCtrlID = null;
		}else{
			SKCynoDex.HandleAsyncScanerData(true, "", "",true);
			SKLogger.e(this, "onScannerResult result is null");
		}
		return;
	}
   
	/**
	 * 启动扫描相关
	 * @param activity
	 * @param scanType
	 * @param pictureCtrlID 获取图片控件id
	 */
	public void startScanner(Activity activity, int scanType, String pictureCtrlID){
		// isScannering is set before the camera check, and the no-camera path resets it through
		// onScannerResult. The receiver listens for the literal action that the receiver class
		// matches. The ZXing integrator opens SKScanBarActivity on camera 0 with the scan type as
		// an extra and barcode images enabled, so an image path can come back.
		SKLogger.d(this, "startScanner,scanType:"+scanType+",isScannering:"+isScannering+", pictureCtrlID:"+pictureCtrlID);
		if(isScannering){ // 处理重复启动操作
			return;
		}
		isScannering = true;
		if(Camera.getNumberOfCameras() > 0){
			if (scanReceiver == null) {
				scanReceiver = new ScanerBroadcastReceiver();
	        }
	        IntentFilter filter = new IntentFilter();  
	        filter.addAction("SKScanBarActivity.FILTER_SCANER");  
	        registerScanReceiver(activity, filter);
	        
			IntentIntegrator integrator = new IntentIntegrator(activity);
			integrator.setPrompt("请对准条形码或二维码");
			integrator.setCameraId(0);
			integrator.addExtra("SKScanBarActivity.SCANER_SYMBOL", scanType);
			integrator.setCaptureActivity(SKScanBarActivity.class);
			integrator.setBarcodeImageEnabled(true);
			integrator.initiateScan();
			mPictureCtrlID = pictureCtrlID;
			
		}else{
			// The localized error text is passed as a non-empty result with isOK false, so it goes
			// through the non-empty branch of onScannerResult; mPictureCtrlID is not assigned on
			// this path.
			onScannerResult(false, activity.getString(R.string.sk_error_device_not_support_the_operation), "");
		}
		return;
	}
	

	public void showMsgBox(int nType, String Caption, String Promot){
		Log.e("CellCtrlLoadData","in shoeMsgBox");
	}
	
    /**
     * Shared by both scanner starts and created lazily; because it unregisters itself after each
     * broadcast, every start registers it again.
     */
    ScanerBroadcastReceiver scanReceiver = null;
    /**
     * An inner class, so onReceive can call onScannerResult on the instance that registered it.
     */
    public class ScanerBroadcastReceiver extends BroadcastReceiver {  
    	  
        @Override
        public void onReceive(Context context, Intent intent) {
        	SKLogger.d(this, "ScanerBroadcastReceiver,intent.getAction():"+intent.getAction());
        	// The barcode result uses literal extra keys, with false as the default when the
        	// boolean extra is missing.
        	if(intent.getAction().equals("SKScanBarActivity.FILTER_SCANER")){
        		onScannerResult(
    					intent.getBooleanExtra("SKScanBarActivity.SCANERRESULT_BOOLEAN", false),
        				intent.getStringExtra("SKScanBarActivity.SCANERRESULT_STRING"),
        				intent.getStringExtra("SKScanBarActivity.SCANERRESULT_IMAGE_PATH")
        				);
        	}else if(intent.getAction().equals(FILTER_UHF_SCANER_RESULT)){
        		String[] epcarray = intent.getStringArrayExtra(RESULT_EPC_STRINGLIST);
        		String[] tidarray = intent.getStringArrayExtra(RESULT_TID_STRINGLIST);
        		GlobalData.getInstance().JniClouRFIDData(epcarray, tidarray);
        	}else if(intent.getAction().equals(FILTER_UHF_SCANER_CANCEL)){
        		GlobalData.getInstance().JniClouRFIDCancel();
        	}
        	// Unregisters after handling any of the three actions, so each registration serves
        	// exactly one broadcast.
        	context.unregisterReceiver(this);
        }    
    }
	/**
	 * Passes the bind map to the custom combo's LoadBindValue and returns its result; a missing
	 * view returns false.
	 */
	public boolean LoadBindCombo(int nBindCtrlID,Map<Integer, String> m_map_bindctrl) {
		SKCustomCombo v = (SKCustomCombo) _ICellCtrl.findSubViewById(nBindCtrlID);
		if (v != null) {
			return v.LoadBindValue(m_map_bindctrl);
		}else {
			SKLogger.i(CellCtrlLoadData.class,"nBindCtrlID "+nBindCtrlID+" v is null");
		}
		return false;
	}
	
	/**
	 * Type 2 controls show nCount as a badge on their button. Type 58 controls forward the id,
	 * count and text to the SKTableView of their father, and other types are ignored.
	 */
	public void HandleNotiMsg(final int nCtrlID, int nCount, String text) {
		int ctrltype = SKControl.GetType(nCtrlID);
		if (ctrltype == 2) {
			SKLogger.i(this, "HandleNotiMsg nCtrlID == "+nCtrlID+" nCount== "+nCount);
			SKButton_New v = (SKButton_New) _ICellCtrl.findSubViewById(nCtrlID);
			if (v != null) {
				v.SetBadgeView(nCount);
			}
		}else if (ctrltype == 58) {
			SKLogger.i(this, "CELL_GRID_PICTURE "+"HandleNotiMsg nCtrlID == "+nCtrlID+" nCount== "+nCount+" Text == "+text);
			int gridid = SKControl.GetFatherID(nCtrlID);
			SKTableView v = (SKTableView) _ICellCtrl.findSubViewById(gridid);
			if (v != null) {
				v.HandleNotiMsg(nCtrlID, nCount, text);
			}
		}
	}
}
