/*
 * Renders a chart cell as an HTML page inside a WebView, drawing it with the ECharts script loaded
 * from the app assets. initWithCellCtrl copies the chart settings and pseudo-code items from the
 * cell control. LoadChartDataFromBE then reads the items through SKControl into one of two stores:
 * recorders, a single series, or mutilRecorders, one category per column. reloadView builds the
 * page from those stores, using either the pseudo-code option or an option chosen by chartType.
 * Chart clicks come back through the "SKAndroid" JavaScript bridge into
 * PseudoFuncMakeJsonEventMouse, which forwards them as a cell event.
 */
package com.sk.ui.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.entity.PseudoCodeItem;
import com.sk.ui.views.fusionchartsjs.bean.SKChartCategory;
import com.sk.ui.views.fusionchartsjs.bean.SKChartRecord;
import com.sk.util.DeviceInfo;
import com.sk.util.SKLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKChartView extends SKCellView {
	
	/**
	 * addPseudoFuncMakeJsonEventMouse compares pseudo-code item keys against this constant's
	 * name().
	 */
	private enum EventKey{
		_skPseudoFuncMakeJsonEventMouse("_skPseudoFuncMakeJsonEventMouse");
		private String name;
		private EventKey(String _name){
			name = _name;
		}
	}
	/**
	 * These are the JavaScript variable names that pseudo-code values may refer to.
	 * getEchartPseudoCodeData looks them up with toString(), which for these constants is the
	 * constant name.
	 */
	private enum VarKey{
		_skVarXAxisData("_skVarXAxisData"),_skVarSeriesData("_skVarSeriesData"),_skVarLegendData("_skVarLegendData"),_skVarSerirsName("_skVarSerirsName");
		private String name;
		private VarKey(String _name){
			name = _name;
		}
	}
    /**
     * convertPseudoCodeDataFromRecord walks this list to fill each placeholder. The order of the
     * emitted "var" lines comes from HashMap iteration, not from this list.
     */
    private static final List<VarKey> mListPseudoVarKeys = Arrays.asList(VarKey._skVarSeriesData,VarKey._skVarXAxisData,VarKey._skVarLegendData,VarKey._skVarSerirsName);
	/**
	 * getEchardata's switch handles codes 0, 14, 5, 1, 11, 2, 3, 4, 13 and 17; any other code
	 * yields only the shared tooltip, textStyle and calculable keys.
	 */
	private int chartType;
	private int chartMultiColumnSize;
	private List<PseudoCodeItem> mListPseudoCode;
	/**
	 * Comes from the control's data type; the pie branch turns 0 to 4 into that many fraction
	 * digits.
	 */
	private int digitDecimals;
	/**
	 * Filled for multi-column types: one SKChartCategory per column, each holding one record per
	 * item.
	 */
	private ArrayList<SKChartCategory> mutilRecorders = new ArrayList<SKChartCategory>(1);
	/**
	 * The single-series store; for type 13, addRecordToCategory also writes here instead of into
	 * the categories.
	 */
	private ArrayList<SKChartRecord> recorders = new ArrayList<SKChartRecord>(1);
	private WebView webView;
	private int nHeight;
	private int nWidth;
	/**
	 * Set to height <= width in initWithCellCtrl. Type 14 forces it to false in getEchardata, and
	 * it stays false until the next initWithCellCtrl.
	 */
	private boolean isVertically = false;
	/**
	 * A value of 1 together with a non-null nChartColor paints the bars of types 0 and 14 in that
	 * single color.
	 */
	private int nChartColorType = 0;
	private String nChartColor;
	/**
	 * Rotation in degrees applied to axis labels.
	 */
	private int nChartRotate = 0;
	private final int SINGLE_COLOR = 1;
	/**
	 * When true, getStringForHtml1 builds the option from pseudo-code items instead of from
	 * chartType.
	 */
	private boolean bPseudoCode = false;
	
	public SKChartView(Context context){
		super(context);
	}
	
	/**
	 * The layout has to be inflated before findViewById can return the WebView, and initWebView
	 * has to run only after that.
	 */
	@Override
	protected void init(Context context){
		super.init(context);
		LayoutInflater.from(context).inflate(R.layout.sk_chartview,this,true);
		webView = (WebView)findViewById(R.id.skview_webview);
		initWebView();
	}
	
	private void initWebView(){
		if (webView == null){
			return;
		}
		// A zero color plus a zero-alpha background leaves the WebView transparent, matching the
		// rgba(0,0,0,0) styles in the generated HTML, so the cell behind shows through.
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);  
		webView.getSettings().setAllowFileAccess(true);
		webView.setHorizontalScrollbarOverlay(true);  
        webView.setVerticalScrollbarOverlay(true);  
        webView.getSettings().setBuiltInZoomControls(true);  
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false); 
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        // The click handler injected by addPseudoFuncMakeJsonEventMouse calls
        // SKAndroid.PseudoFuncMakeJsonEventMouse, so this name must match that script text.
        webView.addJavascriptInterface(this, "SKAndroid");
	}

	
	/**
	 * Must run before any load or reload, because getStringForHtml1 iterates mListPseudoCode every
	 * time it builds the page.
	 */
	public void initWithCellCtrl(CellCtrl clCtrl){
		super.initWithCellCtrl(clCtrl);
		setChartType(clCtrl.getChartType());
		digitDecimals = clCtrl.getnChartDataType();
		nChartColorType = clCtrl.getChartColorType();
		nChartColor = clCtrl.getChartColor();
		nChartRotate = clCtrl.getnChartRotate();
		CellCtrlRect rect = clCtrl.GetRect();
		nWidth = rect.width;
		nHeight = rect.height;
		// For example, a 300x120 rect gives true (categories on the x axis), 120x300 gives false
		// (axes swapped), and equal sides give true.
		isVertically = nHeight <= nWidth;
		// The pseudo-code items are looked up by this view's id, which initWithCellCtrl in the
		// superclass presumably assigns from clCtrl.
		mListPseudoCode = SKControl.GetChartPseudoCode(getId());
		bPseudoCode = clCtrl.isbPseudoCode();
		SKLogger.d(this, "nHeight:"+ nHeight + ",nWidth:" + nWidth + ",isVertically:"+isVertically +
				" nChartRotate is " + nChartRotate + "bPseudoCode is " + bPseudoCode);
	}
	
	/**
	 * Order matters here: the column count is read first because it can change the chart type. The
	 * stores are then cleared, refilled according to the type, and the page is rebuilt.
	 */
	public void LoadChartDataFromBE(){
		
		SKLogger.i(SKChartView.class, "LoadChartDataFromBE");
		setChartMultiColumnSize(SKControl.GetChartMultiColumnSize(getId()));
		int size = getChartMultiColumnSize();
		SKLogger.i(SKChartView.class, "LoadChartDataFromBE getChartMultiColumnSize():" + size);
		
		// A plain chart with several columns is promoted to grouped bars. For example, type 0 with
		// 3 columns becomes type 5, and chartType keeps the new value.
		if(getChartMultiColumnSize() > 1 && getChartType() == 0){
			setChartType(5);
		}

		// clearData also calls reloadView, so an empty chart is rendered once before the refilled
		// one.
		clearData();
		
		// Types 7, 6, 5, 17 and 13, and type 4 with more than one column, read every column into
		// categories. All other types read only the first value of each item into recorders.
		if (   getChartType() == 7 
			|| getChartType() == 6
			|| getChartType() == 5
			|| getChartType() == 17
			|| (getChartType() == 4 && getChartMultiColumnSize() > 1)
			|| getChartType() == 13
			)
		{
			generateMutliRecordCategory();
		}
		else {
			generateRecordArray();
		}
		reloadView();
	}
	
	public void reloadView(){
		String xmlData = getStringForHtml1();
		if(webView != null){
			// The asset base URL lets the relative script sources js/echarts.min.js and
			// js/china.js resolve from the app's assets folder.
			webView.loadDataWithBaseURL("file:///android_asset/", xmlData, "text/html", "utf-8", null);
		}else{
			SKLogger.e(SKChartView.this, "webView is null");
		}
	}
	
	/**
	 * Statement order in the page matters. The container div exists first, the script then sizes
	 * it to the body, declares option, creates myChart and applies the option. The click handler
	 * comes last because it refers to myChart.
	 */
	private String getStringForHtml1(){
		StringBuffer sb = new StringBuffer();
		sb.append("<html style='height: 100%;width:100%;background-color:rgba(0,0,0,0);'>");
		sb.append("<head>");
		sb.append("<script type='text/javascript' src='js/echarts.min.js'></script>");
		sb.append("<script type='text/javascript' src='js/china.js'></script>");
		sb.append("</head>");
		sb.append("<body style='height: 100%;margin: 0;padding: 0;background-color:rgba(0,0,0,0);'>");
		// This fixed 120x300 size is only a starting point; the two lines after it replace it with
		// the body's client size.
		sb.append("<div style='height:120px;width:300px;background-color:rgba(0,0,0,0);'  id='echart'></div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		sb.append("document.getElementById('echart').style.height= document.body.clientHeight+'px';");
		sb.append("document.getElementById('echart').style.width= document.body.clientWidth+'px';");
		String option = "";
		// getEchartPseudoCodeData appends the placeholder "var" declarations to sb before "var
		// option" is written. Its item values are stored as JSON strings. The replacements strip
		// the quotes around values that start with { or [ or end with } or ], turning them back
		// into script literals. For example, "legend":"{show:true}" becomes "legend":{show:true}.
		if(bPseudoCode){
			option = getEchartPseudoCodeData(sb).toString();
			option = option.replace("\"{","{");
			option = option.replace("}\"","}");
			option = option.replace("\"[","[");
			option = option.replace("]\"","]");
		}else{
			option = getEchardata().toString();
		}
		sb.append("var option = "+option+";");
		SKLogger.i(this, "The html option: "+option);
		sb.append("var myChart = echarts.init(document.getElementById('echart'));");
		sb.append("myChart.setOption(option);");
		addPseudoFuncMakeJsonEventMouse(sb);
		sb.append("</script>");
		sb.append("</html>");
		Log.e("chart","chart html:"+sb.toString());
		return sb.toString();
	}
	
	/**
	 * Only the first item whose key contains the event name is used. Its key becomes the function
	 * header and its value the function body. The wrapper calls
	 * _skPseudoFuncMakeJsonEventMouse(params), so the header only works when the key is exactly
	 * that name followed by a parameter list.
	 */
	private void addPseudoFuncMakeJsonEventMouse(StringBuffer htmlStringBuffer){
		for(PseudoCodeItem item:mListPseudoCode){
			if(item.getKey().contains(EventKey._skPseudoFuncMakeJsonEventMouse.name())){
				htmlStringBuffer.append("\nfunction ");
		        htmlStringBuffer.append(item.getKey());
		        htmlStringBuffer.append("\n{\n");
		        htmlStringBuffer.append(item.getValue());
		        htmlStringBuffer.append("\n}\n");
		        htmlStringBuffer.append("function PseudoFuncMakeJsonEventMouse(params){\n");
				htmlStringBuffer.append("return _skPseudoFuncMakeJsonEventMouse(params);\n"); 
				htmlStringBuffer.append("}\n"); 
		    	// On each click, the item's function turns ECharts' params into a JSON string that
		    	// is sent to the Java bridge. Any script error is swallowed by the empty catch so
		    	// the page keeps running.
		    	htmlStringBuffer.append("myChart.on('click', function(params){\ntry {");
		    	htmlStringBuffer.append("var jsonData = PseudoFuncMakeJsonEventMouse(params);\n");		    	
		    	htmlStringBuffer.append("SKAndroid.PseudoFuncMakeJsonEventMouse(jsonData)\n");   
		    	htmlStringBuffer.append("\n}catch(error) {}\n});\n");
				break;
			}
		}
	}
	
	/**
	 * Every pseudo-code item becomes a key-to-string pair in the option. Any value that mentions a
	 * VarKey name causes a matching "var" declaration to be written into htmlStringBuffer, filled
	 * from the current records.
	 */
	public JSONObject getEchartPseudoCodeData(StringBuffer htmlStringBuffer){
		JSONObject option = new JSONObject();
		try {
			
			// For these var key pair to find and set related data value.
			HashMap<String,ArrayList> pseudoKeyPairs = new HashMap<String,ArrayList>();
			for(PseudoCodeItem item:mListPseudoCode){
				for (VarKey evarKey : mListPseudoVarKeys){
					String varKey = evarKey.toString();
					// For example, the value "{data:_skVarXAxisData}" registers _skVarXAxisData
					// with an empty list, which convertPseudoCodeDataFromRecord then replaces.
					if(item.getValue().contains(varKey)){
						pseudoKeyPairs.put(varKey, new ArrayList());
					}
				}
				option.put(item.getKey(), item.getValue());
			}
			
			convertPseudoCodeDataFromRecord(pseudoKeyPairs);
			
			// ArrayList.toString joins elements with ", " inside brackets. Because the elements
			// are already quoted labels or script numbers, each line is a valid array literal,
			// such as var _skVarXAxisData = ["Jan", "Feb"]; or, for nested series, [[5, 7], [2,
			// 3]]. A placeholder with nothing to fill stays [].
			for(Map.Entry<String, ArrayList> entry : pseudoKeyPairs.entrySet()){
				String _skVarHtmlData="var "+entry.getKey()+" = ";
				_skVarHtmlData+= entry.getValue().toString();
				_skVarHtmlData+=";";
				SKLogger.i(this, "_skVarHtmlData: "+_skVarHtmlData);
				htmlStringBuffer.append(_skVarHtmlData);
			}

			return option;
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return option;
	}
	
	/**
	 * If recorders holds anything, the data is treated as a single series. Otherwise each category
	 * becomes one series. Labels are wrapped with JSONObject.quote so they become script string
	 * literals.
	 */
	private void convertPseudoCodeDataFromRecord(HashMap<String, ArrayList> pseudoKeyPairs){
		ArrayList<String> xAxisdata = new ArrayList<String>();
		ArrayList<String> legenddata = new ArrayList<String>();
		ArrayList<String> data = null;
		// for recorders
		if(recorders.size()> 0){
			ArrayList<String> serisdata = new ArrayList<String>();
			for (SKChartRecord c : recorders) {
				String label = JSONObject.quote(c.getLabel());
				xAxisdata.add(label);
				// With a single series, the item labels serve as both the x-axis labels and the
				// legend entries.
				legenddata.add(label);
				serisdata.add(toScriptValue(c.getValue()));
			}
			if(pseudoKeyPairs.containsKey(VarKey._skVarSeriesData.toString())){
				pseudoKeyPairs.put(VarKey._skVarSeriesData.toString(), serisdata);
			}
		}else{
			// for mutilRecorders
			ArrayList<ArrayList> serisdata = new ArrayList<ArrayList>();
			for (SKChartCategory category : mutilRecorders) {
				legenddata.add(JSONObject.quote(category.getName()));
				data = new ArrayList<String>();
				for (SKChartRecord record : category.getDataset()) {
					if(serisdata.size() == 0){
						String label = JSONObject.quote(record.getLabel());
						xAxisdata.add(label);
					}
					data.add(toScriptValue(record.getValue()));
				}
				serisdata.add(data);
			}
			if(pseudoKeyPairs.containsKey(VarKey._skVarSeriesData.toString())){
				pseudoKeyPairs.put(VarKey._skVarSeriesData.toString(), serisdata);
			}
		}
		// Series data was already placed above, so this loop only fills the x-axis, legend and
		// series-name placeholders, and only for keys the pseudo code actually mentions.
		for(VarKey key:mListPseudoVarKeys){
			if(key == VarKey._skVarXAxisData){
				data = xAxisdata;
			}else if(key ==  VarKey._skVarLegendData || key == VarKey._skVarSerirsName){
				data = legenddata;
			}else{
				data = null;
			}
			if(pseudoKeyPairs.containsKey(key.toString()) && data != null){
				pseudoKeyPairs.put(key.toString(),data);
			}
		}
	}
	
	/**
	 * Numeric strings stay unquoted so the script sees numbers: "12", "-3.5", ".5" and "1e3" pass
	 * through unchanged. Anything else, such as "12a", is quoted as a string literal, and null
	 * also falls through to quote.
	 */
	private static String toScriptValue(String value){
		if(value != null && value.matches("-?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")){
			return value;
		}
		return JSONObject.quote(value);
	}
	
	/**
	 * Shared parts (tooltip, textStyle, axis objects, toolbox) are built first, and each
	 * chart-type case then attaches its own axes and series. Any exception is caught, and whatever
	 * had been put into option by then is returned.
	 */
	public JSONObject getEchardata(){
		JSONObject option = new JSONObject();
		Log.e("getEchardata", "chartType:"+chartType);
		try{
			JSONObject grid = new JSONObject();
			grid.put("containLabel", true);
			JSONObject tooltip = new JSONObject();
			tooltip.put("show", true);
			option.put("tooltip",tooltip);
			
			JSONObject textStyle = new JSONObject();
			if(_cellctrl.getChartFontSize()!=null){
				textStyle.put("fontSize",_cellctrl.getChartFontSize());
			}else{
				textStyle.put("fontSize",9);
			}
			// On a big screen the text is white, but a cell-specific font color replaces it
			// because it is put later under the same key.
			if(GlobalData.getInstance().isBigScreen()){
				textStyle.put("color", "#ffffff");
			}
			if(_cellctrl.isUseChartColor()){
				textStyle.put("color", _cellctrl.getChartFontColor());
			}
			option.put("textStyle",textStyle);
			
			if(GlobalData.getInstance().isBigScreen()){
				option.put("backgroundColor", "#00000000");
			}
			option.put("calculable", false);
			JSONObject xdata = new JSONObject();
			JSONObject ydata = new JSONObject();
			// The same axisLine object is attached to both axes, so both get the white line.
			if(GlobalData.getInstance().isBigScreen()){
				JSONObject axisLine = new JSONObject();
				JSONObject lineStyle = new JSONObject();
				lineStyle.put("color", "#ffffff");
				axisLine.put("lineStyle",lineStyle);
				xdata.put("axisLine",axisLine);
				ydata.put("axisLine",axisLine);
			}
			// Each case decides whether to attach this toolbox and its feature set to the option.
			JSONObject toolbox = new JSONObject();
			toolbox.put("show",_cellctrl.isChartShowToolbox());
			JSONObject feature = new JSONObject();
			JSONObject dataZoom = new JSONObject();
            dataZoom.put("show", _cellctrl.isChartShowDataZoom());
            dataZoom.put("yAxisIndex", "none");
            dataZoom.put("readOnly", false);
			feature.put("dataZoom", dataZoom);
			JSONObject dataView = new JSONObject();
			feature.put("dataView", dataView);
			JSONObject restore = new JSONObject();
			restore.put("show", true);
			feature.put("restore", restore);
			JSONObject mark = new JSONObject();
			mark.put("show", true);
			toolbox.put("mark", mark);
			toolbox.put("x", "right");
			toolbox.put("orient", "vertical");
			
			switch (chartType){
				case 0:
				case 14:
					// Type 14 is a type-0 bar chart forced into the horizontal layout.
					if(chartType == 14){
						isVertically = false;
					}
					option.put("grid", grid);
					// The first column's name serves as both the single legend entry and the
					// series name.
					String name = SKControl.GetChartMultiColumnInfoAtIndex(getId(), 0);
					JSONObject legend = new JSONObject();				
					JSONArray legenddata = new JSONArray();
					legenddata.put(name);
					legend.put("data", legenddata);
					legend.put("show",_cellctrl.isChartShowLegend());
					JSONObject legendTextStyle = new JSONObject();
					legend.put("textStyle", legendTextStyle);
					legend.put("itemWidth", 20);
					legend.put("itemHeight", 12);
					option.put("legend",legend);
					JSONArray xAxis = new JSONArray();
					JSONArray yAxis = new JSONArray();
					option.put("textStyle",textStyle);
					xdata.put("type","category");
					xdata.put("show",true);
					JSONArray xdataitems = new JSONArray();
					for (SKChartRecord c : recorders){
						xdataitems.put(c.getLabel());
					}
					xdata.put("data", xdataitems);
					JSONObject axisLabel = new JSONObject();
					axisLabel.put("rotate",nChartRotate);
					ydata.put("axisLabel",axisLabel);
					xAxis.put(xdata);
					ydata.put("type","value");
					ydata.put("show",_cellctrl.isChartShowYAxis());
					yAxis.put(ydata);
					// Vertical layout puts the categories on the x axis and lets the slider zoom
					// x. Otherwise the arrays are swapped, so option's xAxis holds the value axis,
					// and the slider zooms y. dataZoom is the same object nested in the toolbox
					// feature, so these keys also appear there.
					if(isVertically){
						dataZoom.put("start",0);
						dataZoom.put("end",100);
						dataZoom.put("type","slider");
						dataZoom.put("show",true);
						dataZoom.put("xAxisIndex",0);
						xdata.put("axisLabel",axisLabel);
						option.put("xAxis",xAxis);
						option.put("yAxis",yAxis);
					}else{
						dataZoom.put("start",0);
						dataZoom.put("end",100);
						dataZoom.put("type","slider");
						dataZoom.put("show",true);
						dataZoom.put("yAxisIndex",0);
						ydata.put("axisLabel",axisLabel);
						option.put("xAxis",yAxis);
						option.put("yAxis",xAxis);
					}
					option.put("dataZoom",dataZoom);
					ydata.put("axisLabel",axisLabel);	
					ydata.put("type","value");
					ydata.put("show",_cellctrl.isChartShowYAxis());
					
					JSONArray series = new JSONArray();
					JSONObject seriesdata = new JSONObject();
					seriesdata.put("name",name);
					seriesdata.put("type","bar");
					JSONObject itemStyle = new JSONObject();
					JSONObject normal = new JSONObject();
					JSONObject label = new JSONObject();
					label.put("show", true);
					if(nChartColorType == 1 && nChartColor != null){
						normal.put("color", nChartColor);
					}
					label.put("formatter", "{c}");
					normal.put("label", label);
					itemStyle.put("normal", normal);
					seriesdata.put("itemStyle",itemStyle);
					
					JSONArray data = new JSONArray();
					for (SKChartRecord c : recorders) {
						// Values go in as JSON strings, exactly as read from the items.
						data.put(c.getValue());
					}
					seriesdata.put("data",data);
					series.put(seriesdata);
					option.put("series",series);
				
					// magicType lets the toolbox switch the chart between line and bar.
					JSONObject magicType = new JSONObject();
					JSONArray type = new JSONArray();
					type.put("line");
					type.put("bar");
					magicType.put("type",type);
					feature.put("magicType", magicType);
					
					toolbox.put("feature",feature);
					option.put("toolbox", toolbox);
					break;
				// Grouped bars: one series per category, with x labels taken from the first
				// category only.
				case 5:
					option.put("grid", grid);
					legend = new JSONObject();				
					legenddata = new JSONArray();
					for (SKChartCategory c : mutilRecorders) {
						legenddata.put(c.getName());
					}
					legend.put("data", legenddata);
					legend.put("show",_cellctrl.isChartShowLegend());
					legendTextStyle = new JSONObject();
					legend.put("textStyle", legendTextStyle);
					legend.put("itemWidth", 20);
					legend.put("itemHeight", 12);
					option.put("legend",legend);
					xAxis = new JSONArray();
					xdata.put("type","category");
					xdata.put("show",true);
					xdataitems = new JSONArray();
					if(mutilRecorders != null && mutilRecorders.size()>0){
						for (SKChartRecord c : mutilRecorders.get(0).getDataset()) {
							xdataitems.put(c.getLabel());
						}
					}
					yAxis = new JSONArray();
					xdata.put("data", xdataitems);
					axisLabel = new JSONObject();
					axisLabel.put("rotate",nChartRotate);
					JSONObject SKGraph_Bar2_dataZoom = new JSONObject();
					SKGraph_Bar2_dataZoom.put("start",0);
					SKGraph_Bar2_dataZoom.put("end",100);
					SKGraph_Bar2_dataZoom.put("type","slider");
					SKGraph_Bar2_dataZoom.put("show",true);
					if(isVertically){
						SKGraph_Bar2_dataZoom.put("xAxisIndex",0);
						xdata.put("axisLabel",axisLabel);
						option.put("xAxis",xAxis);
						option.put("yAxis",yAxis);
					}else{
						SKGraph_Bar2_dataZoom.put("yAxisIndex",0);
						ydata.put("axisLabel",axisLabel);					
						option.put("xAxis",yAxis);
						option.put("yAxis",xAxis);
					}
					// The axis objects are added to arrays that are already in option. This still
					// works because org.json keeps references and serializes only when
					// getStringForHtml1 calls toString.
					xAxis.put(xdata);
					yAxis.put(ydata);
					ydata.put("type","value");
					option.put("dataZoom",SKGraph_Bar2_dataZoom);
					series = new JSONArray();
					for (SKChartCategory a : mutilRecorders){
						seriesdata = new JSONObject();
						data = new JSONArray();
						for (SKChartRecord c : a.getDataset()) {
							data.put(c.getValue());
						}
						itemStyle = new JSONObject();
						normal = new JSONObject();
						label = new JSONObject();
						seriesdata.put("type", "bar");
						label.put("show", false);
						label.put("position", "top");
						label.put("formatter", "{c}");
						normal.put("label", label);
						itemStyle.put("normal", normal);
						seriesdata.put("itemStyle",itemStyle);
						seriesdata.put("data", data);
						seriesdata.put("name",a.getName());
						series.put(seriesdata);
					}
					option.put("series",series);
					toolbox.put("feature",feature);
					option.put("toolbox", toolbox);
					break;
				// Type 1 is a pie with a 50% radius; type 11 is a ring whose inner and outer radii
				// are 50% and 66%.
				case 1:
				case 11:
					JSONArray seriesA = new JSONArray();
					JSONObject seriesAdata = new JSONObject();
					seriesAdata.put("name","");
					seriesAdata.put("type","pie");
					if(chartType == 1){
						seriesAdata.put("radius","50%");
					}else{
						JSONArray radius = new JSONArray();
						radius.put("50%");
						radius.put("66%");
						seriesAdata.put("radius",radius);
					}
					
					JSONArray dataA = new JSONArray();
					for (SKChartRecord c : recorders) {
						JSONObject d = new JSONObject();
						try{
							// A record whose value does not parse as a double is skipped by the
							// NumberFormatException catch.
							double dd = Double.valueOf(c.getValue());
							DecimalFormat df = null;
							// For example, with digitDecimals 2 the value "3.14159" becomes
							// "3.14", and the slice is named "Apples,3.14".
							if(digitDecimals == 0){
								df = new DecimalFormat("0");
							}else if(digitDecimals == 1){
								df = new DecimalFormat("0.0");
							}else if(digitDecimals == 2){
								df = new DecimalFormat("0.00");
							}else if(digitDecimals == 3){
								df = new DecimalFormat("0.000");
							}else if(digitDecimals == 4){
								df = new DecimalFormat("0.0000");
							}
							String ss = df.format(dd);
							d.put("value", ss);
							d.put("name", c.getLabel()+","+ss);
							dataA.put(d);
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
					}
					seriesAdata.put("data",dataA);
					seriesA.put(seriesAdata);
					option.put("series",seriesA);
					toolbox.put("feature",feature);
					option.put("toolbox", toolbox);
					break;	
				// Funnel chart: each slice's name is "label,value", for example "Q1,40".
				case 2:
					JSONArray seriesB = new JSONArray();
					JSONObject seriesBdata = new JSONObject();
					seriesBdata.put("name","");
					seriesBdata.put("type","funnel");
					seriesBdata.put("width","80%");
					seriesBdata.put("x","0");
					JSONArray dataB = new JSONArray();
					for (SKChartRecord c : recorders) {
						JSONObject d = new JSONObject();
						d.put("value", c.getValue());
						d.put("name", c.getLabel()+","+c.getValue());
						dataB.put(d);
					}
					seriesBdata.put("data",dataB);
					seriesB.put(seriesBdata);
					option.put("series",seriesB);
					toolbox.put("feature",feature);
					option.put("toolbox", toolbox);
					break;
				// Gauge chart: one dial entry per record, named by its label.
				case 3:
					JSONArray seriesC = new JSONArray();
					JSONObject seriesCdata = new JSONObject();
					seriesCdata.put("name","");
					seriesCdata.put("type","gauge");
					
					JSONArray dataC = new JSONArray();
					for (SKChartRecord c : recorders) {
						JSONObject d = new JSONObject();
						d.put("value", c.getValue());
						d.put("name", c.getLabel());
						dataC.put(d);
					}
					seriesCdata.put("data",dataC);
					seriesC.put(seriesCdata);
					option.put("series",seriesC);
					toolbox.put("feature",feature);
					option.put("toolbox", toolbox);
					break;
				// Line chart. With several columns, LoadChartDataFromBE filled mutilRecorders, so
				// labels, legend and series come from the categories. With a single column, they
				// come from recorders.
				case 4:
					option.put("grid", grid);
					
					if(getChartMultiColumnSize() > 1){
						legend = new JSONObject();				
						legenddata = new JSONArray();
						for (SKChartCategory c : mutilRecorders) {
							legenddata.put(c.getName());
						}
						legend.put("data", legenddata);
						legend.put("show",_cellctrl.isChartShowLegend());
						legendTextStyle = new JSONObject();
						legend.put("textStyle", legendTextStyle);
						legend.put("itemWidth", 20);
						legend.put("itemHeight", 12);
						option.put("legend",legend);
					}
					xAxis = new JSONArray();
					
					xdata.put("type","category");
					// With boundaryGap false, the line starts and ends on the axis edges instead
					// of in the middle of a category band.
					xdata.put("boundaryGap",false);
					xdata.put("show",true);
					
					xdataitems = new JSONArray();
					if(getChartMultiColumnSize() > 1){
						if(mutilRecorders != null && mutilRecorders.size()>0){
							for (SKChartRecord c : mutilRecorders.get(0).getDataset()) {
								xdataitems.put(c.getLabel());
							}
						}
					}else{
						for (SKChartRecord c : recorders) {
							xdataitems.put(c.getLabel());
						}
					}
					xdata.put("data", xdataitems);
					xAxis.put(xdata);
					
					yAxis = new JSONArray();
					ydata.put("type","value");
					yAxis.put(ydata);
					
					axisLabel = new JSONObject();
					axisLabel.put("rotate",nChartRotate);
					xdata.put("axisLabel",axisLabel);
					if(isVertically){
						option.put("xAxis",xAxis);
						option.put("yAxis",yAxis);
					}else{
						option.put("xAxis",yAxis);
						option.put("yAxis",xAxis);
					}
					axisLabel.put("rotate",nChartRotate);
					xdata.put("axisLabel",axisLabel);
					
					series = new JSONArray();
					if(getChartMultiColumnSize() > 1){
						for (SKChartCategory a : mutilRecorders){
							seriesdata = new JSONObject();
							seriesdata.put("name",a.getName());
							seriesdata.put("type","line");
							itemStyle = new JSONObject();
							normal = new JSONObject();
							label = new JSONObject();
							label.put("show", false);
							label.put("position", "top");
							label.put("formatter", "{c}");
							normal.put("label", label);
							itemStyle.put("normal", normal);
							seriesdata.put("itemStyle",itemStyle);
							
							data = new JSONArray();
							for (SKChartRecord c : a.getDataset()) {
								data.put(c.getValue());
								Log.e("test", "data:"+c.getLabel()+" "+c.getValue());
							}
							seriesdata.put("data", data);
							series.put(seriesdata);
						}
					}else{
						seriesdata = new JSONObject();
						seriesdata.put("name","");
						seriesdata.put("type","line");
						itemStyle = new JSONObject();
						normal = new JSONObject();
						label = new JSONObject();
						label.put("show", true);
						label.put("position", "top");
						label.put("formatter", "{c}");
						normal.put("label", label);
						itemStyle.put("normal", normal);
						seriesdata.put("itemStyle",itemStyle);
						data = new JSONArray();
						for (SKChartRecord c : recorders) {
							data.put(c.getValue());
						}
						seriesdata.put("data", data);
						series.put(seriesdata);
					}
					option.put("series", series);
					toolbox.put("feature",feature);
					option.put("toolbox", toolbox);
					break;
				// For type 13, addRecordToCategory stored each value in recorders labelled with
				// its column name, so the region names here are column names. Region labels are
				// shown only on pads and TVs.
				case 13://map
					seriesC = new JSONArray();
					JSONObject mapTextStyle = new JSONObject();
					mapTextStyle.put("color", "rgba(0,0,0,0.4)");
					seriesCdata = new JSONObject();
					seriesCdata.put("name","");
					seriesCdata.put("type","map");
					seriesCdata.put("mapType", "china");
					dataC = new JSONArray();
					for (SKChartRecord c : recorders) {
						JSONObject d = new JSONObject();
						d.put("value", c.getValue());
						d.put("name", c.getLabel());
						Log.e("SKGraph_ChinaMap", "value:"+c.getValue()+", name:"+c.getLabel());
						dataC.put(d);
					}
					seriesCdata.put("data",dataC);
					if(DeviceInfo.isPad() || DeviceInfo.isTV(context)){
						JSONObject label2 = new JSONObject();
						normal = new JSONObject();
						normal.put("show", true);
						normal.put("textStyle", mapTextStyle);
						label2.put("normal", normal);
						seriesCdata.put("label",label2);
					}
					seriesC.put(seriesCdata);
					
					// visualMap shades regions along a gradient between the two colors, and
					// calculable adds a draggable range handle.
					JSONObject visualMap = new JSONObject();
					JSONObject inRange = new JSONObject();
					JSONArray color = new JSONArray();
					color.put("#e0ffff");
					color.put("#006edd");
					inRange.put("color", color);
					visualMap.put("inRange",inRange);
					visualMap.put("show", true);
					visualMap.put("calculable", true);
					
					JSONObject geo = new JSONObject();
					JSONObject geoLabel = new JSONObject();
					JSONObject geoNormal = new JSONObject();
					geoNormal.put("show", true);
					geoNormal.put("textStyle", mapTextStyle);
					geoLabel.put("normal", geoNormal);
					geo.put("label",geoLabel);
					
					option.put("visualMap",visualMap);
					option.put("geo", geo);
					option.put("series",seriesC);
					
					JSONObject roamController = new JSONObject();
					roamController.put("show",_cellctrl.isChartShowRoamController());
					roamController.put("x","right");
					roamController.put("mapTypeControl", "{'china' : 'true'}");
					option.put("roamController",roamController);
					
					toolbox.put("feature",feature);
					
					break;
				// Area line chart: a non-null areaStyle fills the area under each category's line.
				case 17://area line
					series = new JSONArray();
					xAxis = new JSONArray();
					
					xdata.put("type","category");
					xdata.put("show",true);
					xdata.put("boundaryGap",false);
					option.put("grid", grid);
					xdataitems = new JSONArray();
					if(mutilRecorders != null && mutilRecorders.size()>0){
						for (SKChartRecord c : mutilRecorders.get(0).getDataset()) {
							xdataitems.put(c.getLabel());
						}
					}
					yAxis = new JSONArray();
					xdata.put("data", xdataitems);
					xAxis.put(xdata);
					yAxis.put(ydata);
					if(isVertically){
						option.put("xAxis",xAxis);
						option.put("yAxis",yAxis);
					}else{
						option.put("xAxis",yAxis);
						option.put("yAxis",xAxis);
					}
					ydata.put("type","value");
						
					for (SKChartCategory a : mutilRecorders){
						seriesdata = new JSONObject();
						seriesdata.put("type","line");
						seriesdata.put("name",a.getName());
						seriesdata.put("areaStyle", "");
						
						data = new JSONArray();
						for (SKChartRecord c : a.getDataset()) {
							data.put(c.getValue());
							Log.e("SKGraph_ChinaMap", "value:"+c.getValue()+", name:"+c.getLabel());
						}
						seriesdata.put("data", data);
						series.put(seriesdata);
					}
					option.put("series",series);
					toolbox.put("feature",feature);
					option.put("toolbox", toolbox);
					break;
				default:
					break;
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}
		return option;
	}
	
	/**
	 * Builds a different JSON layout: a "chart" property block plus either flat "data" (types 1 to
	 * 4) or "categories" and "dataset" (types 0 and 5 to 7). A JSONException is rethrown
	 * unchecked.
	 */
	private String generateJsonDataString(){
		SKLogger.d(this, "generateJsonDataString chart type: "+ chartType);
		try{
			JSONObject chart = new JSONObject();
			JSONObject property = new JSONObject();
			property.putOpt("bgcolor", "FFFFFF");
			property.putOpt("showborder", "0");
			property.putOpt("animation", "0");
			
			if (this.chartType == 2){
				property.putOpt("showpercentvalues","1");
				property.putOpt("decimals","1");
				property.putOpt("issliced","0");
				property.putOpt("basefontsize","11");
			}
			else{
				
				if (this.chartType == 1 || this.chartType == 3){
					property.putOpt("pieyscale", "70");
					property.putOpt("startingangle", "90");
				}	
				property.putOpt("formatNumberScale", "0");
				property.putOpt("decimals", Integer.toString(digitDecimals));
				property.putOpt("divlinecolor", "#CCCCCC");
				
				property.putOpt("canvasbgcolor","#FFFFFF");
				property.putOpt("canvasbasecolor","#CCCCCC");
				property.putOpt("divlinealpha", "70");
				property.putOpt("showcanvasbg", "0");
				property.putOpt("showcanvasborder", "0");
				
				// add scroll stuffs
				int spWidth = DeviceInfo.px2sp(getContext(), nWidth);
				property.putOpt("useroundedges", 1);
				property.putOpt("numvisibleplot", spWidth/50);
				property.putOpt("scrollcolor", "#EEEEEE");
				property.putOpt("scrollshowbuttons", 1);
				property.putOpt("flatscrollbars", 1);
				property.putOpt("labeldisplay", "WRAP");
				property.putOpt("scrollheight", DeviceInfo.px2sp(getContext(),40.0F));
				property.putOpt("scrollPadding", 5);
				
			}				
			
			chart.putOpt("chart", property);
			
			JSONArray data = new JSONArray();
			
			if (chartType == 1 || chartType == 2 || chartType == 4 || chartType == 3){
				
				for (SKChartRecord record : recorders){
					JSONObject obj = new JSONObject();
					obj.put("label",record.getLabel());					
					obj.put("value",record.getValue());
					data.put(obj);
				}
				chart.putOpt("data", data);
			    
			} else if (chartType == 5 || chartType == 6 || chartType == 7){				
				
				JSONArray categoriesJsonArray = new JSONArray();
				JSONArray datasetsJsonArray = new JSONArray();
				
				// Category labels are collected only during the first category's pass, because the
				// flag is set after that category finishes.
				boolean isSetCategoryLaebl = false;
				
				for (SKChartCategory category : mutilRecorders){	
					
					JSONObject dataset = new JSONObject();
					JSONArray dataJsonArray = new JSONArray();
					dataset.put("seriesname", category.getName());
					
					for (int i = 0; i < category.getDataset().size(); i++ ){
					    	
						SKChartRecord record = category.getDataset().get(i);						
						JSONObject obj = new JSONObject();						
						obj.put("value",record.getValue());							
						dataJsonArray.put(obj);
					    
						if(!isSetCategoryLaebl){
							JSONObject categoryJson = new JSONObject();
							JSONArray labelsJsonArray = new JSONArray();
							JSONObject label = new JSONObject();
							
							label.put("label", record.getLabel());
							labelsJsonArray.put(label);
							categoryJson.put("category", labelsJsonArray);
							categoriesJsonArray.put(categoryJson);
						}
					}
					
					isSetCategoryLaebl = true;
					
						dataset.put("data", dataJsonArray);
					    datasetsJsonArray.put(dataset);    
					
				}
				
					 chart.put("categories", categoriesJsonArray);
				     chart.put("dataset", datasetsJsonArray);
				     
			}
			
			else if (chartType == 0) {	
							
					JSONArray categoriesJsonArray = new JSONArray();									
					JSONArray datasetsJsonArray = new JSONArray();
					JSONObject category = new JSONObject();
					JSONObject dataJson = new JSONObject();
					
					JSONArray categoryJsonArray = new JSONArray();
					JSONArray dataJsonArray = new JSONArray();					

					for (SKChartRecord record : recorders){												
							    
							    JSONObject label = new JSONObject();						    
							    label.put("label", record.getLabel());
							    categoryJsonArray.put(label);
							    
							    JSONObject value = new JSONObject();
							    value.put("value", record.getValue());
							    dataJsonArray.put(value);
							    							    								
					}					
				
						category.put("category", categoryJsonArray);
						dataJson.put("data", dataJsonArray);
						
						categoriesJsonArray.put(category);    
						datasetsJsonArray.put(dataJson);
						
						chart.put("categories", categoriesJsonArray);
					    chart.put("dataset", datasetsJsonArray);
			}
			
			SKLogger.i(this, "JSON DATA: " + chart.toString());
			return chart.toString();
		}catch(JSONException ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Both stores are emptied and the page is rebuilt, which shows an empty chart until new data
	 * is loaded.
	 */
	public void clearData()
	{
		recorders.clear();
		mutilRecorders.clear();
		reloadView();
	}
	
	
	
	/**
	 * For each column i, adds a category named after that column, then adds each item's i-th text
	 * value to it. A null item ends the current column's item loop. An IndexOutOfBoundsException
	 * from an item with fewer values ends that column's loop silently, keeping the records already
	 * added.
	 */
	public void generateMutliRecordCategory(){
		
			int itemCount = SKControl.GetItemCount(getId());
			SKLogger.d(this, "generateMutliRecordCategory, chart item size="+itemCount+"; id="+getId());

			for (int i = 0; i < chartMultiColumnSize; i++) {
				String name = SKControl.GetChartMultiColumnInfoAtIndex(getId(),    i);
				
				
				SKLogger.i(this, "Category name = " + name);
				int categoryIndex = addCategory(name);
				
				try {
					for (int j = 0; j < itemCount; j++){
						SKCtrlItem CtrlItem = SKControl.GetItem(getId(), j);
						if(CtrlItem == null)
							break;
						
						String value = CtrlItem.getVctPszText().get(i);
						
						String txt =  CtrlItem.getText()==null?"":CtrlItem.getText();
						
						addRecordToCategory(txt, value, categoryIndex);
						
						SKLogger.i(this, "The chart value is: " + value
								+ "; txt=" + txt);
					}
				} catch (IndexOutOfBoundsException e) {
				}
				
			}
			SKLogger.d(this, "generateMutliRecordCategory, mutilRecorders="+mutilRecorders.size()
					+"; recorders="+recorders.size());

	}
	
	/**
	 * Takes the first text value of each item into recorders, with the item text (or "" if null)
	 * as its label. Each item must be non-null and have at least one value, because nothing here
	 * catches a missing one.
	 */
	public void generateRecordArray()
	{
		
		int itemCount = SKControl.GetItemCount(getId());
		SKLogger.d(this, "generateRecordArray: ID="+getId()
				+"; count="+itemCount
				+",nwidth:"+nWidth
				+",nheight:"+nHeight);
		
		for (int i = 0; i < itemCount; i++){
			SKCtrlItem CtrlItem = SKControl.GetItem(getId(), i);	
			
			String value = CtrlItem.getVctPszText().get(0);
			String txt =  CtrlItem.getText()==null?"":CtrlItem.getText();
			SKLogger.i(SKChartView.class, "generateRecordArray:: txt is " + txt + " value is " + value);
			addRecord(txt, value);
		}
	}
	
	private void addRecord(String txt, String value)
	{
		addRecordToArray(txt,value,recorders);
	}
	
	private void addRecordToArray(String txt, String value, ArrayList<SKChartRecord> recorders)
	{
		SKChartRecord record = new SKChartRecord();
		record.setValue(value);
		record.setLabel(txt);
		recorders.add(record);
	}
	
	/**
	 * Returns the new category's position. For example, the first category added after clearData
	 * gets 0.
	 */
	private int addCategory(String name)
	{
		SKChartCategory category = new SKChartCategory();
		category.setName(name);		
		mutilRecorders.add(category);
		
		return mutilRecorders.size()-1;
	}
	
	/**
	 * An index out of range is ignored. For type 13, the value goes to recorders labelled with the
	 * category name, so the map sees one region per column.
	 */
	private void addRecordToCategory(String txt, String value, int index) {
		if(index<0 || index>=mutilRecorders.size())
			return;
		
		SKChartCategory category = mutilRecorders.get(index);
		if (getChartType() == 13) {
			addRecordToArray(category.getName(), value, recorders);
		} else {
			addRecordToArray(txt, value, category.getDataset());
		} 
	}
	

	public int getChartType() {
		return chartType;
	}

	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public int getChartMultiColumnSize() {
		return chartMultiColumnSize;
	}

	public void setChartMultiColumnSize(int chartMultiColumnSize) {
		this.chartMultiColumnSize = chartMultiColumnSize;
	}
	
	/**
	 * Null and this chart view itself are left untouched; only other views get the new enabled
	 * state.
	 */
	protected void setViewEnable(View button, boolean isEnable) {
		if(button == null) return;
		
		if (button == SKChartView.this){
			return;
		}
		button.setEnabled(isEnable);
	}
	
	/**
	 * Called from the page's click handler through the "SKAndroid" bridge, on a WebView background
	 * thread rather than the UI thread. The JSON string is stored as this control's "click"
	 * parameter before event 78 is dispatched, so a handler reading that parameter sees the
	 * current click.
	 */
	@JavascriptInterface
	public void PseudoFuncMakeJsonEventMouse(String strParam){
		SKLogger.i(this, "PseudoFuncMakeJsonEventMouse: "+strParam);
		SKCynoDex.AddSysEventParam(this.getId(), "click", strParam);
		SKEventParam CellEvent = new SKEventParam();
		CellEvent.setCellBUId(this.getCellbuID());
		CellEvent.setControlId(this.getId());
		CellEvent.setEvent(78);
		SKCynoDex.HandleCellCtrlEvent(CellEvent);
	}
}
