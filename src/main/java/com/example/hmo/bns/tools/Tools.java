/*
 * Gathers the app's shared static helpers around one key, the numeric code appVersion derives from
 * the installed package name. That code selects nearly every per-variant value here: ad unit
 * names, banner resources, default edition and local, remote config keys and allowed GPS
 * countries. Persistent state lives in the default SharedPreferences as flags and second-based
 * timestamps that come in writer and reader pairs, such as updateInterstitialTimeStamp with
 * canDisplayInterstitial, setUserLocalCity with getUserLocalCity, and askDisplayed with
 * isOkForLastAskDisplay. Other helpers do blocking HTTP fetches and bitmap decoding, and set the
 * locale, font, status bar and reaction icons. Most failures are caught and turned into a default
 * result.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.countReactions;
import com.example.hmo.bns.pops.selectTopics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Holds no mutable fields, only the batteryMin constant; every method but isNetworkAvailable is
 * static, so callers pass the Context each helper needs.
 */
public class Tools {
    // battery level (percent) under which the automatic low data mode may apply
    public static final int batteryMin = 16;

    //_______________________________________________________________________________________________//
    public static void AnalyticsTrack(String screen, Context context) {
        // Any exception from getting the application instance or from tracking is swallowed, so a
        // screen-view call cannot crash the screen that makes it.
        try {
            AnalyticsApplication application = AnalyticsApplication.getInstance();
            application.trackScreenView(screen);
        } catch (Exception e) {
        }
    }

    //_______________________________________________________________________________________________//
    public static Bitmap GetImageBitmapFromUrl(String url) {
        // Stays null when the URL is malformed, the connection fails or the body cannot be
        // decoded, so callers must check the result for null.
        Bitmap bmp = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // BitmapFactory.decodeStream returns null rather than throwing when the bytes are not
            // an image, which also leaves the result null.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
        }
        return bmp;
    }

    //_______________________________________________________________________________________________//
    public static int HDimageValue(Context context) {
        // setting 20: HD images
        Boolean HD = Setting.checkSetting(20, context, false);
        // Turns setting 20 into an int flag instead of a boolean: 1 when it is on, 0 when it is
        // off or was never set, since the default passed is false.
        if (HD) {
            return 1;
        }
        return 0;
    }

    //_______________________________________________________________________________________________//
    public static boolean activateTracking(Context context) {
        return true;
    }

    //_______________________________________________________________________________________________//
    public static void OpenAppInStore(Context context, Boolean goTopro) {
        // By default the store page is for the running package; goTopro swaps in the package that
        // appVersion maps to code 7, the only variant for which showAds returns false.
        String packageName = Tools.appPackage(context);
        if (goTopro) packageName = "ma.safe.bnpremium";
        try {
            // The market scheme opens the store app directly; when no activity handles it,
            // ActivityNotFoundException is thrown and the store's web page for the same package
            // opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    //_______________________________________________________________________________________________//
    public static String Stream2String(InputStream stream) {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = "";
        String Result = "";
        try {
            // readLine strips line terminators and they are not added back, so a body of "ab", a
            // newline and "cd" comes back as "abcd".
            while ((line = reader.readLine()) != null) {
                Result += line;
            }
            // A read error is swallowed and whatever text was read before it is returned; an empty
            // stream gives "".
            stream.close();
        } catch (Exception e) {
        }
        return Result;
    }

    //_______________________________________________________________________________________________//
    public static String WebPageLoader_banner(Context context) {
        // Each ad-name lookup in this class switches on the code from appVersion; codes with no
        // case, such as 0 for an unknown package or 7, fall through to the same name as code 51.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bnglobal_WebPageLoader_banner";
            case 11:
                return "bnguk_WebPageLoader_banner";
            case 21:
                return "bngus_WebPageLoader_banner";
            case 31:
                return "bngca_WebPageLoader_banner";
            case 41:
                return "bngau_WebPageLoader_banner";
            case 51:
                return "bnfr_WebPageLoader_banner";
            case 61:
                return "bngeg_WebPageLoader_banner";
            case 71:
                return "bngsa_WebPageLoader_banner";
            case 81:
                return "bngma_WebPageLoader_banner";
            case 91:
                return "bngbe_WebPageLoader_banner";
            case 101:
                return "bngae_WebPageLoader_banner";
            case 111:
                return "bngflash_WebPageLoader_banner";
            case 1991:
                return "hmonews_WebPageLoader_banner";
        }
        return "bnfr_WebPageLoader_banner";
    }

    //_______________________________________________________________________________________________//
    public static String appBannedName(Context context) {
        // Same pattern as the banner lookups: unknown codes and code 7 get the name for code 51.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bannedglobal";
            case 11:
                return "banneduk";
            case 21:
                return "bannedus";
            case 31:
                return "bannedca";
            case 41:
                return "bannedau";
            case 51:
                return "bannedfr";
            case 61:
                return "bannedeg";
            case 71:
                return "bannedsa";
            case 81:
                return "bannedma";
            case 91:
                return "bannedbefr";
            case 101:
                return "bannedae";
            case 111:
                return "bannedflashbn";
            case 1991:
                return "bannedhmo";
        }
        return "bannedfr";
    }

    //_______________________________________________________________________________________________//
    public static String appPackage(Context context) {
        // The package name is the single input from which appVersion derives every variant choice
        // in this class.
        return context.getPackageName();
    }

    //_______________________________________________________________________________________________//
    public static int appVersion(Context context) {
        // Codes below 10 (0, 7 and 9) are the ones defaultEdition, interstitial_capping_name and
        // read_news_show_only_bottom_name treat as multi-edition; larger codes get fixed
        // per-variant values.
        try {
            switch (appPackage(context)) {
                case "ma.safe.bnpremium":
                    return 7;
                case "ma.safe.bn":
                    return 9;
                case "ma.safe.bnuk":
                    return 11;
                case "ma.safe.bnus":
                    return 21;
                case "ma.safe.bnca":
                    return 31;
                case "ma.safe.bnau":
                    return 41;
                case "ma.safe.bnfr":
                    return 51;
                case "ma.safe.bnsa":
                    return 71;
                case "ma.safe.bnma":
                    return 81;
                case "ma.safe.bnbefr":
                    return 91;
                case "ma.safe.bneg":
                    return 61;
                case "ma.safe.bnae":
                    return 101;
                case "ma.hmo.news":
                    return 1991;
                case "ma.safe.bnflash":
                    return 111;
            }
        } catch (Exception ignored) {
            // A failure reading the package name maps to 0, the same code an unrecognised package
            // gets.
            return 0;
        }

        return 0;
    }

    //_______________________________________________________________________________________________//
    public static void askDisplayed(Context context) {
        // Records when the prompt was shown, in seconds since the epoch; isOkForLastAskDisplay
        // compares against this value.
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefManager.edit();
        long date = System.currentTimeMillis() / 1000L;
        editor.putLong("lastAskDisplay", date);
        editor.commit();
    }

    /**
     * True only when more than 3600 seconds have passed since askDisplayed: stored 1000 and now
     * 4601 gives 3601 and true, while now 4600 gives false.
     */
    public static boolean isOkForLastAskDisplay(Context context){
        try {
            long date = System.currentTimeMillis() / 1000L;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // With nothing stored, the default is the current time, so the difference is 0 and the
            // result stays false until askDisplayed has run and an hour has passed.
            Long lastAskDisplay = sharedPref.getLong("lastAskDisplay",date);
            if (date-lastAskDisplay > 3600) {
                return true;
            }
        } catch (Exception e){
        }
        return false;
    }

    //_______________________________________________________________________________________________//
    public static String banner_bottom_news(Context context) {
        // Unknown codes and code 7 get the code 51 name, like the other lookups.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bnglobal_banner_bottom_news";
            case 11:
                return "bnguk_banner_bottom_news";
            case 21:
                return "bngus_banner_bottom_news";
            case 31:
                return "bngca_banner_bottom_news";
            case 41:
                return "bngau_banner_bottom_news";
            case 51:
                return "bngfr_banner_bottom_news";
            case 61:
                return "bngeg_banner_bottom_news";
            case 71:
                return "bngsa_banner_bottom_news";
            case 81:
                return "bngma_banner_bottom_news";
            case 91:
                return "bngbefr_banner_bottom_news";
            case 101:
                return "ae_banner_bottom_news";
            case 111:
                return "bnflash_banner_bottom_news";
            case 1991:
                return "hmonews_banner_bottom_news";
        }
        return "bngfr_banner_bottom_news";
    }

    //_______________________________________________________________________________________________//
    public static String banner_fixed_news(Context context) {
        // Same per-code mapping and code 51 fallback as banner_bottom_news.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bnglobal_banner_fixed_news";
            case 11:
                return "bnguk_banner_fixed_news";
            case 21:
                return "bngus_banner_fixed_news";
            case 31:
                return "bngca_banner_fixed_news";
            case 41:
                return "bngau_banner_fixed_news";
            case 51:
                return "bngfr_banner_fixed_news";
            case 61:
                return "bngeg_banner_fixed_news";
            case 71:
                return "bngsa_banner_fixed_news";
            case 81:
                return "bngma_banner_fixed_news";
            case 91:
                return "bngbefr_banner_fixed_news";
            case 101:
                return "ae_banner_fixed_news";
            case 111:
                return "bnflash_banner_fixed_news";
            case 1991:
                return "hmonews_banner_fixed_news";
        }
        return "bngfr_banner_fixed_news";
    }

    //_______________________________________________________________________________________________//
    public static String banner_news_list_row(Context context) {
        // Same per-code mapping, with the code 51 name as fallback.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bnglobal_banner_news_row";
            case 11:
                return "bng_uk_list_row_banner";
            case 21:
                return "bng_us_list_row_banner";
            case 31:
                return "bng_ca_list_row_banner";
            case 41:
                return "bng_au_list_row_banner";
            case 51:
                return "bng_fr_list_row_banner";
            case 61:
                return "bng_eg_list_row_banner";
            case 71:
                return "bng_sa_list_row_banner";
            case 81:
                return "bng_ma_list_row_banner";
            case 91:
                return "bng_befr_list_row_banner";
            case 101:
                return "bng_ae_list_row_banner";
            case 111:
                return "bng_flash_list_row_banner";
            case 1991:
                return "hmonews_list_row_banner";
        }
        return "bng_fr_list_row_banner";
    }

    //_______________________________________________________________________________________________//
    // returns whether the bubble was already shown, and marks it as shown
    public static boolean bubbleMessageDisplayed(Context context, String bubbleName) {
        // Each bubble name gets its own key, so marking one bubble as shown does not mark another.
        String key = "bubble" + bubbleName;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean displayed = sharedPref.getBoolean(key, false);
        // The first call for a name returns false and stores true, so every later call returns
        // true; the method both checks and uses up the one-shot flag.
        if (!displayed) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(key, true);
            editor.commit();
        }
        return displayed;
    }

    //_______________________________________________________________________________________________//
    public static void callSelectTopics(Activity activity) {
        // Shows the topic selection dialog through the activity's framework fragment manager with
        // an empty tag.
        new selectTopics().show(activity.getFragmentManager(), "");
    }

    //_______________________________________________________________________________________________//
    public static boolean canAskBatteryUse(Context context) {
        // True until neverAskBatteryUse stores false; nothing in this class sets it back to true.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("canAskBatteryUse", true);
    }

    //_______________________________________________________________________________________________//
    public static boolean canAskDisallowSavingMode(Context context) {
        // True until neverAskDisallowSavingMode stores false.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("canAskDisallowSavingMode", true);
    }

    //_______________________________________________________________________________________________//
    public static boolean canAskMobileDataUse(Context context) {
        // True until neverAskMobileDataUse stores false.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("canAskMobileDataUse", true);
    }

    //_______________________________________________________________________________________________//
    public static boolean canDisplayInterstitial(Context context, int interstitialPosition) {
        // the remote capping (in hours) overrides the given value when available
        int capping = interstitialPosition;
        // The remote value must parse as an int; if it is missing or not numeric, the caller's
        // interstitialPosition stays as the capping in hours.
        try {
            String strCapping = FirebaseValues.getValue(interstitial_capping_name(context), context);
            capping = Integer.parseInt(strCapping);
        } catch (Exception e){
        }

        // Times are in seconds to match updateInterstitialTimeStamp, which writes the
        // "interstitial" key read below.
        Long date = System.currentTimeMillis() / 1000L;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Long opening = sharedPref.getLong("interstitial", 0);
        // With no stored timestamp, opening is 0, so the first check passes. A capping of 2 hours
        // is 7200 seconds, so a timestamp of 10000 allows a new interstitial from second 17200. A
        // capping of 0 or less allows one at once.
        if (opening + capping * 60 * 60 <= date) {
            return true;
        }
        return false;
    }

    //_______________________________________________________________________________________________//
    public static String countryFlagLink(String countryCode) {
        // The code is lowercased before it goes into the asset path, so "FR" and "fr" give the
        // same image; a null code throws NullPointerException.
        countryCode = countryCode.toLowerCase();
        return "http://assets.example/falgs/" + countryCode + ".png";
    }

    //_______________________________________________________________________________________________//
    public static void dataCollectionEngagementMsgDisplayed(Context context, Boolean msgDisplayed) {
        // Stores the flag that isDoneDataCollectionEngagementMsgDisplayed reads.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("dataEngagementMsg", msgDisplayed);
        editor.commit();
    }

    //_______________________________________________________________________________________________//
    public static int dbVersion() {
        // database schema version
        return 5;
    }

    //_______________________________________________________________________________________________//
    public static String decrypt(String cryptedData) throws Exception {
        // Any error from MCrypt propagates to the caller as an Exception.
        MCrypt mcrypt = new MCrypt();
        return new String(mcrypt.decrypt(cryptedData));
    }

    //_______________________________________________________________________________________________//
    public static int defaultEdition(Context context) {
        // Codes below 10 use the user's stored edition; all other codes get a fixed edition from
        // the switch further down.
        int version = Tools.appVersion(context);
        if (version < 10) {
            int edition = Edition.currentEdition(context);
            // A stored edition of 0 or less counts as none, so the default comes from DAO and is
            // saved with Edition.updateEdition; later calls then return it without reaching DAO.
            if (edition > 0) {
                return edition;
            }
            edition = DAO.getDefaultEdition(context);
            Edition.updateEdition(context, edition);
            return edition;
        }
        //uni app
        switch (version) {
            // Codes 51, 91 and 111 give edition 2, which getLocalangue and setLangue treat as
            // French. Codes 61, 71, 81, 101 and 1991 give 3, which setLangue treats as Arabic. The
            // remaining codes 11, 21, 31 and 41 give 1.
            case 51:
            case 91:
            case 111:
                return 2;
            case 61:
            case 71:
            case 81:
            case 101:
            case 1991:
                return 3;
        }
        return 1;
    }

    //_______________________________________________________________________________________________//
    public static int defaultLocal(Context context) {
        // Unknown codes, 7 and 9 get 6, the same value as code 51.
        switch (Tools.appVersion(context)) {
            case 11:
                return 4;
            case 21:
                return 5;
            case 31:
                return 43;
            case 41:
                return 64;
            case 51:
                return 6;
            case 61:
                return 2;
            case 71:
                return 3;
            case 81:
                return 1;
            case 91:
                return 93;
            case 101:
                return 34;
            case 111:
                return 6;
            case 1991:
                return 1;
        }
        return 6;
    }

    //_______________________________________________________________________________________________//
    public static void deleteDirectoryTree(final File directory) {
        // Returns at once: the work runs on a new thread, and each recursive call for a child
        // starts another thread, so deletions finish in no set order and the caller never learns
        // when they are done or whether they worked.
        try {
            Thread th = new Thread() {
                public void run() {
                    try {
                        if (directory.isDirectory()) {
                            // listFiles returns null for a directory it cannot list; the exception
                            // this causes is swallowed.
                            for (File subDirectory : directory.listFiles()) {
                                deleteDirectoryTree(subDirectory);
                            }
                        }
                        directory.delete();
                    } catch (Exception e) {
                    }
                }
            };
            th.start();
        } catch (Exception e) {
        }
    }

    //_______________________________________________________________________________________________//
    public static boolean doesNeedEngagement(Context context){
        // True until needEngagement stores false.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("needEngagementMsg", true);
    }

    //_______________________________________________________________________________________________//
    public static Bitmap downloadBitmapFromUrl(String url, int width, int height) {
        // The stream stays null if the connection fails, so the close in finally throws and that
        // exception is swallowed.
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            URL Url = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
            connection.connect();
            stream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(stream);
            // Only when both sizes are positive is the bitmap centre-cropped and scaled to exactly
            // width by height by ThumbnailUtils.extractThumbnail; a 0 in either keeps the decoded
            // size.
            if (width > 0 && height > 0) {
                getSquareCropDimensionForBitmap(bitmap);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            }
        } catch (Exception e) {
        } finally {
            try {
                stream.close();
            } catch (Exception e1) {
            }
        }
        return bitmap;
    }

    //_______________________________________________________________________________________________//
    public static int flash(Context context) {
        // An int flag like HDimageValue: 1 only for code 111, otherwise 0.
        if (appVersion(context) == 111) return 1;
        return 0;
    }

    //_______________________________________________________________________________________________//
    public static int getAdmobFirebase(Context context) {
        // Returns the XML resource of banner definitions for the variant; code 7 breaks out of the
        // switch and, like unknown codes, gets the same resource as code 51.
        switch (Tools.appVersion(context)) {
            case 7:
                break;
            case 9:
                return R.xml.bng_banners;
            case 11:
                return R.xml.uk_banners;
            case 21:
                return R.xml.us_banners;
            case 31:
                return R.xml.ca_banners;
            case 41:
                return R.xml.au_banners;
            case 51:
                return R.xml.fr_banners;
            case 61:
                return R.xml.eg_banners;
            case 71:
                return R.xml.sa_banners;
            case 81:
                return R.xml.ma_banners;
            case 91:
                return R.xml.befr_banners;
            case 101:
                return R.xml.ae_banners;
            case 111:
                return R.xml.flash_banners;
            case 1991:
                return R.xml.hmonews_banners;
        }
        return R.xml.fr_banners;
    }

    //_______________________________________________________________________________________________//
    public static int getBatteryPercentage(Context context) {
        try {
            // Both start at -1, so when the sticky battery broadcast is missing the division is -1
            // / -1 and the result is 100.
            int level = -1;
            int scale = -1;
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery intent without subscribing to updates.
            Intent batteryStatus = context.registerReceiver(null, iFilter);
            if (batteryStatus != null) {
                level = batteryStatus.getIntExtra("level", -1);
                scale = batteryStatus.getIntExtra("scale", -1);
            }
            // Level is divided by scale as a float, then scaled to percent and truncated: level 45
            // of 100 gives 45, and level 7 of 40 gives 17.
            return (int) ((level / (float) scale) * 100);
        } catch (Exception e) {
            // A failure reports a full battery, so isModeLowUseActive skips its low-battery
            // branch.
            return 100;
        }
    }

    //_______________________________________________________________________________________________//
    public static String getDomainName(String url) {
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        } catch (Exception e) {
            return "";
        }
    }

    //_______________________________________________________________________________________________//
    public static Typeface getFont(Context context) {
        // Edition 3 gets its own font asset and every other edition the default one; the typeface
        // is created from assets on every call.
        if (defaultEdition(context) == 3) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/sky.ttf");
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
    }

    //_______________________________________________________________________________________________//
    public static Locale getLocalangue(Context context) {
        // Only edition 2 maps to French; every other edition, including 3, gets English here,
        // while setLangue gives 3 Arabic.
        if (defaultEdition(context) == 2) {
            return Locale.FRENCH;
        }
        return Locale.ENGLISH;
    }

    //_______________________________________________________________________________________________//
    public static Bitmap getResizedBitmapForNotification(Bitmap image, int desiredHeight) {
        // desiredHeight is the target height, and the width follows the aspect ratio. For
        // example, a 400x200 image with desiredHeight 100 becomes 200x100.
        float originalWidth = image.getWidth();
        float originalHeight = image.getHeight();
        float ratio = originalWidth / originalHeight;
        int newHeight = desiredHeight;
        int newWidth = Math.round(newHeight * ratio);
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, false);
    }

    //_______________________________________________________________________________________________//
    public static int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        // The side of the largest square that fits the bitmap: 400x300 gives 300.
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    //_______________________________________________________________________________________________//
    public static String getUserEmail(Context context) {
        // Returns the same fixed string for every context; no account lookup is made.
        return "user@user.com";
    }

    //_______________________________________________________________________________________________//
    //city
    //_______________________________________________________________________________________________//
    public static City getUserLocalCity(Context context) {
        try {
            int id = 0;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // A stored id of 0 or less means no city has been set, so null is returned. The name
            // is null and the country 0 if their keys are missing.
            id = sharedPref.getInt("cityId", 0);
            if (id > 0) {
                City city = new City();
                city.setId(id);
                city.setName(sharedPref.getString("cityName", null));
                city.setCountry(sharedPref.getInt("cityCountry", 0));
                return city;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    //_______________________________________________________________________________________________//
    public static String interstitialProgCapping(Context context) {
        // Unknown codes and code 7 get the code 51 key, as in the ad-name lookups.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bnglobal_interstitial_prog_capping";
            case 11:
                return "bnguk_interstitial_prog_capping";
            case 21:
                return "bngus_interstitial_prog_capping";
            case 31:
                return "bngca_interstitial_prog_capping";
            case 41:
                return "bngau_interstitial_prog_capping";
            case 51:
                return "bngfr_interstitial_prog_capping";
            case 61:
                return "bngeg_interstitial_prog_capping";
            case 71:
                return "bngsa_interstitial_prog_capping";
            case 81:
                return "bngma_interstitial_prog_capping";
            case 91:
                return "bngbe_interstitial_prog_capping";
            case 101:
                return "bngae_interstitial_prog_capping";
            case 111:
                return "bngflash_interstitial_prog_capping";
            case 1991:
                return "hmonews_interstitial_prog_capping";
        }
        return "bngfr_interstitial_prog_capping";
    }

    private static String interstitial_capping_name(Context context){
        // Picks the remote config key that canDisplayInterstitial reads: codes below 10 share one
        // key and all other variants share another.
        if (appVersion(context) < 10){
            return "interstitial_capping";
        }
        return "uni_interstitial_capping";
    }

    //_______________________________________________________________________________________________//
    public static boolean isAppUpdatedToCustom(Context context) {
        // Same one-shot pattern as bubbleMessageDisplayed: the first call returns false and stores
        // true, and later calls return true.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean updated = sharedPref.getBoolean("AppUpdatedToCustom", false);
        if (!updated) {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("AppUpdatedToCustom", true);
            editor.commit();
        }
        return updated;
    }
    //_______________________________________________________________________________________________//
    public static boolean isDoneDataCollectionEngagementMsgDisplayed(Context context) {
        // False until dataCollectionEngagementMsgDisplayed stores a value; if reading fails it
        // reports true, so the message counts as already shown.
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPref.getBoolean("dataEngagementMsg", false);
        } catch (Exception e) {
            return true;
        }
    }

    //_______________________________________________________________________________________________//
    public static boolean isGpsLocationAllowed(String countryCode, int appVersion) {
        // Code 1991, 0 and any other unlisted code keep the empty array, so the result is false.
        String[] content = {};
        switch (appVersion) {
            case 9:
                // Codes 9 and 7 allow the same ten countries; each of the other listed codes
                // allows exactly one.
                content = new String[]{"FR", "US", "GB", "BE", "CA", "AU", "AE", "SA", "EG", "MA"};
                break;
            case 7:
                content = new String[]{"FR", "US", "GB", "BE", "CA", "AU", "AE", "SA", "EG", "MA"};
                break;
            case 11:
                content = new String[]{"GB"};
                break;
            case 21:
                content = new String[]{"US"};
                break;
            case 31:
                content = new String[]{"CA"};
                break;
            case 41:
                content = new String[]{"AU"};
                break;
            case 51:
                content = new String[]{"FR"};
                break;
            case 61:
                content = new String[]{"EG"};
                break;
            case 71:
                content = new String[]{"SA"};
                break;
            case 81:
                content = new String[]{"MA"};
                break;
            case 91:
                content = new String[]{"BE"};
                break;
            case 101:
                content = new String[]{"AE"};
                break;
            case 111:
                content = new String[]{"FR"};
                break;
        }
        // contains compares with String.equals, so the match is case-sensitive: "FR" matches and
        // "fr" does not, and null gives false.
        if (Arrays.asList(content).contains(countryCode))
            return true;
        else
            return false;
    }

    // settings 19: low data mode, 17: low mobile data mode, 18: automatic low mode on low battery
    public static boolean isModeLowUseActive(Context context) {
        // Setting 19 alone switches the mode on, whatever the network or battery.
        if (Setting.checkSetting(19, context, false)) return true;

        // Setting 17 counts only while the current connection is mobile.
        if (Connectivity.isConnectedMobile(context)) {
            if (Setting.checkSetting(17, context, false)) return true;
        }

        int battery = Tools.getBatteryPercentage(context);
        // Strictly below batteryMin: 15 qualifies when setting 18 is on, 16 does not. Because
        // getBatteryPercentage returns 100 when it fails, a failed read skips this branch.
        if (battery < batteryMin) {
            if (Setting.checkSetting(18, context, false))
                return true;
        }

        return false;
    }

    //_______________________________________________________________________________________________//
    private boolean isNetworkAvailable(Context context) {
        // Unlike the static helpers, this needs a Tools instance; it reports true only when an
        // active network exists and is connected.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //_______________________________________________________________________________________________//
    public static boolean isUserLogged(Context context, Boolean defaultValue) {
        // A signed-in Firebase user counts as logged in whatever the stored flag says. Otherwise
        // the "ulogin" flag from setLogin is used, or defaultValue if it was never written.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            return true;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("ulogin", defaultValue);
    }

    //_______________________________________________________________________________________________//
    public static Boolean joinApp(Context context) {
        try {
            long date = System.currentTimeMillis() / 1000L;
            SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefManager.edit();
            Long joinDate = 0L;

            // The first call finds no stored date, gets the current time as the default and saves
            // it, which fixes the join date at first use.
            joinDate = prefManager.getLong("join", date);
            if (joinDate == date) {
                SharedPreferences.Editor joinEditor = prefManager.edit();
                joinEditor.putLong("join", date);
                joinEditor.commit();
            }

            Boolean askDone = prefManager.getBoolean("joinDone", false);
            // Fires once: only after more than 864000 seconds (10 days) from the join date and
            // while "joinDone" is false, and it then stores "joinDone" so later calls return
            // false. Joined at 0, a call at 864001 returns true.
            if ((date - joinDate) > (10 * 24 * 3600) && (askDone == false)) {
                editor.putBoolean("joinDone", true);
                editor.commit();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    //_______________________________________________________________________________________________//
    public static String listRowAdvancedNative(Context context) {
        // Same per-code mapping, with the code 51 name as fallback.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bnglobal_advanced_list_row";
            case 11:
                return "bnguk_native_advanced_list_row";
            case 21:
                return "bngus_native_advanced_list_row";
            case 31:
                return "bngca_native_advanced_list_row";
            case 41:
                return "bngau_native_advanced_list_row";
            case 51:
                return "bngfr_native_advanced_list_row";
            case 61:
                return "bngeg_native_advanced_list_row";
            case 71:
                return "bngsa_native_advanced_list_row";
            case 81:
                return "bngma_native_advanced_list_row";
            case 91:
                return "bngbefr_native_advanced_list_row";
            case 101:
                return "bngae_native_advanced_list_row";
            case 111:
                return "bnflash_native_advanced_list_row";
            case 1991:
                return "hmonews_native_advanced_list_row";
        }
        return "bngfr_native_advanced_list_row";
    }

    //_______________________________________________________________________________________________//
    public static String listRowAdvancedNativeBottomNews(Context context) {
        // Same per-code mapping, with the code 51 name as fallback.
        switch (Tools.appVersion(context)) {
            case 9:
                return "bnglobal_advanced_native_under_news";
            case 11:
                return "bnguk_advanced_native_under_news";
            case 21:
                return "bngus_advanced_native_under_news";
            case 31:
                return "bngca_advanced_native_under_news";
            case 41:
                return "bngau_advanced_native_under_news";
            case 51:
                return "bngfr_advanced_native_under_news";
            case 61:
                return "bngeg_advanced_native_under_news";
            case 71:
                return "bngsa_advanced_native_under_news";
            case 81:
                return "bngma_advanced_native_under_news";
            case 91:
                return "bngbe_advanced_native_under_news";
            case 101:
                return "bngae_advanced_native_under_news";
            case 111:
                return "bngflash_advanced_native_under_news";
            case 1991:
                return "hmonews_advanced_native_under_news";
        }
        return "bngfr_advanced_native_under_news";
    }

    //_______________________________________________________________________________________________//
    public static String loadDecryptedUrl(String url) throws Exception {
        // The body, joined without line breaks by Stream2String, goes to decrypt; network and
        // decryption errors both propagate.
        String encrypted = loadUrl(url);
        return decrypt(encrypted);
    }

    //_______________________________________________________________________________________________//
    public static String loadUrl(String url) throws IOException {
        // Used for both the connect and the read timeout, in milliseconds, so a stalled server
        // fails after 20 seconds in either phase.
        int timeoutValue = 20000;
        // Relaxing the StrictMode policy of the calling thread lets this blocking call run on any
        // thread, including the main thread, where a network call would otherwise throw
        // NetworkOnMainThreadException; the policy change stays in force for that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        URL Url = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
        conn.setConnectTimeout(timeoutValue);
        conn.setReadTimeout(timeoutValue);
        InputStream inputStream = new BufferedInputStream(conn.getInputStream());
        String stringResult = Stream2String(inputStream);
        inputStream.close();
        return stringResult;
    }

    //_______________________________________________________________________________________________//
    public static void needEngagement(Context context, Boolean doesNeed){
        // Stores the flag that doesNeedEngagement reads.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("needEngagementMsg", doesNeed);
        editor.commit();
    }

    //_______________________________________________________________________________________________//
    public static void nestedScrollTo(final NestedScrollView nested, final View targetView) {
        // Posting defers the scroll until the view's message queue runs it, after pending layout,
        // so targetView.getBottom reflects laid-out positions.
        nested.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to x 500 and to a y equal to the target's bottom edge within its parent.
                nested.scrollTo(500, targetView.getBottom());
            }
        });
    }

    //_______________________________________________________________________________________________//
    public static void neverAskBatteryUse(Context context) {
            // Turns canAskBatteryUse off for good; no method here turns it back on.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("canAskBatteryUse", false);
            editor.commit();
    }

    //_______________________________________________________________________________________________//
    public static void neverAskDisallowSavingMode(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("canAskDisallowSavingMode", false);
        editor.commit();
    }

    //_______________________________________________________________________________________________//
    public static void neverAskMobileDataUse(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("canAskMobileDataUse", false);
        editor.commit();
    }

    //_______________________________________________________________________________________________//
    public static void putLocalCityWithTopicManagement(Activity activity, City city) {
        try {
            // The old city comes from preferences. When none is stored, getUserLocalCity returns
            // null and the exception this causes is swallowed, so only the subscription below
            // happens.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("c_" + Tools.getUserLocalCity(activity).getId());
        } catch (Exception e) {
        }
        try {
            // City topics are "c_" plus the id, so id 12 gives "c_12". A null city makes
            // city.getId throw here, so no topic is subscribed.
            setUserLocalCity(activity, city);
            FirebaseMessaging.getInstance().subscribeToTopic("c_" + city.getId());
        } catch (Exception e) {
        }
    }

    //_______________________________________________________________________________________________//
    public static String read_news_show_only_bottom_name(Context context) {
        // Same split as interstitial_capping_name: codes below 10 share one key and all other
        // variants another.
        if (Tools.appVersion(context) < 10) {
            return "bnglobal_read_news_show_only_bottom";
        }
        return "uni_read_news_show_only_bottom";
    }

    //_______________________________________________________________________________________________//
    public static String resizeIframeText(String text, int desiredWidth) {
        try {
            String pattern = "width=\"";
            String[] parts = text.split(pattern);
            // Takes the first width="..." value in the text. If the attribute is missing or not a
            // number, the exception is swallowed and the text comes back unchanged.
            String widthMain = parts[1].split("\"")[0];
            int originalWidth = Integer.parseInt(widthMain);
            pattern = "height=\"";
            parts = text.split(pattern);
            String heightMain = parts[1].split("\"")[0];
            int originalHeight = Integer.parseInt(heightMain);
            // The division is on ints, so it truncates before Math.round sees it: width 560,
            // height 315 and desiredWidth 280 give 280*315/560 = 157.
            int desiredHeight = Math.round((desiredWidth * originalHeight) / originalWidth);
            text = text.replace("height=\"" + originalHeight, "height=\"" + desiredHeight);
            text = text.replace("width=\"" + originalWidth, "width=\"" + desiredWidth);
            // Also rewrites a width passed as an "&width=" query parameter, so a width inside the
            // embed's source URL matches the new attribute.
            text = text.replace("&width=" + originalWidth, "&width=" + desiredWidth);
        } catch (Exception e) {
        }
        return text;
    }

    //_______________________________________________________________________________________________//
    public static void setAppBadge(int count, Context context){
        try {
            // Zero or a negative count clears the launcher badge; exceptions from launchers that
            // do not support badges are swallowed.
            if (count > 0) {
                ShortcutBadger.applyCount(context, count);
            } else {
                ShortcutBadger.removeCount(context);
            }
        } catch (Exception e){}
    }

    //_______________________________________________________________________________________________//
    public static void setLangue(Context context) {
        try {
            Locale locale;
            try {
                String lang = "en";
                // Edition 2 gives "fr", 3 gives "ar" and anything else "en"; an error while
                // getting the edition falls back to "en".
                int edition = Tools.defaultEdition(context);
                if (edition == 2) {
                    lang = "fr";
                } if (edition == 3){
                    lang = "ar";
                }
                locale = new Locale(lang);
            } catch (Exception e) {
                locale = new Locale("en");
            }
            // Changes both the process default locale and this context's resource configuration,
            // so strings loaded afterwards through these resources use the new language.
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            config.locale = locale;
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(config.locale); //optional!!
            }
            // A failure anywhere in the locale update is printed and does not stop the vector
            // setting below.
            context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs in its own try after the locale update, so a failure there cannot skip it.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception ignored){}
    }

    //_______________________________________________________________________________________________//
    public static void setLocalCityFromDeep(final int cityId, final Context context) {
        // Ids of 0 or below are ignored.
        if (cityId > 0) {
            try {
                Thread th = new Thread() {
                    public void run() {
                        try {
                            // A city already saved is kept; the deep-link city is stored only when
                            // none is saved, and the DAO lookup runs off the calling thread.
                            if (Tools.getUserLocalCity(context) == null) {
                                City city = DAO.getCity(cityId);
                                if (city != null) {
                                    Tools.setUserLocalCity(context, city);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                th.start();
            } catch (Exception ignored) {
            }
        }
    }

    //_______________________________________________________________________________________________//
    public static void setLogin(Context context, Boolean logged) {
        // Read back by isUserLogged when no Firebase user is signed in.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ulogin", logged);
        editor.commit();
    }

    //_______________________________________________________________________________________________//
    public static void setNewsEmojies(Context context, LinearLayout layout, News newz) {
        try {
            // Keys "1" to "5" match the ids given to each countReactions below, which are looked
            // up with String.valueOf(reactionItem.id).
            HashMap<String, Drawable> listDrawables = new HashMap<String, Drawable>();
            listDrawables.put("1", context.getResources().getDrawable(R.drawable.small_emoji_white_like));
            listDrawables.put("2", context.getResources().getDrawable(R.drawable.small_emoji_haha));
            listDrawables.put("3", context.getResources().getDrawable(R.drawable.small_emoji_waw));
            listDrawables.put("4", context.getResources().getDrawable(R.drawable.small_emoji_crying));
            listDrawables.put("5", context.getResources().getDrawable(R.drawable.small_emoji_angry));

            List<countReactions> reactionsList = new ArrayList<countReactions>();

            // Only reaction types with a positive count are listed, so a news item with no
            // reactions leaves the layout empty after removeAllViews.
            if (newz.getNlikenews() > 0) {
                countReactions item = new countReactions(1, newz.getNlikenews());
                reactionsList.add(item);
            }

            if (newz.getHahas() > 0) {
                countReactions item = new countReactions(2, newz.getHahas());
                reactionsList.add(item);
            }

            if (newz.getWows() > 0) {
                countReactions item = new countReactions(3, newz.getWows());
                reactionsList.add(item);
            }

            if (newz.getSads() > 0) {
                countReactions item = new countReactions(4, newz.getSads());
                reactionsList.add(item);
            }

            if (newz.getAngries() > 0) {
                countReactions item = new countReactions(5, newz.getAngries());
                reactionsList.add(item);
            }

            // Sorts by count, largest first; ties keep their insertion order because
            // Collections.sort is stable.
            Collections.sort(reactionsList,
                    new Comparator<countReactions>() {
                        public int compare(countReactions first, countReactions second) {
                            // Descending order
                            return second.count - first.count;
                        }
                    });
            // Keeps at most the three largest counts, then reverses so the largest is added last.
            // Likes 10, hahas 3, wows 7 and sads 1 sort to 10, 7, 3, 1, trim to 10, 7, 3 and are
            // added as haha, wow, like.
            if (reactionsList.size() > 2) {
                reactionsList.subList(3, reactionsList.size()).clear();
            }
            Collections.reverse(reactionsList);
            layout.removeAllViews();

            boolean first = true;
            for (countReactions reactionItem : reactionsList) {
                try {
                    ImageView img = new ImageView(context);
                    img.setImageDrawable(listDrawables.get(String.valueOf(reactionItem.id)));
                    // The like icon gets a circular background and 4 pixels of padding on each
                    // side.
                    if (reactionItem.id == 1){
                        img.setBackground(context.getResources().getDrawable(R.drawable.circle_like));
                        img.setPadding(4,4,4,4);
                    }
                    int marge;
                    // Every icon after the first gets a margin of -4 so it overlaps its neighbour.
                    if (first) {
                        marge = 0;
                        first = false;
                    } else {
                        marge = -4;
                    }

                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // In edition 3 the overlap goes on the right margin instead of the left,
                    // matching the right-to-left layout that setLangue sets for Arabic.
                    if (defaultEdition(context) == 3){
                        params.setMargins(0, 0, marge, 0);
                    } else {
                        params.setMargins(marge, 0, 0, 0);
                    }
                    img.setLayoutParams(params);
                    layout.addView(img);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    //_______________________________________________________________________________________________//
    public static void setSystemBarColor(Activity act, int color) {
        // Does nothing below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // color is a color resource id resolved through getColor, not an ARGB value.
            window.setStatusBarColor(act.getResources().getColor(color));
        }
    }
    //_______________________________________________________________________________________________//
    public static void setUserLocalCity(Context context, City city) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            // These three keys are the ones getUserLocalCity reads back; the id must be positive
            // for it to return a city.
            editor.putInt("cityId", city.getId());
            editor.putString("cityName", city.getName());
            editor.putInt("cityCountry", city.getCountry());
            editor.commit();
            // DAO.updateUserPreferences runs only after the commit. A null city throws before
            // anything is written, and that exception, like any from DAO, is swallowed.
            DAO.updateUserPreferences(context);
        } catch (Exception e) {
        }
    }

    //_______________________________________________________________________________________________//
    public static boolean showAds(Context context) {
        // Ads are off only for code 7; every other code shows ads, including 0 for an unknown
        // package.
        if (appVersion(context) != 7) {
            return true;
        }
        return false;
    }

    //_______________________________________________________________________________________________//
    public static void showLongToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    //_______________________________________________________________________________________________//
    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //_______________________________________________________________________________________________//
    public static boolean supportLocalNews(Context context) {
        return true;
    }

    //_______________________________________________________________________________________________//
    public static String topicName(int topicId) {
        // Topic ids become "t_" plus the id, so 5 gives "t_5", separate from the "c_" city topics.
        return  "t_"+topicId;
    }

    //_______________________________________________________________________________________________//
    public static void updateInterstitialTimeStamp(Context context) {
        // Call this after an interstitial is shown; canDisplayInterstitial measures its capping
        // window from this timestamp in seconds.
        Long date = System.currentTimeMillis() / 1000L;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("interstitial", date);
        editor.commit();
    }

    //_______________________________________________________________________________________________//
}
