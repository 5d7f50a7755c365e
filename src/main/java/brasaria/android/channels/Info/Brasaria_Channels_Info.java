/*
 * Holds fixed channel version strings and the package and class name of the channel entry point,
 * which the instance getters return; Other_VER has no getter and is read only as a public
 * constant.
 */
package brasaria.android.channels.Info;

/**
 * 渠道版本数据
 */
public class Brasaria_Channels_Info {
	
	public static final String CHANNELS_VER = "10098.049";
	public static final String Other_VER = "2.2.0";
	private static final String PackageName = "brasaria.android.channels.Tencent";
	private static final String ClassName = "Brasaria_Tencent_Charging";
	
	/**
	 * 获取渠道版本
	 */
	public String getChannelsVer(){
		return CHANNELS_VER;
	}
	
	/**
	 * 获取渠道入口
	 */
	public String getPackageName(){
		return PackageName;
	}
	
	/**
	 * 获取渠道入口
	 */
	public String getClassName(){
		return ClassName;
	}
	
}
