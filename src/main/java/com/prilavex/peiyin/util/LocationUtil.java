/*
 * Resolves region codes and city names from a raw resource table held in static fields. init
 * extracts the province JSON text under key 100 and a city code-to-name map under key 101. Each
 * lookup calls init itself when its data is not loaded yet, so callers need not call it first. A
 * code is matched to its province by the code's first two characters.
 */
package com.prilavex.peiyin.util;

import android.content.Context;

import com.welvonor.publicutils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;
import com.prilavex.peiyin.view.CLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocationUtil {
    private static final String TAG = "LocationUtil";
	private static HashMap<String, String> cityMap;
    private static String fileContentProvince;
    
    public static void init(Context c) {
    	String fileContent = AppUtils.getRawContent(c, R.raw.unidic);
    	//省的json数据
        fileContentProvince = AppUtils.getValueFromJson(fileContent, "100");
        //城市的json数据
        String fileContentCity = AppUtils.getValueFromJson(fileContent, "101");
        //把城市的json数据转换成HashMap<String,String>
        cityMap = OkHttpAndVolley.getGson().fromJson(fileContentCity, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * 根据城市的code获取对应的省份
     */
    public static String getProvince(String code) {
	// Null, "0" and "null" give ""; any other code must have at least two characters, e.g. "3201"
	// looks up province key "32".
	if(code!=null&&!code.equals("0")&&!code.equals("null")) {
	    if(StringUtils.isAllWhiteSpace(fileContentProvince)) {
            init(IShowDubbingApplication.getInstance().getApplicationContext());
        }
	    StringBuffer string = new StringBuffer();
	    String province = AppUtils.getValueFromJson(fileContentProvince, code.substring(0,2));
	    string.append(province);
	    
	    return string.toString();
	}
	return "";

    }

    /**
     * 根据城市名称获取城市的code
     * @param str 城市的名称
     * @return 城市的code
     */
    public static String getCityCode(String str) {
	if(!StringUtils.isAllWhiteSpace(str)) {
        if(cityMap == null){
            init(IShowDubbingApplication.getInstance().getApplicationContext());
        }
        // Linear scan over all entries, returning the first key whose name equals str exactly;
        // with duplicate names, which key wins depends on HashMap order. Blank input or no match
        // gives "0", the same code that getProvince and getCityFull treat as empty.
        Iterator<Map.Entry<String, String>> iterator = cityMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
        	if(str.equals(entry.getValue())) {
        		CLog.v(TAG, "getCityCode:"+entry.getKey());
        		//把城市的code返回
        		return entry.getKey();
        	}
        }
	}
	return "0";
    }

	public static String getCityFull(String code) {
		String string = "";
		if (code != null && !code.equals("0") && !code.equals("null")) {
			if ((cityMap == null)||StringUtils.isAllWhiteSpace(fileContentProvince)) {
				init(IShowDubbingApplication.getInstance().getApplicationContext());
			}
			StringBuffer stringBuffer = new StringBuffer();
			//根据城市code的前面2位获取省
			String province = AppUtils.getValueFromJson(fileContentProvince, code.substring(0,2));
			//把省的全路径（名称）放入到stringBuffer里
			stringBuffer.append(province);
			//根据城市的code获取完整的城市名称
			String city = cityMap.get(code);
			// A code missing from the city map yields the province alone, without the separator.
			if (city != null) {
				stringBuffer.append("·" + city);
			}
			string = stringBuffer.toString();
		}
		return string;
	}


	public static String getSchoolStr(String school) {
		String schoolStr = "";
		if (school != null && !school.isEmpty()){
			try {
				// Keeps the text after the first '@', e.g. "a@b" gives "b"; without '@', indexOf
				// is -1, so the whole string is returned.
				schoolStr = school.substring(school.indexOf("@") + 1, school.length());
			}catch (IndexOutOfBoundsException e){

			}

		}
		return schoolStr;
	}

	public static String getCityWithoutEnd(Context context, String cityEnd) {
		// Drops one character when the name ends with the text_city resource string; null, empty
		// or non-matching input, or a null context, comes back unchanged.
		if (cityEnd != null && cityEnd.length() >= 1 && context != null && cityEnd.endsWith(context.getString(R.string.text_city))) {
			return cityEnd.substring(0, cityEnd.length() - 1);
		}
		return cityEnd;
	}
}
