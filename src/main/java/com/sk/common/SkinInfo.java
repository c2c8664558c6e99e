/*
 * Builds themed drawables, bitmaps and button state lists from app assets, drawable resources,
 * class-loader resources, plain colors and gradients. One shared SkinInfo instance holds the
 * current theme number. The themed loaders read it through GetInstance().GetCurTheme() and use it
 * to pick an asset folder (skin0/, skin1/, skin2/), a resource-name suffix (_0, _1, _2), or a
 * folder under com/sk/customize/. Most loaders return the packaged nopic drawable when a lookup or
 * decode throws. The state-list builders add their state sets from most specific to the empty
 * catch-all, because Android uses the first set that matches a view's state.
 */
package com.sk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.sk.customize.R;
import com.sk.util.SKLogger;

import java.io.InputStream;
import java.util.HashMap;

public class SkinInfo
{
	/**
	 * Log tag used by the android.util.Log calls below.
	 */
	private static final String TAG = SkinInfo.class.getSimpleName();
	/**
	 * Created lazily by GetInstance; holds the one theme value that all static loaders read.
	 */
	private static SkinInfo _oSelfInfo = null;
	
	/**
	 * Theme numbers. Only MENU_BLUE and MENU_RED have their own folder and suffix below, so
	 * MENU_DEFAULT, MENU_GREEN, MENU_PURPLE and any other value fall through to skin0/ and _0.
	 */
	public static final int MENU_DEFAULT = 1;
	public static final int MENU_RED = 2;	
	public static final int MENU_BLUE = 3;
	public static final int MENU_GREEN = 4;
	public static final int MENU_PURPLE = 5;
	
	
	/**
	 * Asset folders are joined directly to a file name, so each keeps its trailing slash: "skin1/"
	 * + "bg.png" gives "skin1/bg.png".
	 */
	private static String _skinDefault = "skin0/";		
	private static String _skinRed = "skin1/";
	private static String _skinBlue = "skin2/";
	
	/**
	 * Fixed folder read only by GetMenuIconInfo; it does not depend on the theme.
	 */
	private static String _skinImage = "IMAGE/BUTTONS/cross_platform/menuicons/";	

	
	/**
	 * Suffixes are appended to a drawable resource base name, so "img_home" + "_1" looks up the
	 * resource img_home_1.
	 */
	private static String _imgExDefault = "_0";
	private static String _imgExRed = "_1";
	private static String _imgExBlue = "_2";
	
	/**
	 * Keyed by the full class-loader path that includes the theme folder; read and written only by
	 * GetSkinDrawableFromCustomize.
	 */
	private static HashMap<String, Drawable> drawableSource = new HashMap<String,Drawable>();
	
	/**
	 * Current theme number. It starts as MENU_DEFAULT and is written and read only through the
	 * synchronized accessors, so a read on one thread sees a write made on another.
	 */
	private int _nTheme = MENU_DEFAULT;
	
	public SkinInfo()
	{
		_nTheme = MENU_DEFAULT;
	}
	
	public  synchronized void SetCurTheme(int nTheme)
	{
		_nTheme = MENU_DEFAULT;
		
	}
	public  synchronized int GetCurTheme()
	{
		return _nTheme;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards. Every themed
	 * loader calls this each time it chooses a folder, so all of them follow one theme value.
	 */
	public static SkinInfo GetInstance()
	{
		if (_oSelfInfo == null)
		{
			_oSelfInfo = new SkinInfo();
		}
		return _oSelfInfo;
	}
	
	/**
	 * @category Get Drawable Id from the resources which under drawable
	 * img_xxx_0	(default)
	 * img_xxx_1	(Red)
	 * img_xxx_2	(blue)
	 * 
	 * @param cont
	 * @param strDesName	img_xxx
	 * 
	 * @return	The resource id when success, or return the default nopic image id
	 */
	public static int GetSkinIDFromRes(Context cont, String strDesName)
    {	
    	// Picks the suffix from the current theme. With MENU_DEFAULT, "img_home" becomes
    	// "img_home_0"; with MENU_RED it becomes "img_home_1".
    	if (GetInstance().GetCurTheme() == MENU_BLUE)
    		strDesName += _imgExBlue;
    	else if (GetInstance().GetCurTheme() == MENU_RED)
    		strDesName += _imgExRed;
    	else
    		strDesName += _imgExDefault;
    	
    	int nResID = 0;
    	ApplicationInfo infp = cont.getApplicationInfo();
    	Resources rc = cont.getResources();
    	
    	// getIdentifier searches the app's own package by name and returns 0 when no drawable has
    	// that name, which the check below turns into the nopic id.
    	nResID = rc.getIdentifier(strDesName, "drawable", infp.packageName);
    	if( nResID <= 0 )
    	{
    		Log.e(TAG, "can't get the res by id!");
    		return R.drawable.nopic;
    	}
    	else    	
    		return nResID;	             
    }
	/**
	 * @category Get the drawable from the resources img_xxx_0 (default, img_xxx_1 (Red), img_xxx_2 (blue)
	 * 
	 * @param cont
	 * @param strDesName
	 * @return
	 */
	static public Drawable GetSkinDrawableFromRes(Context cont, String strDesName)
	{
		try{
			// Any theme other than MENU_BLUE or MENU_RED keeps the default folder.
			String strPath = _skinDefault;
			if (GetInstance().GetCurTheme() == MENU_BLUE)
				strPath = _skinBlue;
			else if (GetInstance().GetCurTheme() == MENU_RED)
				strPath = _skinRed;
			
			// The name is joined to the folder as-is, so it must carry its file extension, as in
			// "skin0/" + "bg.png". AssetManager.open throws an IOException for a missing file, and
			// the catch below handles it.
			InputStream ims = cont.getAssets().open(strPath + strDesName);
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
		
			return d;
		}
		catch(Exception ex){
			ex.printStackTrace();
			Log.e(TAG,"Get skin drawable exception: " +strDesName);
			
			// Fallback for a missing or unreadable asset: the packaged nopic drawable, so callers
			// get a non-null result in this path.
			Resources rc = cont.getResources();			
			Drawable d = rc.getDrawable(R.drawable.nopic);
			return d;
		}					
	}
	
	/**
	 * Loads by resource id with no theme handling and no fallback. An unknown id lets
	 * Resources.NotFoundException reach the caller.
	 */
	static public Drawable GetSkinDrawableFromRes(Context cont, int nResID)
	{
		Resources rc = cont.getResources();			
		Drawable d = rc.getDrawable(nResID);
		return d;
	}
	/**
	 * @category Get the ninepatch drawable from assets
	 * 
	 * @param cont 
	 * @param strDesName
	 * @return
	 */
	static public NinePatchDrawable GetSkinNinePatchDrawable(Context cont, String strDesName)
	{
		// Stays null until a decode succeeds or the catch supplies the nopic bitmap.
		Bitmap bitmap = null;
		try{
			String strPath = _skinDefault;
			if (GetInstance().GetCurTheme() == MENU_BLUE)
				strPath = _skinBlue;
			else if (GetInstance().GetCurTheme() == MENU_RED)
				strPath = _skinRed;
			
			InputStream ims = cont.getAssets().open(strPath + strDesName);
			bitmap = BitmapFactory.decodeStream(ims);
			ims.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
			// The fallback takes nopic's bitmap through a cast, which requires nopic to be a
			// bitmap drawable.
			bitmap =  ((BitmapDrawable)cont.getResources().getDrawable(R.drawable.nopic)).getBitmap();
		}

		NinePatchDrawable ninePatch = null;
	    // Only a bitmap that carries nine-patch chunk data gives a drawable. A plain image fails
	    // isNinePatchChunk, and the method then returns null, so callers must handle null.
	    byte[] chunk = bitmap.getNinePatchChunk();
	    if(NinePatch.isNinePatchChunk(chunk)){
	    	// An empty Rect is passed as the padding, so the drawable reports zero padding on all
	    	// sides.
	    	ninePatch = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
	    }
	    
	    return ninePatch;
	}	
	
	/**
	 * @category: Use default, red, blue directory in s
	 * @param cont
	 * @param strDesName
	 * 
	 * @return
	 */
	public static Drawable GetSkinDrawable(Context cont, String strDesName)
	{
		// Same asset-folder lookup and nopic fallback as the String overload of
		// GetSkinDrawableFromRes; the state-list helpers build on this one.
		try {
			String strPath = _skinDefault;
			if (GetInstance().GetCurTheme() == MENU_BLUE)
				strPath = _skinBlue;
			else if (GetInstance().GetCurTheme() == MENU_RED)
				strPath = _skinRed;
			
			InputStream ims = cont.getAssets().open(strPath + strDesName);

			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			return d;

		} catch (Exception ex) {
			ex.printStackTrace();

			Log.e(TAG,"Get skin drawable exception: " + strDesName);
			
			Resources rc = cont.getResources();			
			Drawable d = rc.getDrawable(R.drawable.nopic);
			return d;
		}
	}
	
	static public Bitmap GetSkinBitmapFromRes(Context cont, String strDesName)
    {	
    	// Suffix selection matches GetSkinIDFromRes, so the same base name gives the same resource
    	// for the current theme.
    	if (GetInstance().GetCurTheme() == MENU_BLUE)
    		strDesName += _imgExBlue;
    	else if (GetInstance().GetCurTheme() == MENU_RED)
    		strDesName += _imgExRed;
    	else
    		strDesName += _imgExDefault;
    	
    	int nResID = 0;
    	ApplicationInfo infp = cont.getApplicationInfo();
    	Resources rc = cont.getResources();
    	
    	nResID = rc.getIdentifier(strDesName, "drawable", infp.packageName);
    	// A missing resource decodes nopic instead, so the result is a bitmap whenever nopic
    	// itself decodes.
    	if( nResID <= 0 )
    	{
    		return BitmapFactory.decodeResource(rc, R.drawable.nopic);
    	}
    	else
    	{
    		return BitmapFactory.decodeResource(rc, nResID);    		
    	}     	    	          	
    }
	
	/**
	 * Get the common bitmap used in the application
	 * @param cont
	 * @param strDesName
	 * @return
	 */
	static public Bitmap GetSkinBitmap(Context cont, String strDesName)
	{
		try{
			// Theme folder selection matches GetSkinDrawable; only the decoder differs, giving a
			// Bitmap instead of a Drawable.
			String strPath = _skinDefault;
			if (GetInstance().GetCurTheme() == MENU_BLUE)
				strPath = _skinBlue;
			else if (GetInstance().GetCurTheme() == MENU_RED)
				strPath = _skinRed;
			
			InputStream ims = cont.getAssets().open(strPath + strDesName);
			Bitmap bmp = BitmapFactory.decodeStream(ims);
			ims.close();
			return bmp;
		}
		catch(Exception ex){
			ex.printStackTrace();
			
			// Fallback bitmap for a missing or unreadable file, taken from nopic through the same
			// cast used by the nine-patch loader.
			return  ((BitmapDrawable)cont.getResources().getDrawable(R.drawable.nopic)).getBitmap();
		}
	}
	
	/**
	 * Get the menu icon which located at the IMAGE/BUTTONS/cross_platform/menuicons/
	 * 
	 * @param cont
	 * @param strDesName
	 * @return	NULL when get the image fail
	 */
	public static Bitmap GetMenuIconInfo(Context cont, String strDesName)
	{
		// Left null when open throws. BitmapFactory.decodeStream also returns null for data it
		// cannot decode, so callers must handle null in both cases.
		Bitmap image = null;
		try {
			String strPath = _skinImage;	
			
			// The path is always the fixed menu-icon folder plus the given name, whatever the
			// theme.
			InputStream ims = cont.getAssets().open(strPath + strDesName);
			image = BitmapFactory.decodeStream(ims);
			ims.close();
			return image;
		} catch (Exception e) {
			SKLogger.e(SkinInfo.class, "Get menu icon exception!");
			
			return image;
		}		
	}
	
	/*
	 *@Descritption: Get the button statelistdrawale from the skin assets
	 * bmpNameForNormal	-- the string name for button normal state(without the bits)
	 * bmpNameForPressed -- the string name for button pressed state(without the bits)
	 *  
	 * */
	public static  StateListDrawable  GetBtnListDrawableFromRes(Context ctx, String bmpNameForNormal, String bmpNameForPressed)
	{
		// Each name goes through GetSkinDrawable on its own, so one missing file becomes nopic
		// without affecting the other image.
		Drawable normal_back_bg =  SkinInfo.GetSkinDrawable(ctx, bmpNameForNormal);
        Drawable select_back_bg = SkinInfo.GetSkinDrawable(ctx, bmpNameForPressed);

        StateListDrawable back_btn_bg = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states all match. An enabled button that
        // is focused or pressed shows the pressed image. Any other state, including disabled,
        // reaches the empty set added last and shows the normal image.
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
        
        return back_btn_bg;		
	}
	
	public static  StateListDrawable  GetBtnListNinePatchDrawable(Context ctx, String bmpNameForNormal, String bmpNameForPressed, String bmpNameForDisbaled)
	{
		// Any of these can be null when its asset has no nine-patch chunk; see
		// GetSkinNinePatchDrawable.
		NinePatchDrawable normal_back_bg =  SkinInfo.GetSkinNinePatchDrawable(ctx, bmpNameForNormal);
        NinePatchDrawable select_back_bg = SkinInfo.GetSkinNinePatchDrawable(ctx, bmpNameForPressed);
        NinePatchDrawable disable_back_bg = SkinInfo.GetSkinNinePatchDrawable(ctx, bmpNameForDisbaled);
       	        
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));
        // A negative attribute matches only when that state is absent, so this entry applies to
        // disabled views. It must come before the empty catch-all, or disabled views would show
        // the normal image.
        back_btn_bg.addState(new int[] { -android.R.attr.state_enabled}, (disable_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
        
        return back_btn_bg;		
	}
	
	public static  StateListDrawable  GetBtnListNinePatchDrawable(Context ctx, String bmpNameForNormal, String bmpNameForPressed)
	{
		NinePatchDrawable normal_back_bg =  SkinInfo.GetSkinNinePatchDrawable(ctx, bmpNameForNormal);
        NinePatchDrawable select_back_bg = SkinInfo.GetSkinNinePatchDrawable(ctx, bmpNameForPressed);         	        
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
        
        return back_btn_bg;		
	}
	
	
	public static  StateListDrawable  GetBtnListDrawable(Context ctx, String bmpNameForNormal, String bmpNameForPressed, String bmpNameForDisbaled)
	{
		Drawable normal_back_bg = null;
        Drawable select_back_bg = null;
        Drawable disable_back_bg = null;
        // The theme folder is chosen once and shared by all three loads below.
        String strPath = _skinDefault;
		if (GetInstance().GetCurTheme() == MENU_BLUE)
			strPath = _skinBlue;
		else if (GetInstance().GetCurTheme() == MENU_RED)
			strPath = _skinRed;
        
		// Each image has its own try block, so a failure replaces only that image with nopic and
		// the other two still load.
		try{
			InputStream ims = ctx.getAssets().open(strPath + bmpNameForNormal);
			normal_back_bg = Drawable.createFromStream(ims, null);
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			normal_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}
		
		try{
			InputStream ims = ctx.getAssets().open(strPath + bmpNameForPressed);
			select_back_bg = Drawable.createFromStream(ims, null);
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			select_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}	
		
		try{
			InputStream ims = ctx.getAssets().open(strPath + bmpNameForDisbaled);
			disable_back_bg = Drawable.createFromStream(ims, null);
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			disable_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}
        
        
        // A disabled view fails both enabled entries and picks the disabled image before the
        // catch-all; an enabled idle view reaches the normal image.
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { -android.R.attr.state_enabled}, (disable_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
                
        return back_btn_bg;		
	}
	
	public static  StateListDrawable  GetBtnListDrawable(Context ctx, String bmpNameForNormal, String bmpNameForPressed)
	{
		Drawable normal_back_bg = null;
        Drawable select_back_bg = null;
        // Two-image form of the loader above: the same folder choice and per-image fallback, with
        // no disabled entry, so disabled views show the normal image.
        String strPath = _skinDefault;
		if (GetInstance().GetCurTheme() == MENU_BLUE)
			strPath = _skinBlue;
		else if (GetInstance().GetCurTheme() == MENU_RED)
			strPath = _skinRed;
        
		try{
			InputStream ims = ctx.getAssets().open(strPath + bmpNameForNormal);
			normal_back_bg = Drawable.createFromStream(ims, null);
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			normal_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}
		
		try{
			InputStream ims = ctx.getAssets().open(strPath + bmpNameForPressed);
			select_back_bg = Drawable.createFromStream(ims, null);
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			select_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}	        
        
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
                
        return back_btn_bg;		
	}
	/*
	 * Get the statelistdrawable for the skin button from the skin assets skbutton_bg_normal (normal) and skbutton_bg (pressed)
	 * 
	 * */
	public static  StateListDrawable  GetBtnListDrawableFromRes(Context ctx)
	{
        // Fixed base names are passed to GetSkinDrawable exactly as written and resolved against
        // the current theme folder.
        Drawable normal_back_bg =  SkinInfo.GetSkinDrawable(ctx, "skbutton_bg_normal");
        Drawable select_back_bg = SkinInfo.GetSkinDrawable(ctx, "skbutton_bg");
       	        
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
        
        return back_btn_bg;		
	}
	
	public static  StateListDrawable  GetBtnListDrawable(Context ctx)
	{
		// The disabled image comes from a packaged resource of another R class rather than from
		// the theme folder. It is loaded outside any try block, so a failure here leaves the
		// method before the state list is built.
		Drawable disabled_back_bg = ctx.getResources().getDrawable(com.sk.cfw.selsaria.R.drawable.skbutton_bg_disable);
		Drawable normal_back_bg = null;
        Drawable select_back_bg = null;
        String strPath = _skinDefault;
		if (GetInstance().GetCurTheme() == MENU_BLUE)
			strPath = _skinBlue;
		else if (GetInstance().GetCurTheme() == MENU_RED)
			strPath = _skinRed;
        
		try{
			// These asset names include the .png extension, and the folder comes from the current
			// theme, as in skin0/skbutton_bg_normal.png.
			InputStream ims = ctx.getAssets().open(strPath + "skbutton_bg_normal.png");
			normal_back_bg = Drawable.createFromStream(ims, null);
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			normal_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}
		
		try{
			InputStream ims = ctx.getAssets().open(strPath + "skbutton_bg.png");
			select_back_bg = Drawable.createFromStream(ims, null);
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			select_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}	
        
        
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { -android.R.attr.state_enabled}, (disabled_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
                
        return back_btn_bg;		        
	}
	
	/*
	 *@Descritption: Get the button statelistdrawale from the bmpNormal, bmpPressed, bmpDisabled, the default background will use the id(nopic)
	 * the mapping is 
	 *  { android.R.attr.state_focused,android.R.attr.state_enabled->bmpPressed},
	 *  { android.R.attr.state_pressed,android.R.attr.state_enabled->bmpPressed},
	 *  { -android.R.attr.state_enabled->bmpDisable},
	 *  { ->bmpNormal}
	 *  
	 * */
	public static  StateListDrawable  GetBtnListDrawable(Context ctx, Bitmap bmpNormal, Bitmap bmpPressed, Bitmap bmpDisabled)
	{		
		// nopic is decoded on every call, even when all three bitmaps are given, and it stands in
		// for each argument that is null.
		Bitmap bmpDefault = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.nopic);
		
        // With bmpPressed null and the other two set, only the pressed and focused states show
        // nopic.
        BitmapDrawable normal_back_bg  = new BitmapDrawable((bmpNormal == null) ? bmpDefault : bmpNormal);  
        BitmapDrawable select_back_bg  = new BitmapDrawable((bmpPressed == null) ? bmpDefault : bmpPressed); 
        BitmapDrawable disable_back_bg = new BitmapDrawable((bmpDisabled == null) ? bmpDefault : bmpDisabled);                      
        
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] {-android.R.attr.state_enabled}, (disable_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
                
        
        return back_btn_bg;		
	}
	
	public static StateListDrawable CreateBtnListDrawable(Bitmap bmp)
	{
		// A null source gives null rather than an empty state list.
		if (bmp == null)
			return null;
		
		// State indices: 0 normal, 1 selected, 2 hover, 4 disabled
		BitmapDrawable normal_back_bg  = new BitmapDrawable(BtnStateBitmapFactory.GetBitmap(bmp, 0));  
        BitmapDrawable select_back_bg  = new BitmapDrawable(BtnStateBitmapFactory.GetBitmap(bmp, 1)); 
        BitmapDrawable hover_back_bg   = new BitmapDrawable(BtnStateBitmapFactory.GetBitmap(bmp, 2));
        BitmapDrawable disable_back_bg = new BitmapDrawable(BtnStateBitmapFactory.GetBitmap(bmp, 4));                      
        
        StateListDrawable back_btn_bg = new StateListDrawable();
        // The focused entry comes first. A view that is both focused and pressed therefore matches
        // this entry and shows the hover image; the pressed image appears only when the view is
        // pressed without focus.
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, hover_back_bg);        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, select_back_bg);        
        // Hover applies only to enabled views that are neither focused nor pressed, because the
        // two entries above take precedence.
        back_btn_bg.addState(new int[] { android.R.attr.state_hovered,android.R.attr.state_enabled }, hover_back_bg);
        back_btn_bg.addState(new int[] { -android.R.attr.state_enabled}, (disable_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
                
        return back_btn_bg;		
		
	}
	
	
	public static  ColorStateList  GetTextColorStateList(Context cont, int nNormalClr, int nPressedClr, int nDisableClr)
	{
	
		// The two arrays are parallel: state set i maps to color i. A disabled view fails both
		// enabled sets and gets nDisableClr; an enabled idle view falls to the empty set and gets
		// nNormalClr.
		ColorStateList list = new ColorStateList(new int[][] 
				                                      { { android.R.attr.state_focused,android.R.attr.state_enabled },
				                                        { android.R.attr.state_pressed,android.R.attr.state_enabled },
				                                        { -android.R.attr.state_enabled },
				                                        {}}, 
				                              new int[] { nPressedClr, 
				                            		      nPressedClr,	 
				                            		      nDisableClr, 
				                            		      nNormalClr });
	
	return list;
		
	}
	
	
	public static  StateListDrawable  GetBtnListDrawableFromColor(Context cont, int nNormalClr, int nPressedClr, int nDisableClr)
	{
			
        // The same four-state layout as GetTextColorStateList, with each state drawn by a new
        // ColorDrawable of the given ARGB color.
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, new ColorDrawable(nPressedClr));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, new ColorDrawable(nPressedClr));
        back_btn_bg.addState(new int[] { -android.R.attr.state_enabled}, new ColorDrawable(nDisableClr));
        back_btn_bg.addState(new int[] { }, new ColorDrawable(nNormalClr));
        
        return back_btn_bg;		
	}
	
	/**
	 * Builds normal and pressed rounded rectangles that share one stroke and one set of corner
	 * radii; only the fill color differs. Negative radii are clamped to zero, so a radius of -4
	 * gives a square corner.
	 */
	public static  StateListDrawable  GetRectangleListDrawable(Context cont, int pxFrameWidth, int nFrameClr, 
			                                                   int nSolidNormalClr, int nSolidPressedClr, 
			                                                   int pxTopLeftRadius, int pxTopRightRadius, int pxBottomLeftRadius, int pxBottomRightRadius)
	{
		//Check the radius
		pxTopLeftRadius = (pxTopLeftRadius < 0) ? 0 : pxTopLeftRadius;
		pxTopRightRadius = (pxTopRightRadius < 0) ? 0 : pxTopRightRadius;
		pxBottomLeftRadius = (pxBottomLeftRadius < 0) ? 0 : pxBottomLeftRadius;
		pxBottomRightRadius = (pxBottomRightRadius < 0) ? 0 : pxBottomRightRadius;
		
		StateListDrawable rectangleListDrawable = new StateListDrawable();
		
	    //normal
		GradientDrawable gdNormal = new GradientDrawable();
	    // The stroke is drawn with width pxFrameWidth in nFrameClr around the solid fill.
	    gdNormal.setShape(GradientDrawable.RECTANGLE);
	    gdNormal.setColor(nSolidNormalClr);   
	    gdNormal.setStroke(pxFrameWidth, nFrameClr);
	    // Radii order: top-left, top-right, bottom-right, bottom-left
	    gdNormal.setCornerRadii(new float[]{pxTopLeftRadius,pxTopLeftRadius, 
	    		                            pxTopRightRadius, pxTopRightRadius,
	    		                            pxBottomRightRadius, pxBottomRightRadius,
	    		                            pxBottomLeftRadius, pxBottomLeftRadius});
	         
     	//pressed
    	GradientDrawable gdPressed = new GradientDrawable();
    	gdPressed.setShape(GradientDrawable.RECTANGLE);
    	gdPressed.setColor(nSolidPressedClr);
    	gdPressed.setStroke(pxFrameWidth, nFrameClr);
    	// Uses the same radii array layout as the normal shape, so both states keep an identical
    	// outline.
    	gdPressed.setCornerRadii(new float[]{pxTopLeftRadius,pxTopLeftRadius, 
	    		                            pxTopRightRadius, pxTopRightRadius,
	    		                            pxBottomRightRadius, pxBottomRightRadius,
	    		                            pxBottomLeftRadius, pxBottomLeftRadius});
		
    	
        // No disabled entry is added, so a disabled view shows the normal shape.
        rectangleListDrawable.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, gdPressed);        
        rectangleListDrawable.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, gdPressed);
        rectangleListDrawable.addState(new int[] { }, gdNormal);
        return rectangleListDrawable;
	    
	}
	
	/**
	 * Oval form of GetRectangleListDrawable: no corner radii; the normal and pressed fills are
	 * solid colors with a shared stroke.
	 */
	public static  StateListDrawable  GetOvalListDrawable(Context cont, int pxFrameWidth, int nFrameClr, 
												  		  int nSolidNormalClr, int nSolidPressedClr)
	{		
		StateListDrawable ovalListDrawable = new StateListDrawable();
		
	    //normal
		GradientDrawable gdNormal = new GradientDrawable();
	    gdNormal.setShape(GradientDrawable.OVAL);	    
	    gdNormal.setColor(nSolidNormalClr);   
	    gdNormal.setStroke(pxFrameWidth, nFrameClr);	   	         
     	//pressed
    	GradientDrawable gdPressed = new GradientDrawable();
    	gdPressed.setShape(GradientDrawable.OVAL);	 
    	gdPressed.setColor(nSolidPressedClr);
    	gdPressed.setStroke(pxFrameWidth, nFrameClr);	    	
    	
        ovalListDrawable.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, gdPressed);        
        ovalListDrawable.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, gdPressed);
        ovalListDrawable.addState(new int[] { }, gdNormal);
        return ovalListDrawable;
	}
	
	
	/**
	 * Builds normal and pressed rounded rectangles filled with linear gradients. The color arrays
	 * set the gradient stops, nGradinetOrient sets the direction in degrees, and negative radii
	 * are clamped to zero as in GetRectangleListDrawable.
	 */
	public static  StateListDrawable  GetRectangleGradientColorBg(Context cont, 
			                                                      int pxFrameWidth, 
			                                                      int nFrameClr, 
			                                                      int nArrSolidNormalClrs[], 
			                                                      int nArrSolidPressedClrs[],
			                                                      int nGradinetOrient,
			                                                      int pxTopLeftRadius,
			                                                      int pxTopRightRadius,
			                                                      int pxBottomLeftRadius,
			                                                      int pxBottomRightRadius)
	{
		//Check the radius
		pxTopLeftRadius = (pxTopLeftRadius < 0) ? 0 : pxTopLeftRadius;
		pxTopRightRadius = (pxTopRightRadius < 0) ? 0 : pxTopRightRadius;
		pxBottomLeftRadius = (pxBottomLeftRadius < 0) ? 0 : pxBottomLeftRadius;
		pxBottomRightRadius = (pxBottomRightRadius < 0) ? 0 : pxBottomRightRadius;
		
		StateListDrawable rectangleListDrawable = new StateListDrawable();
		
		// A null or empty color array for either state returns a StateListDrawable with no states
		// added, instead of building half a list.
		if (nArrSolidNormalClrs == null || nArrSolidNormalClrs.length <= 0 || nArrSolidPressedClrs == null || nArrSolidPressedClrs.length <= 0) 
		{
			return rectangleListDrawable;
		}
		
		GradientDrawable.Orientation or = GradientDrawable.Orientation.LEFT_RIGHT;
		// Maps a degree value to a direction: 90 gives TOP_BOTTOM and 225 gives BR_TL. Any value
		// not listed, such as 0 or 30, keeps LEFT_RIGHT.
		switch (nGradinetOrient)
		{
			case 45:
				or = GradientDrawable.Orientation.TL_BR;
			break;
			
			case 90:
				or = GradientDrawable.Orientation.TOP_BOTTOM;
			break;
			
			case 135:
				or = GradientDrawable.Orientation.TR_BL;
			break;
			
			case 180:
				or = GradientDrawable.Orientation.RIGHT_LEFT;
			break;
			
			case 225:
				or = GradientDrawable.Orientation.BR_TL;
			break;
			
			case 270:
				or = GradientDrawable.Orientation.BOTTOM_TOP;
			break;
			
			case 315:
				or =  GradientDrawable.Orientation.BL_TR;
			break;
		}
		 
		//The default type is rectangle
	    //normal
		GradientDrawable gdNormal = new GradientDrawable(or, nArrSolidNormalClrs);
	    // The normal colors spread along the chosen orientation; setGradientType makes the linear
	    // gradient explicit.
	    gdNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);	    	    
	    gdNormal.setShape(GradientDrawable.RECTANGLE);	 
	    gdNormal.setStroke(pxFrameWidth, nFrameClr);
	    // Radii order: top-left, top-right, bottom-right, bottom-left
	    gdNormal.setCornerRadii(new float[]{pxTopLeftRadius,pxTopLeftRadius, 
	    		                            pxTopRightRadius, pxTopRightRadius,
	    		                            pxBottomRightRadius, pxBottomRightRadius,
	    		                            pxBottomLeftRadius, pxBottomLeftRadius});
	         
     	//pressed
    	GradientDrawable gdPressed = new GradientDrawable(or, nArrSolidPressedClrs);
    	// The pressed gradient keeps the same orientation, stroke and radii, so only its colors
    	// differ from the normal state.
    	gdPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);	 
    	gdPressed.setShape(GradientDrawable.RECTANGLE);	 	    	
    	gdPressed.setStroke(pxFrameWidth, nFrameClr);	    
    	gdPressed.setCornerRadii(new float[]{pxTopLeftRadius,pxTopLeftRadius, 
	    		                            pxTopRightRadius, pxTopRightRadius,
	    		                            pxBottomRightRadius, pxBottomRightRadius,
	    		                            pxBottomLeftRadius, pxBottomLeftRadius});
		
    	
        rectangleListDrawable.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, gdPressed);        
        rectangleListDrawable.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, gdPressed);
        rectangleListDrawable.addState(new int[] { }, gdNormal);
        return rectangleListDrawable;
	}
	
	/**
	 * Oval form with radial gradients: the color arrays run outward from the center, and both
	 * states share the stroke and radius.
	 */
	public static  StateListDrawable  GetOvalGradientColorBg(Context cont, 
																int pxFrameWidth, 
																int nFrameClr, 
																int nArrSolidNormalClrs[], 
																int nArrSolidPressedClrs[],
																int pxGradientRadius)
	{			
		StateListDrawable rectangleListDrawable = new StateListDrawable();
		// Same early return as the rectangle version: a null or empty array for either state gives
		// a list with no states.
		if (nArrSolidNormalClrs == null || nArrSolidNormalClrs.length <= 0 || nArrSolidPressedClrs == null || nArrSolidPressedClrs.length <= 0) 
		{
			return rectangleListDrawable;
		}
		
	    //normal
		GradientDrawable gdNormal = new GradientDrawable(GradientDrawable.Orientation.TL_BR, nArrSolidNormalClrs);
	    gdNormal.setGradientType(GradientDrawable.RADIAL_GRADIENT);
	    // Center coordinates are fractions of the bounds, so 0.5, 0.5 puts the gradient center in
	    // the middle of the oval.
	    gdNormal.setGradientCenter(0.5f, 0.5f);
	    // The radial gradient radius is in pixels and is applied to both states.
	    gdNormal.setGradientRadius(pxGradientRadius);
	    gdNormal.setShape(GradientDrawable.OVAL);	    
	    gdNormal.setStroke(pxFrameWidth, nFrameClr);
	         
     	//pressed
    	GradientDrawable gdPressed = new GradientDrawable(GradientDrawable.Orientation.TL_BR, nArrSolidPressedClrs);
    	gdPressed.setGradientType(GradientDrawable.RADIAL_GRADIENT);	
    	gdPressed.setGradientCenter(0.5f, 0.5f);
    	gdPressed.setGradientRadius(pxGradientRadius);
    	gdPressed.setShape(GradientDrawable.OVAL);	 
    	gdPressed.setStroke(pxFrameWidth, nFrameClr);		    	
    	
        rectangleListDrawable.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, gdPressed);        
        rectangleListDrawable.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, gdPressed);
        rectangleListDrawable.addState(new int[] { }, gdNormal);
        return rectangleListDrawable;
	}
	
	public static int RectifyDefaultTextColor(int textColor, int backgroundColor)
	{
		return textColor;
	}
	
	/**
	 * Loads an image through the class loader from com/sk/customize/ plus the theme folder, and
	 * caches the result per path.
	 */
	public static Drawable GetSkinDrawableFromCustomize(Context cont, String strDesName)
	{
		try{
			String strPath = _skinDefault;
			if (GetInstance().GetCurTheme() == MENU_BLUE)
				strPath = _skinBlue;
			else if (GetInstance().GetCurTheme() == MENU_RED)
				strPath = _skinRed;
			
			// For example, the default theme and "logo.png" give the path
			// com/sk/customize/skin0/logo.png.
			String path= "com/sk/customize/" + strPath + strDesName;
			Drawable d = null;
			// The cache key includes the theme folder, so each theme's copy is cached on its own.
			// The map is static and nothing removes entries, so later calls with the same path get
			// a new Drawable built from the cached one's shared state.
			if( !drawableSource.containsKey(path))
			{
				// getResourceAsStream returns null when no resource has this path. The decode or
				// the close call then throws, and the catch returns nopic without caching
				// anything.
				InputStream ims = cont.getClassLoader().getResourceAsStream(path);
				
				d = Drawable.createFromStream(ims, null);
				ims.close();
				// On a miss, the caller receives the same object that is stored in the cache; only
				// later calls get new instances.
				drawableSource.put(path, d);				
			}
			else
			{
				Log.d(TAG, "Get the iamge from the resource.");
				d = drawableSource.get(path).getConstantState().newDrawable();
				
			}	
		
			return d;
		}
		catch(Exception ex){
			ex.printStackTrace();
			Resources rc = cont.getResources();
			Drawable d = rc.getDrawable(R.drawable.nopic);
			return d;
		}					
	}
	
	
	/**
	 * Class-loader version of the three-image GetBtnListDrawable: each image is read from
	 * com/sk/customize/ plus the theme folder, and each one falls back to nopic on its own.
	 * Nothing here uses the drawable cache.
	 */
	public static  StateListDrawable  GetBtnListCustomizeDrawable(Context ctx, 
			                                                      String bmpNameForNormal, 
			                                                      String bmpNameForPressed, 
			                                                      String bmpNameForDisbaled)
	{
		Drawable normal_back_bg = null;
        Drawable select_back_bg = null;
        Drawable disable_back_bg = null;
        String strPath = _skinDefault;
		if (GetInstance().GetCurTheme() == MENU_BLUE)
			strPath = _skinBlue;
		else if (GetInstance().GetCurTheme() == MENU_RED)
			strPath = _skinRed;
        
		try{
			// For example, the default theme and "btn.png" read com/sk/customize/skin0/btn.png; a
			// missing path gives a null stream that ends in the catch.
			String path = "com/sk/customize/" + strPath + bmpNameForNormal;
			InputStream ims = ctx.getClassLoader().getResourceAsStream(path);
			normal_back_bg = Drawable.createFromStream(ims, "src");
				
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			normal_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}
		
		try{
			String path= "com/sk/customize/" + strPath + bmpNameForPressed;
			InputStream ims = ctx.getClassLoader().getResourceAsStream(path);
			select_back_bg = Drawable.createFromStream(ims, "src");
			
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			select_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}	
		
		try{
			String path= "com/sk/customize/" + strPath + bmpNameForDisbaled;	
			
			InputStream ims = ctx.getClassLoader().getResourceAsStream(path);
			disable_back_bg = Drawable.createFromStream(ims, "src");
			
			ims.close();		
		}
		catch(Exception ex){
			ex.printStackTrace();
			disable_back_bg = ctx.getResources().getDrawable(R.drawable.nopic);		
		}
                
        
        
        // Same state order as the asset-based version: focused or pressed while enabled, then
        // disabled, then the normal catch-all.
        StateListDrawable back_btn_bg = new StateListDrawable();
        back_btn_bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, (select_back_bg));        
        back_btn_bg.addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled }, (select_back_bg));
        back_btn_bg.addState(new int[] { -android.R.attr.state_enabled}, (disable_back_bg));
        back_btn_bg.addState(new int[] { }, (normal_back_bg));
                
        return back_btn_bg;		
		
	}
}
