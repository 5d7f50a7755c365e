/*
 * Builds the login screen offering QQ and WeChat buttons, sized and arranged from the host app's
 * manifest meta-data, and starts the chosen login once the phone-state permission is settled.
 * Construction runs initView, then onCreate, which reads the meta-data, picks one of four layouts,
 * sets a stretched asset image as the background and spaces the buttons. A button tap records the
 * login type in the static mLoginType field and goes through checkPhoneStatePermission. That check
 * may show an explanatory tip, run doTencentLogin, or have doTencentLogin send the user to the
 * app's settings page. A preference counter marks whether the tip has been shown before.
 */
package brasaria.android.channels.Tencent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import brasaria.android.opservice.Brasaria_OpService_Permission;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_Permission;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_AccountLoginView extends LinearLayout {
	private static final String Log_Tag = "Brasaria_Tencent_AccountLoginView  ==>";
	private View rootView;
	private int mImagePosition=6; //登录图片距离上面的距离(1-10)，默认为6
	private int mLoginImageSpacing=2; //登录按钮之间的间距，默认为2
	private int isLandScape = 1;//1为横屏，0为竖屏
	private int mLoginBtnFlag = 0;
	private LinearLayout mLinearLayout;
	private LinearLayout mloginLayout;
	private LinearLayout mQQLoginLayout;
	private LinearLayout mWeixinLoginLayout;
    private ImageView mQqLoginButton;
    private ImageView mWeixinLoginButton;
    private LayoutInflater layoutInflater;
    /**
     * Static, so every instance shares it; the click listener sets it just before checking
     * permission, and doTencentLogin reads it to pick the QQ or WeChat path.
     */
    private static int mLoginType = 0;//0:qq,1:weixin
    
    public Brasaria_Tencent_AccountLoginView(Context context) {
        super(context);
        initView(context);
    }
    
    public Brasaria_Tencent_AccountLoginView(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }
    
    private void initView(Context context) { 
    	// Inflates from the shared activity in Brasaria_Entry_Model rather than the constructor's
    	// context; every resource lookup in this class uses that activity too.
    	layoutInflater = LayoutInflater.from(Brasaria_Entry_Model.mActivity);
    	setOrientation(HORIZONTAL);
    	LayoutParams params = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        onCreate();
        // onCreate must finish first, since it is what assigns rootView.
        this.addView(rootView,params);
    }
    
    private void onCreate(){
    	try {
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity.getPackageManager()
			        .getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key, so 0 means unset and keeps the default of
			// 6.
			if(appInfo.metaData.getInt("imagePosition") != 0){
				mImagePosition = appInfo.metaData.getInt("imagePosition");
			}
			
			// If the meta-data bundle is null, or this key is missing, an exception reaches the
			// catch below. The remaining settings then keep their defaults, and mLoginBtnFlag
			// stays 0, which selects the vertical layouts.
			String LandOrPort = appInfo.metaData.getString("brasaria_screenOrientation");
			if(LandOrPort.equals("landscape")){
				isLandScape = 1;
			}else if(LandOrPort.equals("portrait")){
				isLandScape = 0;
			}
			
			int loginBtnFlag = appInfo.metaData.getInt("loginButtenFlag");
			// An unset flag gets a default from the orientation: side-by-side buttons (1) in
			// landscape, stacked buttons (2) in portrait. Any non-zero value is used as given.
			if(loginBtnFlag == 0){
				if(isLandScape == 1){
					mLoginBtnFlag = 1;
				}else{
					mLoginBtnFlag = 2;
				}
			}else{
				mLoginBtnFlag = loginBtnFlag;
			}
			int loginImageSpacing = appInfo.metaData.getInt("loginImageSpacing");
			if(loginImageSpacing != 0){
				mLoginImageSpacing = loginImageSpacing;
			}
			Logs.i("info", "tencent mLoginImageSpacing =" + mLoginImageSpacing);
		}catch (Exception e) {
			Logs.i("info", "tencent AccountDialog error =" + e);
		}
    	Logs.i("info", Log_Tag+"onCreate mImagePosition ="+mImagePosition);
    	// Any flag other than 1 selects the vertical layout, including 2 or an unknown value.
    	if(isLandScape == 1){
    		if(mLoginBtnFlag == 1){
    			rootView = layoutInflater.inflate(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_land_horizontal", "layout"), null);
    		}else{
    			rootView = layoutInflater.inflate(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_land_vertical", "layout"), null);
    		}
    	}else{
    		if(mLoginBtnFlag == 1){
    			rootView = layoutInflater.inflate(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_port_horizontal", "layout"), null);
    		}else{
    			rootView = layoutInflater.inflate(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_port_vertical", "layout"), null);
    		}
    	}
    	
    	mLinearLayout = (LinearLayout)rootView.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_layout", "id"));
    	// mloginLayout has to be found before setLoginBackground, because setLoginImagePosition
    	// sets its top margin.
    	mloginLayout = (LinearLayout)rootView.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_button_layout", "id"));
    	setLoginBackground();
    	mQQLoginLayout = (LinearLayout)rootView.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_qq_login_layout", "id"));
    	mWeixinLoginLayout = (LinearLayout)rootView.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_weixin_login_layout", "id"));
    	mQqLoginButton = (ImageView)rootView.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_qq_login", "id"));
    	mWeixinLoginButton = (ImageView)rootView.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tencent_weixin_login", "id"));
    	setLoginButtonPosition();
    	mQqLoginButton.setOnClickListener(mLoginButtonClickListener);
    	mWeixinLoginButton.setOnClickListener(mLoginButtonClickListener);
    }
    
    /**
     * Both buttons share this listener; it identifies the tapped button by reference.
     */
    private OnClickListener mLoginButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(v == mQqLoginButton){
        		mLoginType = 0;
        		checkPhoneStatePermission();
        	}else if(v == mWeixinLoginButton){
        		mLoginType = 1;
        		checkPhoneStatePermission();
        	}
        }
    };
    
    private void doQQLogin(){
    	// Sends two commands in order, "qq" then "tencentlogin"; doWeixinLogin differs only in the
    	// first one.
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("qq");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogin");
    }
    
    private void doWeixinLogin(){
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("weixin");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogin");
    }
    
    @SuppressLint("NewApi")
    private void setLoginBackground(){
    	try{
        	DisplayMetrics dm = new DisplayMetrics();
            Brasaria_Entry_Model.mActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            Logs.i("info", "tencent height="+height);
            Logs.i("info", "tencent width="+width);
            // The top margin is set before the asset is opened, so the buttons are still
            // positioned if the image fails to load.
            setLoginImagePosition(height);
            AssetManager am = Brasaria_Entry_Model.mActivity.getAssets();
        	InputStream is = am.open("tencent_bg.png");
        	Bitmap bit;
        	try {
        		// Stretches the asset to the full display size. On OutOfMemoryError the stream is
        		// closed and the method returns with no background set; other failures, such as a
        		// missing asset, go to the outer catch.
        		bit = zoomNewImage(BitmapFactory.decodeStream(is), width, height);
				is.close();
			} catch (OutOfMemoryError e) {
				Logs.e("info", "tencent OutOfMemoryError ="+e);
				is.close();
				return;
			}
            Drawable imageDrawable = new BitmapDrawable(Brasaria_Entry_Model.mActivity.getResources(), bit);
            Logs.i("info", "tencent Build.VERSION = "+Build.VERSION.SDK_INT);
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            	mLinearLayout.setBackgroundDrawable(imageDrawable);
            }
            else {
            	mLinearLayout.setBackground(imageDrawable);
            }
            Logs.i("info", "tencent mLinearLayout width = "+ mLinearLayout.getWidth() + ", height =" + mLinearLayout.getHeight());
            Logs.i("info", "tencent imageDrawable width = "+ imageDrawable.getIntrinsicWidth() + ", height =" + imageDrawable.getIntrinsicHeight());
    	}catch (Exception e) {
    		e.printStackTrace();
    		Logs.e("info", ", e == "+e);
		}
    }
    
    /**
     * Scales each axis on its own, so the aspect ratio is not kept. For example, a 720x1280 image
     * with a 1080x1800 target gets factors 1.5 and about 1.41.
     */
    private Bitmap zoomNewImage(Bitmap bitmap,int NewWidth,int NewHeight){  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        Matrix matrix = new Matrix();  
        float scaleWidth = ((float)NewWidth / width);  
        float scaleHeight = ((float)NewHeight / height);  
        matrix.postScale(scaleWidth, scaleHeight);  //图片拉伸到指定宽高
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,  matrix, true);  
    }
    
    private void setLoginImagePosition(int height){
    	// mImagePosition is in tenths of the screen height: 6 with a 1080px height gives a 648px
    	// top margin. Integer multiplication happens before the division, so no precision is lost
    	// to truncation.
    	int pos = mImagePosition*height/10;
    	Logs.i("info", "tencent setLoginImagePosition = "+pos);
    	// Copies the existing params so width and height are kept while only the top margin
    	// changes.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mloginLayout.getLayoutParams());
    	params.setMargins(0, pos, 0, 0);
    	mloginLayout.setLayoutParams(params);
    }
    
    private void setLoginButtonPosition(){
    	Logs.i("info", "tencent setLoginButtonPosition ="+mLoginImageSpacing);
    	int pos;
    	// Spacing 1 is special-cased to 5dp; otherwise it is six times the setting, so the default
    	// of 2 gives 12dp, or 36px at density 3.0.
    	if(mLoginImageSpacing == 1){
    		pos = dp2px(Brasaria_Entry_Model.mActivity, 5);
    	}else{
    		pos = dp2px(Brasaria_Entry_Model.mActivity,mLoginImageSpacing*6);
    	}
    	Logs.i("info", "tencent setLoginButtonPosition ="+pos);
    	Logs.i("info", "tencent mLoginBtnFlag ="+mLoginBtnFlag);
    	
    	LinearLayout.LayoutParams qqparams = new LinearLayout.LayoutParams(mQQLoginLayout.getLayoutParams());
    	// Side by side (flag 1), QQ gets a right margin and WeChat a left one; stacked, QQ gets a
    	// bottom margin and WeChat a top one. Either way the gap between them is twice pos.
    	if(mLoginBtnFlag == 1){
    		qqparams.setMargins(0, 0, pos,0);
    	}else{
    		qqparams.setMargins(0, 0, 0, pos);
    	}
    	mQQLoginLayout.setLayoutParams(qqparams);
    	LinearLayout.LayoutParams weixinparams = new LinearLayout.LayoutParams(mWeixinLoginLayout.getLayoutParams());
    	if(mLoginBtnFlag == 1){
    		weixinparams.setMargins(pos, 0, 0, 0);
    	}else{
    		weixinparams.setMargins(0, pos, 0, 0);
    	}
    	mWeixinLoginLayout.setLayoutParams(weixinparams);
    }
    
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 12dp at density 2.75 is
        // 33.0, giving 33.
        return (int) (dpValue * scale + 0.5f);
     } 
    private static final String Permission_Applying_KEY = "Tencent_Permission_Applying_Num";
    @SuppressLint("NewApi")
    private void checkPhoneStatePermission() {
		// Before Android 6.0, permissions are granted at install time, so login proceeds without a
		// runtime check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			doTencentLogin();
		} else {
			int permissionState = Brasaria_Entry_Model.mActivity
					.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				boolean isCheckUserRefuse = Brasaria_Entry_Model.mActivity
						.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
				int Applying_num = ReadApplyNum();
				Logs.i("info", " NOPermission  isCheckUserRefuse = " + isCheckUserRefuse + "  Applying_num = " + Applying_num);
				// The condition reduces to "rationale should be shown, or the tip was never
				// shown". After SaveApplyNum(1), a denial with no rationale goes straight to
				// doTencentLogin, which then offers the settings page.
				if ((!isCheckUserRefuse && Applying_num == 0) || isCheckUserRefuse) {
					SaveApplyNum(1);
					Brasaria_Tip NoPermTip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), "",
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_NOPermission_tip"),
							new Brasaria_Tip.OnTipClickListener() {
								@Override
								public void onClickConfirm() {
									// Confirming only passes the permission to
									// Brasaria_Permission.checkPermission; login is not started
									// from here, so the user has to tap a button again.
									Brasaria_Permission.checkPermission(Brasaria_Entry_Model.mActivity, Manifest.permission.READ_PHONE_STATE);
								}

								@Override
								public void onClickCancel() {
								}
							});
					NoPermTip.show();
				} else {
					doTencentLogin();
				}
			} else {
				doTencentLogin();
			}
		}
	}

	private void doTencentLogin() {
		// This check is re-run on every path, so a login starts only when it reports that the
		// permission is held.
		boolean hasPermission = Brasaria_OpService_Permission.checkPermission(Brasaria_Entry_Model.mActivity, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission) {   
        	if(mLoginType == 0){
        		doQQLogin();
        	}else{
        		doWeixinLogin();
        	}
        } else {
            openPermissionDialog();
        }
	}
    
    private int ReadApplyNum() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		// Defaults to 0 when the key was never written, which is how checkPhoneStatePermission
		// tells a first attempt.
		return settings.getInt(Permission_Applying_KEY, 0);
	}

	public static void SaveApplyNum(int Num) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(Permission_Applying_KEY, Num);
		// commit writes synchronously, so the next ReadApplyNum sees the new value.
		edit.commit();
	}
    
	private void openPermissionDialog(){
		Logs.i("info", "tencent openPermissionDialog");
		String info = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_permission_msg");
		// Passes false and null button labels, unlike the tip in checkPhoneStatePermission, which
		// passes true and a confirm label.
		Brasaria_Tip tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, false, null, null, info,new Brasaria_Tip.OnTipClickListener() {
            @SuppressLint("InlinedApi")
			@Override
            public void onClickConfirm() {
                // 打开本应用的系统设置详情页
                String packageName = Brasaria_Entry_Model.mActivity.getPackageName();            
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);            
                // A "package:" URI tells the details screen which app to open; without it, the
                // settings action has no target.
                intent.setData(Uri.fromParts("package", packageName, null));            
                Brasaria_Entry_Model.mActivity.startActivity(intent);        
            }
            @Override
            public void onClickCancel() {
            }
        });
    tip.show();
    }
}
