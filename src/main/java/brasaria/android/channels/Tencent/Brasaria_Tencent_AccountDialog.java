package brasaria.android.channels.Tencent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import brasaria.android.opservice.Brasaria_OpService_Permission;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_Permission;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

/**
 * 腾讯登录  登录引导页面
 */
public class Brasaria_Tencent_AccountDialog extends Dialog implements View.OnClickListener{
	
	private static final String Log_Tag = "Brasaria_Tencent_AccountDialog  ==>";
	private static final String Permission_Applying_KEY = "Tencent_Permission_Applying_Num";
	/**
	 * Points to this dialog from onCreate onward; setLoginBackground reaches the window through
	 * it.
	 */
	private Brasaria_Tencent_AccountDialog mAccountDialog;

	/**
	 * In tenths of screen height: the default 6 places the login button block 60% of the way down,
	 * e.g. 1152 px on a 1920 px screen.
	 */
	private int mImagePosition = 6;
	/**
	 * Multiplier for the button gap in setLoginButtonPosition: the default 2 gives 12 dp, and 1 is
	 * special-cased to 5 dp.
	 */
	private int mLoginImageSpacing = 2;
	private int isLandScape = 1;//横屏
	/**
	 * 1 means horizontal; any other value is treated as vertical when the layout and margins are
	 * chosen. It stays 0 only until onCreate resolves it.
	 */
	private int mLoginBtnFlag = 0;
	
	/**
	 * Static, so it is shared by all dialog instances; doTencentLogin reads the last clicked type
	 * after the permission check.
	 */
	private static int mLoginType = 0;//0 QQ登陆 1 微信登陆
	
	private ImageView mQqLoginButton;
	private ImageView mWeixinLoginButton;
	
	private LinearLayout mLinearLayout;
	private LinearLayout mloginLayout;
	private LinearLayout mQQLoginLayout;
	private LinearLayout mWeixinLoginLayout;
	

	public Brasaria_Tencent_AccountDialog(Context context) {
		// The style is resolved from Brasaria_Entry_Model.mActivity, not from the context argument.
		super(context,Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity , "tencent_login_dialog_style" , "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Assigned before setLoginBackground runs, since that method dereferences it.
		mAccountDialog = this;
		
		try {
			// If the application has no meta-data, or any read below throws, the exception is
			// caught and every later setting keeps its default. mLoginBtnFlag then stays 0, which
			// the layout choice treats as vertical.
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key, so 0 means unset and cannot be
			// configured.
			if(appInfo.metaData.getInt("imagePosition")!=0){
				mImagePosition = appInfo.metaData.getInt("imagePosition");
			}
			
			String screenOrientation = appInfo.metaData.getString("brasaria_screenOrientation");
			// A missing key gives null, which keeps the landscape default.
			if("landscape".equals(screenOrientation)){
				//landscape横屏  portrait 竖屏
				isLandScape = 1;
			}else if("portrait".equals(screenOrientation)){
				isLandScape = 0;
			}
			int loginButtenFlag = appInfo.metaData.getInt("loginButtenFlag");//1:水平排列  2:竖直排列
			// Example: unset in portrait gives 2, a vertical arrangement; unset in landscape gives
			// 1, a horizontal one.
			if(loginButtenFlag == 0){
				//未设置参数，默认 横屏水平 竖屏竖直
				if(isLandScape == 1){//横屏水平
					mLoginBtnFlag = 1;
				}else{//竖屏竖直
					mLoginBtnFlag = 2;
				}
			}else{
				//按照设置的参数布局
				mLoginBtnFlag = loginButtenFlag;
			}
			
			// A value of 0 again means unset and keeps the default of 2.
			int loginImageSpacing = appInfo.metaData.getInt("loginImageSpacing");
			if(loginImageSpacing!=0){
				mLoginImageSpacing = loginImageSpacing;
			}
			
			Logs.i("info", "tencent mLoginImageSpacing ="+mLoginImageSpacing);
		} catch (Exception e) {
			Logs.i("info", "tencent AccountDialog error ="+e);
		}
		Logs.i("info", Log_Tag + "onCreate mImagePosition =" + mImagePosition);
		
		// Picks one of four layouts from orientation and arrangement; any flag other than 1
		// selects the vertical variant.
		if(isLandScape == 1){
			if(mLoginBtnFlag == 1){//横屏水平
				setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_login_land_horizontal","layout"));
			}else{
				//横屏竖直
				setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_login_land_vertical","layout"));
			}
		}else{
			if(mLoginBtnFlag == 1){//竖屏水平
				setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_login_port_horizontal","layout"));
			}else{
			setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_login_port_vertical","layout"));
			}
		}
		

		// Applied after setContentView so the dialog window fills the screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		setCanceledOnTouchOutside(false);
		
		mLinearLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_login_layout","id"));
		mloginLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_login_button_layout","id"));
		// Must come after mLinearLayout and mloginLayout are found, because it sets the background
		// and top margin on them.
		setLoginBackground();
		
	
		mQQLoginLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_qq_login_layout","id"));
		mWeixinLoginLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_weixin_login_layout","id"));
		
		mQqLoginButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_qq_login","id"));
		mWeixinLoginButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity
				,"brasaria_tencent_weixin_login","id"));
		
		// Needs all four views found above; the chosen layout must contain every one of these ids.
		setLoginButtonPosition();
		
		mQqLoginButton.setOnClickListener(this);
		mWeixinLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons only record the login type and then take the same permission path.
		if (v == mQqLoginButton) {// qq登录
			mLoginType = 0;
			//判断渠道是否申请了权限
			checkPhoneStatePermission();
		} else if(v == mWeixinLoginButton){//微信登录
			mLoginType = 1;
			checkPhoneStatePermission();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On UP, back reports LoginFail(11), dismisses the dialog and then falls through to super;
		// menu and search are consumed on both UP and DOWN.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回键
				Brasaria_Statics.LoginFail(11);
				dismiss();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// Consuming the back DOWN keeps the default cancel handling from running, so the UP
			// branch above decides what back does.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 拦截返回键
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * QQ登录
	 */
	private void doQQLogin(){
		// Each login sends two channel strings in order: the specific one, then "tencentlogin".
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("qq");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogin");
	}
	
	/** 
	 * 微信登录
	 */
	private void doWeixinLogin(){
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("weixin");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogin");
	}
	
	/**
	 * 登录页面背景设置
	 */
	@SuppressLint("NewApi")
	private void setLoginBackground(){
		try {
			DisplayMetrics dm = new DisplayMetrics();   
			mAccountDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);  
			int heightPixels = dm.heightPixels;
			int widthPixels = dm.widthPixels;
			Logs.i("info", "tencent height="+heightPixels);
			Logs.i("info", "tencent width="+widthPixels);
			
			// The margin is applied before the image is decoded, so it takes effect even if
			// loading the background fails below.
			setLoginImagePosition(heightPixels);
			
			InputStream inputStream = Brasaria_Entry_Model.mActivity.getAssets().open("tencent_bg.png");
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream( inputStream);
				// Stretches the image to exactly the screen width and height, without keeping its
				// aspect ratio.
				bitmap = zoomNewImage(bitmap, widthPixels, heightPixels);
				inputStream.close();
			} catch (OutOfMemoryError e) {
				Logs.e("info", "tencent OutOfMemoryError ="+e);
				inputStream.close();
				return;
			}
			
			Drawable drawable = new BitmapDrawable(Brasaria_Entry_Model.mActivity.getResources(), bitmap);
			
			int version = Build.VERSION.SDK_INT;
			Logs.i("info", "tencent Build.VERSION = " + version);
			// setBackground exists only from API 16; older versions use the deprecated setter.
			if(version < Build.VERSION_CODES.JELLY_BEAN){
				mLinearLayout.setBackgroundDrawable(drawable);
			}else{
				mLinearLayout.setBackground(drawable);
			}
			
			Logs.i("info", "tencent mLinearLayout width = " + mLinearLayout.getWidth() + ", height =" + mLinearLayout.getHeight());
			Logs.i("info", "tencent imageDrawable width = " + drawable.getIntrinsicWidth() + ", height =" + drawable.getIntrinsicHeight());
			
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", ", e == " + e);
		}
	}
	
	/**
	 * Width and height are scaled independently: a 720x1280 image becomes 1080x1920 with 1.5 on
	 * both axes, while for 1080x2340 the scales are 1.5 and about 1.83, so the image stretches
	 * vertically.
	 */
	private Bitmap zoomNewImage(Bitmap tempbitmap, int w, int h){
		int width = tempbitmap.getWidth();
		int height = tempbitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float)w / width);
		float scaleHeight = ((float)h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(tempbitmap, 0, 0, width, height, matrix, true);
	}
	
	/**
	 * 设置登录页面图片位置
	 * @param height
	 */
	private void setLoginImagePosition(int height){
		// Multiplying before dividing keeps integer precision: 6*1920/10 = 1152, whereas 6/10
		// first would give 0.
		int marginTop = mImagePosition*height/10;
		Logs.i("info", "tencent setLoginImagePosition = " + marginTop);
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(mloginLayout.getLayoutParams());//取控件当前的布局参数
		layoutParams.setMargins(0, marginTop, 0, 0);
		mloginLayout.setLayoutParams(layoutParams);//重新设置布局参数
	}
	
	
	/**
	 * 设置第三方登录按钮的位置
	 */
	private void setLoginButtonPosition(){
		Logs.i("info", "tencent setLoginButtonPosition =" + mLoginImageSpacing);
		int loginButtonPosition ;
		// Example: 1 gives 5 dp, 2 gives 12 dp, 3 gives 18 dp.
		if(mLoginImageSpacing == 1){//1 的时候，给默认值
			loginButtonPosition = dp2px(Brasaria_Entry_Model.mActivity,5f);
		}else{
			loginButtonPosition = dp2px(Brasaria_Entry_Model.mActivity,mLoginImageSpacing*6);
		}
		Logs.i("info", "tencent setLoginButtonPosition =" + loginButtonPosition);
		
		Logs.i("info", "tencent mLoginBtnFlag =" + mLoginBtnFlag);
		//改变QQ登录图片位置
		LinearLayout.LayoutParams qqLayoutParams = 
				new LinearLayout.LayoutParams(mQQLoginLayout.getLayoutParams());//取控件当前的布局参数
		// QQ gets a trailing margin (right or bottom) and WeChat a leading one (left or top), so
		// the gap between the buttons is twice loginButtonPosition.
		if(mLoginBtnFlag == 1){//水平排列
			qqLayoutParams.setMargins(0, 0, loginButtonPosition, 0);
		}else{
			//竖直排列
			qqLayoutParams.setMargins(0, 0, 0, loginButtonPosition);
		}
		mQQLoginLayout.setLayoutParams(qqLayoutParams);//重新设置布局参数
		
		//改变微信登录图片位置
		LinearLayout.LayoutParams weixinLayoutParams =
				new LinearLayout.LayoutParams(mWeixinLoginLayout.getLayoutParams());//取控件当前的布局参数
		if(mLoginBtnFlag == 1){//水平排列
			weixinLayoutParams.setMargins(loginButtonPosition, 0, 0, 0);
		}else{
			//竖直排列
			weixinLayoutParams.setMargins(0, loginButtonPosition, 0, 0);
		}
		mWeixinLoginLayout.setLayoutParams(weixinLayoutParams);//重新设置布局参数
	}
	
    /**根据手机的分辨率从 dp 的单位 转成为 px(像素)*/
	private int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 2.75 gives
		// 13.75 + 0.5 = 14.25, so 14 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	// 判断渠道是否申请了权限////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 判断渠道是否申请了READ_PHONE_STATE权限
	 */
	@SuppressLint("NewApi")
	private void checkPhoneStatePermission(){
		// Below API 23 there are no runtime permission requests, so login proceeds straight away.
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
			doTencentLogin();
		}else{
			int permissionState = Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if(permissionState!=PackageManager.PERMISSION_GRANTED){
				boolean isCheckUserRefuse = Brasaria_Entry_Model.mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
				
				int Applying_num = ReadApplyNum(); 
				Logs.i("info", " NOPermission "+" isCheckUserRefuse = " + isCheckUserRefuse+ "  Applying_num = " + Applying_num);
				
				// Shows the tip when the permission was never asked for (count 0, no rationale) or
				// when the system asks for a rationale. Once the count is saved and no rationale
				// is reported, login is attempted directly instead.
				if((Applying_num == 0 && !isCheckUserRefuse) || (isCheckUserRefuse)){//从未申请过权限，或用户曾拒绝过权限时，弹出提示并申请权限
					// Saved before the tip is shown, so cancelling it still counts as having
					// asked.
					SaveApplyNum(1);
					Brasaria_Tip permissionTip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_dialog_confirm"), 
							"", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_tencent_login_NOPermission_tip"), new Brasaria_Tip.OnTipClickListener() {
								@Override
								public void onClickConfirm() {
									// This callback only requests the permission and does not
									// itself call doTencentLogin; cancel does nothing.
									Brasaria_Permission.checkPermission(Brasaria_Entry_Model.mActivity,Manifest.permission.READ_PHONE_STATE);
								}

								@Override
								public void onClickCancel() {
								}
					});
					permissionTip.show();
				}else{//否则直接进行登录
					// doTencentLogin checks again and, if the permission is still missing, points
					// the user to the settings page.
					doTencentLogin();
				}
			}else{
				doTencentLogin();
			}
		}
	}
	/**
	 * 登陆第三方渠道
	 */
	private void doTencentLogin(){
		// This second check also covers the pre-API-23 path from checkPhoneStatePermission.
		boolean hasPermission = Brasaria_OpService_Permission.checkPermission(Brasaria_Entry_Model.mActivity, Manifest.permission.READ_PHONE_STATE);
		if(hasPermission){
			if(mLoginType == 0){
				doQQLogin();
			}else{
				doWeixinLogin();
			}
		}else{
			openPermissionDialog();
		}
	}
	/**
	 * 获取权限申请次数
	 * @return
	 */
	private int ReadApplyNum(){
		SharedPreferences brasaria_settings = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		// Returns 0 when nothing was saved; the only value written in this class is 1.
		return brasaria_settings.getInt(Permission_Applying_KEY, 0);
	}
	/**
	 * 保存权限申请次数
	 * @param num
	 */
	public static void SaveApplyNum(int num){
		SharedPreferences brasaria_settings = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor edit = brasaria_settings.edit();
		edit.putInt(Permission_Applying_KEY, num);
		// commit writes synchronously, so the flag is stored before the tip appears.
		edit.commit();
	}
	
	/**
	 * 提示用户去设置页面打开权限
	 */
	private void openPermissionDialog(){
		Logs.i("info", "tencent openPermissionDialog");
		String message = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_permission_msg");
			
			// Built with false and null labels, unlike the permission tip above; cancel only
			// closes it.
			new Brasaria_Tip(Brasaria_Entry_Model.mActivity, false, null, null, message, new Brasaria_Tip.OnTipClickListener() {
				
				@SuppressLint("InlinedApi")
				@Override
				public void onClickConfirm() {
					String packageName = Brasaria_Entry_Model.mActivity.getPackageName();
					Intent intent = new Intent();  
				    // Opens the system details page for this package, where the user can grant the
				    // permission by hand.
				    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
				    Uri uri = Uri.fromParts("package", packageName, null);  
				    intent.setData(uri);  
				    Brasaria_Entry_Model.mActivity.startActivity(intent);  
				}
				
				@Override
				public void onClickCancel() {
				}
			}).show();
		
	}
}
