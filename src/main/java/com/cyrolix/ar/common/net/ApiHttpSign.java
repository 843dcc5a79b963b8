/*
 * Builds signed request URLs for the API. init must run first: it keeps the context, obtains the
 * OkHttpManager and stores the API address, app id and secret key in preferences.
 * splicingApiSignUrl needs a saved server-time offset. If there is none, it starts
 * getTimeSpanAsyncTask, which fetches the server time and saves the offset, and it returns an
 * empty string so the caller must retry. Otherwise it stamps the URL with the adjusted time,
 * hashes it through getSign and MD5, and returns the URL with that hash inserted.
 */
package com.cyrolix.ar.common.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ParseException;
import android.net.Uri;
import android.support.annotation.StringRes;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.GlobalVariable;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpSign {

    private OkHttpManager mOkHttpManager;
    /**
     * Static and set only by init; every preference read or write in the other methods passes it,
     * so they rely on init having run.
     */
    static Context mContext;

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static ApiHttpSign instance;

    private ApiHttpSign() {

    }

    public static ApiHttpSign getInstance() {
        // Locking on the class means concurrent first calls create only one instance; every call
        // takes the lock, even after creation.
        synchronized (ApiHttpSign.class) {
            if (null == instance) {
                instance = new ApiHttpSign();
            }
        }
        return instance;
    }

    /**
     * 保存接口地址、AppId和密钥，用于生成接口的签名值
     */
    public ApiHttpSign init(Context context, String apiUrl, String appId, String secretKey) {
        mContext = context;
        // All three keys come from string resources under one preferences path; getAbsoluteApiUrl,
        // getSign and splicingApiSignUrl read the same keys back.
        ApiHttpSPUtils.put(context, getResourcesString(R.string.key_path_soft_info),
                getResourcesString(R.string.key_value_pref_item_api_url),apiUrl);
        ApiHttpSPUtils.put(context, getResourcesString(R.string.key_path_soft_info),
                getResourcesString(R.string.key_value_pref_item_app_id),appId);
        ApiHttpSPUtils.put(context, getResourcesString(R.string.key_path_soft_info),
                getResourcesString(R.string.key_value_pref_item_secret_key),secretKey);
        // getTimeSpanAsyncTask uses this manager, so it would fail on a null manager if init had
        // not run.
        mOkHttpManager = OkHttpManager.getInstance();
        return this;
    }


    public void getTimeSpanAsyncTask(){
        String serviceInfoUrl = SoftMethod.GetServerTimeUrl("YOUR_APP_ID");
        // The request runs asynchronously and its result arrives on this callback. On any failure
        // the error is only printed and no offset is saved, so the next splicingApiSignUrl call
        // starts another fetch.
        mOkHttpManager.initRequest(serviceInfoUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    byte[] bb = response.body().bytes();
                    String res = new String(bb, "UTF-8");
                    JSONObject resJson = new JSONObject(res);
                    // Data must be a JSON array whose first element is the server time as text.
                    JSONArray jsonArray = new JSONArray(resJson.get("Data").toString());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Strict parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over.
                    sdf.setLenient(false);
                    Date dt = sdf.parse(jsonArray.getString(0));
                    // The server time is parsed in the device's default zone, and the offset below
                    // subtracts that zone's raw offset from the current time. With a +8 h zone and
                    // a server string that parses to exactly now, timeOff is 28800000 ms.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dt);
                    //服务器时间与本地时间的差值
                    long timeOff = calendar.getTimeInMillis()
                            - (System.currentTimeMillis() - TimeZone.getDefault().getRawOffset());
                    //保存时间差值，用于计算接口TimeStamp值
                    ApiHttpSPUtils.put(mContext, getResourcesString(R.string.key_path_soft_info),
                            getResourcesString(R.string.key_value_pref_item_time_off_ticks),""+timeOff);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /*
    获取填入AppId后的接口地址
     */
    public String getAbsoluteApiUrl(){
        // Both values default to an empty string when nothing has been stored.
        String api_url = ApiHttpSPUtils.get(mContext, getResourcesString(R.string.key_path_soft_info),
                getResourcesString(R.string.key_value_pref_item_api_url),"").toString();
        String app_id = ApiHttpSPUtils.get(mContext, getResourcesString(R.string.key_path_soft_info),
                getResourcesString(R.string.key_value_pref_item_app_id),"").toString();
        if(api_url.isEmpty()){
            return "";
        }
        return String.format(api_url, app_id);
    }

    /**
     * @method description:计算接口签名Sign值
     * @param url Url地址
     */
    public String getSign(String url){
        Uri uri = Uri.parse(url);

        // Only the part from the first "/api/" (checked before "/Api/") is signed; with neither
        // present, the whole path is used.
        String path = uri.getEncodedPath();
        int position = 0;
        if(path.indexOf("/api/")!=-1){
            position = path.indexOf("/api/");
        }else if(path.indexOf("/Api/")!=-1){
            position = path.indexOf("/Api/");
        }
        path = path.substring(position);
        if(uri.getEncodedQuery()!=null){
            path = path.replace("/", "");
            path = path.replace("\\", "");
            path = path + "?" + uri.getEncodedQuery();
        }else{
            path = path.replace("/", "");
            path = path.replace("\\", "");
        }
        String secretSignKey = ApiHttpSPUtils.get(mContext, getResourcesString(R.string.key_path_soft_info),
                getResourcesString(R.string.key_value_pref_item_secret_key),"").toString().toLowerCase();
        // The key and the path are both lowercased, so letter case never changes the sign; the
        // hash covers the key followed by the path.
        return ApiHttpSign.MD5(secretSignKey + path.toLowerCase());
    }

    /**
     * @method description:MD5加密值
     * @param (str)
     */
    public static String MD5(String str) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // Uses the platform default charset, so non-ASCII text hashes as that charset encodes
            // it.
            byte[] strTemp = str.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // 通过使用 update 方法处理数据,使指定的 byte数组更新摘要
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest(); // 获得密文完成加密运算,获得加密字节数组,一直是16位
            int j = md.length;
            char[] straff = new char[j * 2];
            int k = 0;
            // 转换为16进制形式的字符串
            for (byte byte0 : md) {
                // The byte is sign-extended to int, and masking keeps one nibble each time: byte
                // 0xAB (-85) gives 'a' from the high nibble and then 'b' from the low one, so 16
                // bytes become 32 lowercase hex characters.
                straff[k++] = hexDigits[byte0 >>> 4 & 0xf];
                straff[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(straff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when hashing throws; the caller then gets null.
        return null;
    }

    /**
     * @method description:根据指定的URL地址添加signUrl路径后返回地址
     * @param url 接口地址
     */
    @SuppressLint("NewApi")
    public String splicingApiSignUrl(String url){
        String api_url = url;
        String appId = GlobalVariable.getInstance().getAppId();
        String secretKey = "";
        //获取到当前接口的时间差值
        String timeOffTicks = ApiHttpSPUtils.get(mContext, getResourcesString(R.string.key_path_soft_info),
                getResourcesString(R.string.key_value_pref_item_time_off_ticks),"").toString();
        // An empty value means no offset has been saved yet. The fetch started here runs in the
        // background, so this call returns an empty string and only a later call can sign.
        if(timeOffTicks.isEmpty()){
            //如果差值为空，说明未获取到差值，则异步获取差值
            getTimeSpanAsyncTask();
            return "";
        }else{
            //获取差值
            long timeOff = Long.parseLong(timeOffTicks);
            // Adding the saved offset moves the device clock toward server time; the offset was
            // saved as a decimal long, so it parses as one.
            long timestamp = System.currentTimeMillis();//当前时间戳
            timestamp = timestamp + timeOff;
            Uri myUri = Uri.parse(api_url);
            // This first URL is used only for signing: scheme, authority and path, then the appId,
            // secretKey and timestamp segments, then the query.
            StringBuffer sb = new StringBuffer();
            sb.append(myUri.getScheme());
            sb.append("://");
            sb.append(myUri.getEncodedAuthority());
            sb.append(myUri.getEncodedPath());
            sb.append("/");
            sb.append(appId);
            sb.append("/");
            sb.append(secretKey);//下面还需要进行一次获取
            sb.append("/");
            sb.append(timestamp);
            // A null or empty query adds no '?'.
            if(myUri.getEncodedQuery()!=null&&myUri.getEncodedQuery().length()>0){
                sb.append("?");
                sb.append(myUri.getEncodedQuery());
            }
            String sign = getSign(sb.toString());
            // The returned URL has the same layout, with the sign in the segment that held
            // secretKey in the signed URL.
            StringBuffer sb1 = new StringBuffer();
            sb1.append(myUri.getScheme());
            sb1.append("://");
            sb1.append(myUri.getEncodedAuthority());
            sb1.append(myUri.getEncodedPath());
            sb1.append("/");
            sb1.append(appId);
            sb1.append("/");
            sb1.append(sign);
            sb1.append("/");
            sb1.append(timestamp);
            if(myUri.getEncodedQuery()!=null&&myUri.getEncodedQuery().length()>0){
                sb1.append("?");
                sb1.append(myUri.getEncodedQuery());
            }
            return sb1.toString();
        }
    }

    /**
     * @method 根据资源ID获取String文本值
     * @param stringID
     */
    private String getResourcesString(@StringRes int stringID){
        // Returns an empty string when the resource lookup throws.
        String content = "";
        try {
            content = BaseApplication.getContext().getResources().getString(stringID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return content;
    }
}
