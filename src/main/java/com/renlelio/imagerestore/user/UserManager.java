/*
 * Keeps the current user's profile in one lazily created instance and syncs it with a remote user
 * API. syncUser reads the stored user id. An id of 0 leads to registration with the device id,
 * brand, model and install channel; any other id is set and the profile is fetched. Each request
 * runs on a new thread and posts the raw body to messageHandler, with what 5 for registration and
 * 4 for the profile, so parsing and field updates happen on the handler's thread. After a
 * successful registration the id is saved and the profile fetched, so a first sync makes two
 * requests in that order.
 */
package com.renlelio.imagerestore.user;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renlelio.imagerestore.BaseApplication;
import com.renlelio.imagerestore.utils.CachePrefs;
import com.renlelio.imagerestore.utils.ChannelUtils;
import com.renlelio.imagerestore.utils.DeviceInfoUtils;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserManager {

    static UserManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; since
     * messageHandler is built with it, that first call needs a thread with a Looper.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 0 is the value syncUser treats as not registered.
     */
    private int userId = 0;
    private String username = "";
    private String nickname = "";
    private String mobile = "";
    private String avatar = "";
    private int gender = 0;
    private int userType = 0;
    private int status = 1;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int id) {
        this.userId = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void syncUser() {
        //读取ID，如果未保存，则注册，如保存则读取用户信息
        int id = readSavedUserId();
        if (id == 0) {
            //开启子线程操作网络
            registerUser();

        } else {
            //再次登录，更新用户信息
            getDeviceInfo();
            // The id is set before fetchUserInfo, which reads it from this instance on its worker
            // thread to build the query.
            getInstance().setUserId(id);
            fetchUserInfo();

        }
    }

    /**
     * 设备ID
     * MAC
     */

    public static String[] getDeviceInfo() {
        // Index 0 holds the device id and index 1 the MAC; if a call throws, the exception is
        // swallowed and the unfilled entries stay null.
        String[] deviceInfo = new String[2];
        try {
            deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(BaseApplication.appContext);
            deviceInfo[1] = DeviceConfig.getMac(BaseApplication.appContext);
            Log.e("getDeviceIdForGeneral", deviceInfo[0]);
            Log.e("getMac", deviceInfo[1]);
        } catch (Exception e) {
        }


        return deviceInfo;
    }


    private void saveUserId(int id) {
        // Same key that readSavedUserId reads, so the next syncUser finds this id and skips
        // registration.
        CachePrefs.INSTANCE.putInt("userID", id);
        Log.i("设置userID:", String.valueOf(id));


    }

    private int readSavedUserId() {
        int id = CachePrefs.INSTANCE.getInt("userID");

        String channel = ChannelUtils.getChannel(BaseApplication.appContext);
        Log.e("渠道channel======", channel);


        Log.e("获取userID:", String.valueOf(id));
        return id;


    }

    // 对查询参数做 URL 编码
    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null into the text "null" before encoding, so a missing value
            // is sent as that word; spaces become + and other reserved characters become percent
            // escapes.
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this fallback is not expected to
            // run; it would send the value unencoded.
            return String.valueOf(value);
        }
    }


    @SuppressLint("MissingPermission")
    private void registerUser() {

        final String deviceId = DeviceInfoUtils.getDeviceId(BaseApplication.appContext);

        // Spaces become underscores before encoding, so a model "A B" is sent as "A_B".
        final String model = Build.MODEL.replace(" ", "_");
        final String brand = Build.BRAND.replace(" ", "_");

        final String channel = ChannelUtils.getChannel(BaseApplication.appContext);



        // Android does not allow network calls on the main thread, so the request runs on its own
        // thread and hands the result back through messageHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                String url = "https://api.service.example/api/User/register?" +
                        "username=" + encodeParam(deviceId) +
                        "&brand=" + encodeParam(brand) +
                        "&model=" + encodeParam(model) +
                        "&install_channel=" + encodeParam(channel);
                Log.e("注册url======", url);
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    // Only a 200 status posts a message; any other status, or an exception, ends
                    // the thread without a callback, so no handler runs and nothing is saved.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String temp = EntityUtils.toString(response.getEntity(), "utf-8");
                        Message m = new Message();
                        m.what = 5;
                        m.obj = temp.toString();
                        messageHandler.sendMessage(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages with other what values are ignored.
            switch (msg.what) {
                case 4:
                    handleUserInfo(msg.obj.toString());
                    break;
                case 5:
                    handleRegisterResponse(msg.obj.toString());
                    break;
            }
        }
    };

    public void fetchUserInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //User/getUserinfo?userid=1
                HttpClient httpClient = new DefaultHttpClient();
                String url = "https://api.service.example/api/User/getUserinfo?userid=" + getInstance().getUserId();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String temp = EntityUtils.toString(response.getEntity(), "utf-8");
                        Message m = new Message();
                        m.what = 4;
                        m.obj = temp.toString();
                        messageHandler.sendMessage(m);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void handleUserInfo(String responseStr){
        try {
            JSONObject response = new JSONObject(responseStr);
            String AppCodeStr = response.getString("code");
            if (AppCodeStr.equals("200")) {
                JSONObject data = response.getJSONObject("data");
                JSONObject userinfo = data.getJSONObject("userinfo");
                // id, gender and user_type arrive as strings and are parsed here; a missing key
                // throws JSONException, which is caught below.
                getInstance().setUserId(Integer.parseInt(userinfo.getString("id")));
                getInstance().setUsername(userinfo.getString("username"));
                getInstance().setNickname(userinfo.getString("nickname"));
                getInstance().setMobile(userinfo.getString("mobile"));
                getInstance().setAvatar(userinfo.getString("avatar"));
                getInstance().setGender(Integer.parseInt(userinfo.getString("gender")));
                getInstance().setUserType(Integer.parseInt(userinfo.getString("user_type")));

            } else {
                // A code other than "200" shows the response's msg text in a long Toast and leaves
                // the stored fields unchanged.
                Toast.makeText(BaseApplication.appContext, response.getString("msg").toString(), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleRegisterResponse(final String responseStr) {


        try {
            JSONObject response = new JSONObject(responseStr);
            String AppCodeStr = response.getString("code");
            if (AppCodeStr.equals("200")) {
                JSONObject data = response.getJSONObject("data");
                JSONObject userinfo = data.getJSONObject("userinfo");

                //注册成功，保存userID
                getInstance().setUserId(Integer.parseInt(userinfo.getString("id")));
                saveUserId(Integer.parseInt(userinfo.getString("id")));

                fetchUserInfo();


            } else {
                Toast.makeText(BaseApplication.appContext, response.getString("msg").toString(), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



}
