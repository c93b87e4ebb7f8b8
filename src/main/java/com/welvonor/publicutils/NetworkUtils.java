/*
 * Queries network state through Android's ConnectivityManager and looks up IP addresses of this
 * device or of a host. Static methods take a Context on each call, while isNetworkConnected and
 * isWifiConnected use the ConnectivityManager held by the lazily created singleton from
 * getInstance. getLocalIpAddress walks the network interfaces, and getInetAddress resolves a host
 * name by DNS.
 */
package com.welvonor.publicutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.prilavex.peiyin.view.CLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class NetworkUtils {

	private static final String TAG = "NetUtils";

	private static NetworkUtils mInstance;
	private ConnectivityManager mConnectivityManager;

	/**
	 * Not synchronized; the Context of the first call creates the singleton and later contexts are
	 * ignored.
	 */
	public static NetworkUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NetworkUtils(context);
		}

		return mInstance;
	}

	private NetworkUtils(Context context) {
		if (mConnectivityManager == null) {
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}

	/**
	 * When isShowToast is true, a failed check also shows the common_net_unavailable message to
	 * the user.
	 */
	public static boolean isNetWorkConnected(Context context,
			boolean isShowToast) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo net = connectivity.getActiveNetworkInfo();
			if (net != null && net.isConnected()) {
				return true;
			}
		}
		if (isShowToast) {
			ToastUtils
					.show(context, context
							.getString(R.string.common_net_unavailable));
		}
		return false;
	}

	public boolean isNetworkConnected() {
		NetworkInfo net = mConnectivityManager.getActiveNetworkInfo();
		return (net != null && net.isConnected());
	}

	public boolean isWifiConnected() {
		NetworkInfo wifi = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (wifi != null && wifi.isConnected());
	}
	/**
	 * Returns 0 for mobile, 1 for Wi-Fi and -1 when there is no active network or it is of another
	 * type.
	 */
	public static int getNetworkConnectionType(Context ctx)
	{
		int userNetWorkType = -1;
		ConnectivityManager connect = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(null != connect){
	    	 NetworkInfo curNetwork = connect.getActiveNetworkInfo();
		     if(null != curNetwork){
		    	 int nType = curNetwork.getType();
		    	 if (nType == connect.TYPE_MOBILE) {
		    		 userNetWorkType = 0;
		    	 } else if (nType == connect.TYPE_WIFI) {
		    		 userNetWorkType = 1;
		    	 }
		     }
	    }
		return userNetWorkType;
	}
	/**
	 * Returns the first matching address found, or the literal string "null" when none matches or
	 * any exception occurs.
	 */
	public static String getLocalIpAddress() {
		// 主版本号（第一个 "." 之前的部分）
		String ver = android.os.Build.VERSION.RELEASE.split("\\.")[0];
		try {
			/*
			 * getNetworkInterfaces()返回本机的各个网络接口。
			 */
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					/*
					 * 主版本号 4 及以上只取非回环的 IPv4 地址
					 */
					int version = Integer.valueOf(ver);
					if (version >= 4) {
						if (!inetAddress.isLoopbackAddress()
								&& inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					} else {
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "null";
	}
	
	public static String getInetAddress( String hostName){
		String IPAddress=null;
		if(hostName==null){
			return IPAddress;
		}
    	hostName = hostName.replace("http://", "");
		try {  
			 InetAddress inetAddress= InetAddress.getByName(hostName);
			 if(inetAddress!=null){
				 IPAddress=inetAddress.getHostAddress();
			 }
		  } catch (UnknownHostException e) {  
		       e.printStackTrace();  
		  }  
		CLog.i("getInetAddress", "ip="+IPAddress);
		return IPAddress;
	}
}
