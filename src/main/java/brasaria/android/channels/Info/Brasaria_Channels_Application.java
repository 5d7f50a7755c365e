/*
 * Wraps a second Application class, loaded by name through reflection, and forwards lifecycle
 * callbacks to it. attachBaseContext runs first: it installs MultiDex, creates the named class
 * with its no-argument constructor, calls its setApplication with this wrapper, and then calls its
 * attachBaseContext. If no instance could be created, it installs the crash handler instead. The
 * later callbacks forward only while mBaseApplication is non-null, and onCreate also runs Init
 * after forwarding.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application {
	/**
	 * Loaded with Class.forName; if the class is absent, init_Application logs the
	 * ClassNotFoundException and returns null, which selects the crash-handler branch in
	 * attachBaseContext.
	 */
	private static final String Our_Application_Name = "brasaria.android.application.Brasaria_Application";
	/**
	 * Delegate instance, set at most once in attachBaseContext; null when the named class could
	 * not be loaded or constructed.
	 */
	private Application mBaseApplication;

	public void onCreate() {
		super.onCreate();
		Logs.i("msg","Brasaria_Channels_Application, onCreate");
		// Forwarded after super.onCreate, by which time attachBaseContext has already created and
		// attached the delegate.
		if (this.mBaseApplication != null){
			this.mBaseApplication.onCreate();
		}
		Init(this);
	}
	
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Logs.i("msg","Brasaria_Channels_Application, attachBaseContext");
		// Runs before the delegate class is looked up, so classes in secondary dex files can be
		// found.
		MultiDex.install(this);
		if (mBaseApplication == null) {
			mBaseApplication = (Application) init_Application(Our_Application_Name, "setApplication", new Class[]{Application.class}, this);
		}
		if (mBaseApplication != null) {
			// The delegate is attached with this wrapper as its Context, not with the raw base.
			Application_invoke(mBaseApplication, Our_Application_Name, "attachBaseContext", new Class[]{Context.class}, this);
		} else {
			// The crash handler is installed here only when there is no delegate.
			Brasaria_attachBaseContext(this,base);
		}
	}

	public void onTerminate() {
		if (this.mBaseApplication != null){
			this.mBaseApplication.onTerminate();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.mBaseApplication != null){
			this.mBaseApplication.onConfigurationChanged(newConfig);
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
		if (this.mBaseApplication != null){
			this.mBaseApplication.onLowMemory();
		}
	}
	
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (this.mBaseApplication != null){
			this.mBaseApplication.onTrimMemory(level);
		}
	}
	
	public static void Init(Context con) {
		Logs.i("msg","Brasaria_Channels_Application, Init");
	}
	
	public static void Brasaria_attachBaseContext(Application app, Context base) {
		Logs.i("msg","Brasaria_Channels_Application, Brasaria_attachBaseContext");
		Brasaria_CrashHandler.getInstance().init(base);
	}
	
	/**
	 * A failure inside the named method is caught in Application_invoke, so an instance that was
	 * created is still returned even if setApplication threw; only a load or construction failure
	 * yields null.
	 */
	private Object init_Application(String classname, String MethodName, Class<?>[] parameterTypes, Object... args){
		Object base_Application = null;
		try {
			Class<?> ClassObj = Class.forName(classname);
			if (ClassObj != null){
				base_Application = ClassObj.newInstance();
				Application_invoke(base_Application, classname, MethodName, parameterTypes, args);
			}
		} catch (InstantiationException e) {
			Logs.i("info"," Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
		} catch (IllegalAccessException e) {
			Logs.i("info"," Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Logs.i("info"," Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
		} catch (Exception e){
			Logs.i("info"," Brasaria_Channels_Application base Exception e = " + e.getMessage());
		}
		return base_Application;
	}
	
	/**
	 * getMethod finds public methods, including inherited ones, on the class named by classname
	 * rather than on the runtime class of the target. Every exception is logged and swallowed, so
	 * callers cannot tell whether the call succeeded.
	 */
	private void Application_invoke(Object base_Application, String classname, String MethodName, Class<?>[] parameterTypes, Object... args){
		try {
			Class<?> ClassObj = Class.forName(classname);
			if (ClassObj != null){
				Method method = ClassObj.getMethod(MethodName, parameterTypes);
				Log.i("info"," Brasaria_Channels_Application Application_invoke init_Application = " + base_Application);
				if(base_Application != null){
					method.invoke(base_Application, args);
				}
			}
		} catch (IllegalAccessException e) {
			Log.i("info"," Brasaria_Channels_Application Application_invoke IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.i("info"," Brasaria_Channels_Application Application_invoke ClassNotFoundException e = " + e.getMessage());
		} catch (Exception e){
			Log.i("info"," Brasaria_Channels_Application Application_invoke Exception e = " + e.getMessage());
		}
	}
}
