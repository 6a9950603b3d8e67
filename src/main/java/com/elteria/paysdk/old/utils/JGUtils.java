/*
 * Static helpers for the SDK: regular-expression input checks, session expiry, app and manifest
 * details, network state, toasts, remote images, a text-file download and read pair, and MD5
 * hashing. The methods share no state. download and ReadTxtFile meet only through the path from
 * getTextFilePath, and md5 relies on checkNullMethod to reject blank input. Most lookups catch
 * their failures and return a default value instead of throwing.
 */
package com.elteria.paysdk.old.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.elteria.paysdk.old.model.UserEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 工具类方法
 */
public class JGUtils {

    /**
     * 验证session是否未过期
     */
    public static boolean checkUserSession(UserEntity user) {
        // Session time is compared in epoch seconds. A session time 100 seconds ahead of now is
        // valid, and one equal to now counts as expired. Long.valueOf throws NumberFormatException
        // on non-numeric text.
        long curTime = System.currentTimeMillis() / 1000;
        return Long.valueOf(user.getSessiontime()) > curTime;
    }

    /**
     * 验证手机号
     */
    public static boolean checkTelephone(String tel) {
        // The whole string must be 11 digits: a 1, then a digit from 3 to 9, then nine more
        // digits. For example, 13000000000 passes and 12000000000 fails.
        String regex = "^1[3-9][0-9]\\d{8}$";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(tel);
        return matcher.matches();
    }

    public static boolean checkMailBox(String mail) {
        // matches() requires the whole string to fit the pattern, and the top-level part is 2 to 4
        // letters, so an address ending in a five-letter suffix fails.
        String pattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(mail);
        return matcher.matches();
    }

    public static boolean checkAccount(String account) {
        // Accepts 5 to 60 characters, each a letter, digit or underscore; anything shorter, longer
        // or with other symbols fails.
        String pattern = "^[A-Za-z0-9_]{5,60}+$";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(account);
        return matcher.matches();
    }

    public static boolean checkPassword(String password) {
        // find() returns true as soon as one character from this set appears anywhere in the
        // password, so true means the password contains a listed symbol.
        String pattern = "[`~!#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(password);
        return matcher.find();
    }

    public static void setImage(final Context context, ImageView targetView, String imageUrl) {
        // A new BitmapUtils is created on each call. On success the bitmap is set directly. On
        // failure a drawable looked up by name in the app package is used, and getIdentifier
        // yields 0 when that name is absent.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(targetView, imageUrl, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                int id = context.getResources().getIdentifier("play800_logo", "drawable", context.getPackageName());
                imageView.setImageResource(id);
            }
        });
    }

    public static String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            // The label comes from this app's own ApplicationInfo, looked up with no extra flags.
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (String) pm.getApplicationLabel(ai);
    }

    public static boolean isContain(JSONArray jArr, String str) {
        boolean isContain = false;
        // Matching uses equals, so only String elements equal to str count: in [1, "1"] searching
        // "1" matches only the second element. A JSONException on one element is logged and the
        // scan goes on.
        for (int i = 0; i < jArr.length(); i++) {
            try {
                if (jArr.get(i).equals(str)) {
                    isContain = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isContain;
    }

    public static void makeToast(Context context, Object message) {
        // A String is shown as text and an Integer is used as a string resource id; any other type
        // shows nothing.
        if (message instanceof String) {
            Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
        } else if (message instanceof Integer) {
            Toast.makeText(context, Integer.parseInt(String.valueOf(message)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取配置文件中的key
     */
    public static <T> T getMetaDataValue(Context context, String key) {
        ApplicationInfo info;
        try {
            // The value is cast without a check to the caller's T, so a type mismatch surfaces as
            // ClassCastException where the result is assigned. A missing key or missing metadata
            // yields null.
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                Object value = info.metaData.get(key);
                if (null != value) {
                    return (T) value;
                }
            }
        } catch (Exception e) {
            JGLogger.HsgLog().i("Could not read the name in the manifest file.");
            return null;
        }
        return null;
    }

    public static String getTextFilePath(Context context) {
        // Fixed location temp/temp.txt under the app's data directory, written by download and
        // meant to be read with ReadTxtFile.
        return Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/temp/temp.txt";

    }

    public static String ReadTxtFile(String strFilePath) {
        // Returns "" for a directory, a missing file or a read error. Each line read gets "\n"
        // appended, so non-empty content always ends with a newline.
        String content = "";
        //打开文件
        File file = new File(strFilePath);
        //如果strFilePath是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()) {
            Log.e("ReadTxtFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    InputStreamReader inputreader
                            = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    //分行读取
                    while ((line = buffreader.readLine()) != null) {
                        content += line + "\n";
                    }
                    instream.close();
                }
            } catch (FileNotFoundException e) {
                Log.d("ReadTxtFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("ReadTxtFile", e.getMessage());
            }
        }
        return content;
    }

    /**
     * 在后台线程中下载域名配置文件到本地临时文件
     */
    public static boolean download(final Context context) {
        // The download runs on a new thread and true is returned at once, before it finishes. So
        // true does not mean the file exists yet, and a read straight after may find no file.
        new Thread() {
            @Override
            public void run() {
                // The old file is deleted first, so a failed download leaves no earlier copy
                // behind.
                File file = new File(JGUtils.getTextFilePath(context));
                if (file.exists()) {
                    file.delete();
                }
                try {
                    URL url = new URL("https://bundle.example/domain_url.txt");
                    URLConnection connection = url.openConnection();
                    int len;
                    byte[] buffer = new byte[1024];
                    // 出错时两个流也会关闭
                    try (InputStream inputStream = connection.getInputStream();
                         OutputStream outputStream = new FileOutputStream(JGUtils.getTextFilePath(context))) {
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return true;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        // True only when there is an active network and it reports itself available; with no
        // active network the result is false.
        if (info != null) {
            return info.isAvailable();
        }

        return false;
    }

    public static String getNetworkType(Context context) {
        // "WIFI" is also returned when there is no active network or when the type is neither
        // Wi-Fi nor mobile.
        String netType = "WIFI";

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == nType) {
                netType = "WIFI";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = "MOBILE";
            }
        }

        return netType;
    }

    public static int getAppVersionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (Exception e) {

        }
        return appVersionCode;
    }

    public static String getAppVersionName(Context context) {
        // Returns "" when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 判断字符串是否为空的方法
     */
    public static boolean checkNullMethod(String param) {
        boolean result = false;
        if (param != null) {
            param = param.trim();
            // The check runs on the trimmed text, and the literal word null counts as empty: "
            // null " gives false and " a " gives true.
            if (param != null && param.length() != 0 && !param.equals("null") && !param.equals("")) {
                result = true;
            }
        }
        return result;
    }

    public static String md5(String string) {
        // Blank input returns null, while a missing MD5 algorithm returns "".
        if (!checkNullMethod(string)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            byte[] bytes = md.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255. A single digit is padded, so 0x0a
                // becomes "0a", which keeps the result at 32 hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
