/*
 * Describes one row of the settings screen. A row is either a switch (type 0), whose on/off state
 * is read from and written to DBS by id, or a row that opens a DialogFragment (type 1); rows with
 * id -1 act as section headers. getSettings and getNotificationsSettings rebuild two shared static
 * lists in place on every call and return those same list objects, so a later call clears and
 * refills a list an earlier caller still holds. isActive and checkSetting fall back to a default
 * when DBS throws, and updateActive persists a change and, for some ids, pushes user preferences
 * through DAO. exportSettings turns switch states and related user data into JSON, and
 * nightModeManager maps two switches to the AppCompat night mode.
 */
package com.example.hmo.bns.models;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.pops.contactUs;
import com.example.hmo.bns.pops.mySources;
import com.example.hmo.bns.pops.notificationsSettings;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.pops.selectEdition;
import com.example.hmo.bns.pops.selectTopics;
import com.example.hmo.bns.pops.shareApp;
import com.example.hmo.bns.pops.smartAppReviewSteps;
import com.example.hmo.bns.tools.Tools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Setting
{
    private int     id          = 0;
    private int     icon        = 0;
    /**
     * Only type 0 entries are treated as switches by exportSettings; the -1 header rows also keep
     * this default of 0.
     */
    private int     type        = 0; // 0: setting with a switch, 1: setting that opens a dialog

    /**
     * In-memory default state. isActive passes it to DBS as the fallback and returns it when DBS
     * throws; nothing here refreshes it from storage.
     */
    private boolean active      = true;
    private boolean payed       = false;

    private String title        = "";
    private String description  = "";
    /**
     * Fallback toast texts; the builders below replace them with localized strings for switch
     * rows.
     */
    private String toastActive    = "Enabled successfully";
    private String toastDesactive = "Disabled with success";

    /**
     * Dialog to show when a row is tapped, taken from each pop class's getInstance(). Several rows
     * share notificationsSettings.getInstance().
     */
    private DialogFragment classIntent = null;
    private Class classGo = null;


    public Setting() {}

    /**
     * Used for section header rows with id -1; type stays 0 and active stays true, so a header is
     * indistinguishable from a switch by type alone.
     */
    public Setting(int id, String title, int icon)
    {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Reads a stored switch by id without building a Setting. defaultResult is both the value DBS
     * is given for a missing entry and the value returned when the DBS call throws, so a read
     * failure looks exactly like an unset setting.
     */
    public static boolean checkSetting(int settingId, Context myContext, Boolean defaultResult)
    {
        try
        {
            return DBS.getInstance(myContext).checkSetting(settingId, defaultResult);
        }
        catch (Exception e) { }

        return defaultResult;
    }

    /**
     * Builds a map with four keys: "booleans", "edition", "topics" and "bannedsources". Gson
     * serialises it to one JSON object. Calling getSettings and getNotificationsSettings here also
     * rebuilds both static lists as a side effect.
     */
    public static String exportSettings(Context myContext)
    {
        Map<String, Object> settings = new HashMap<>();

        Map<String, Object> switchs = new HashMap<>();

        // Dialog rows (type 1) are skipped. Header rows have type 0, so each one is written under
        // the key "-1", and each header overwrites the previous one.
        for (Setting st : getSettings(myContext))
        {
            if(st.getType() == 0)
            {
                // Keys are the id as a string, because JSON object keys are strings; for example
                // nightMode off and regular posts on give {"1": false, "100": true}. Values come
                // from DBS through isActive, not from the builder default.
                switchs.put(st.getId()+"", st.isActive(myContext));
            }
        }

        // The notification ids 100–102 do not collide with any id in getSettings, so these entries
        // add keys and overwrite nothing.
        for (Setting st : getNotificationsSettings(myContext))
        {
            if(st.getType() == 0)
            {
                switchs.put(st.getId()+"", st.isActive(myContext));
            }
        }

        settings.put("booleans", switchs);
        settings.put("edition", Edition.currentEdition(myContext));
        settings.put("topics", Topic.getAllTopics(myContext));
        settings.put("bannedsources", Source.getAllBannedSources(myContext));

        return new Gson().toJson(settings);
    }

    /**
     * Clears and refills the shared notificationsSettingsList with three switches, ids 100, 101
     * and 102. That is exactly the range updateActive checks before pushing preferences. The
     * returned list is the static object itself, also reused by getNotificationsSettings2.
     */
    public static ArrayList<Setting> getNotificationsSettings(Context c)
    {
        notificationsSettingsList.clear();

        Setting regular = new Setting();
        regular.setId(100);
        regular.setType(0); // covers settings that has a switch and updates only.
        regular.setActive(true);
        regular.setIcon(R.drawable.icon_b_bell);
        regular.setTitle(c.getString(R.string.Regular_posts));
        regular.setDescription(c.getString(R.string.Regular_posts_description));
        regular.setToastActive(c.getString(R.string.Regular_posts_ok));
        regular.setToastDesactive(c.getString(R.string.Regular_posts_ko));

        notificationsSettingsList.add(regular);


        Setting breaking = new Setting();
        breaking.setId(101);
        breaking.setType(0); // covers settings that has a switch and updates only.
        breaking.setActive(true);
        breaking.setIcon(R.drawable.icon_b_bell);
        breaking.setTitle(c.getString(R.string.Breaking_news));
        breaking.setDescription(c.getString(R.string.Breaking_news_description));
        breaking.setToastActive(c.getString(R.string.Breaking_news_ok));
        breaking.setToastDesactive(c.getString(R.string.Breaking_news_ko));

        notificationsSettingsList.add(breaking);


        Setting other = new Setting();
        other.setId(102);
        other.setType(0); // covers settings that has a switch and updates only.
        other.setActive(true);
        other.setIcon(R.drawable.icon_b_bell);
        other.setTitle(c.getString(R.string.Other_notifications));
        other.setDescription(c.getString(R.string.Other_notifications_description));
        other.setToastActive(c.getString(R.string.Other_notifications_ok));
        other.setToastDesactive(c.getString(R.string.Other_notifications_ko));

        notificationsSettingsList.add(other);

        return notificationsSettingsList;
    }

    /**
     * Builds the same three entries with the same ids, texts and defaults. Only the icon differs
     * (icon_b_bell2). It writes into the same static list, so calling either method replaces what
     * the other returned.
     */
    public static ArrayList<Setting> getNotificationsSettings2(Context c)
    {
        notificationsSettingsList.clear();

        Setting regular = new Setting();
        regular.setId(100);
        regular.setType(0); // covers settings that has a switch and updates only.
        regular.setActive(true);
        regular.setIcon(R.drawable.icon_b_bell2);
        regular.setTitle(c.getString(R.string.Regular_posts));
        regular.setDescription(c.getString(R.string.Regular_posts_description));
        regular.setToastActive(c.getString(R.string.Regular_posts_ok));
        regular.setToastDesactive(c.getString(R.string.Regular_posts_ko));

        notificationsSettingsList.add(regular);


        Setting breaking = new Setting();
        breaking.setId(101);
        breaking.setType(0); // covers settings that has a switch and updates only.
        breaking.setActive(true);
        breaking.setIcon(R.drawable.icon_b_bell2);
        breaking.setTitle(c.getString(R.string.Breaking_news));
        breaking.setDescription(c.getString(R.string.Breaking_news_description));
        breaking.setToastActive(c.getString(R.string.Breaking_news_ok));
        breaking.setToastDesactive(c.getString(R.string.Breaking_news_ko));

        notificationsSettingsList.add(breaking);


        Setting other = new Setting();
        other.setId(102);
        other.setType(0); // covers settings that has a switch and updates only.
        other.setActive(true);
        other.setIcon(R.drawable.icon_b_bell2);
        other.setTitle(c.getString(R.string.Other_notifications));
        other.setDescription(c.getString(R.string.Other_notifications_description));
        other.setToastActive(c.getString(R.string.Other_notifications_ok));
        other.setToastDesactive(c.getString(R.string.Other_notifications_ko));

        notificationsSettingsList.add(other);

        return notificationsSettingsList;
    }

    /**
     * Linear search of the static list from the last getSettings call. It returns null before
     * getSettings has run and for ids that live only in the notifications list (100–102). It also
     * returns only the first match, so id 7 yields the rate row, not contact, and id -1 yields the
     * first header.
     */
    public static Setting getSetting(int id)
    {
        for (Setting s: settings)
        {
            if(s.getId() == id)
                return s;
        }

        return null;
    }

    /**
     * Clears the shared static list and rebuilds every entry with localized strings. Insertion
     * order below is the display order, with a -1 header opening each section. Every call builds
     * new Setting objects, so earlier references keep their own in-memory fields.
     */
    public static ArrayList<Setting> getSettings(Context c)
    {
        settings.clear();

        Setting langue = new Setting();
        langue.setId(99);
        langue.setType(1);// covers settings that open a dialog
        langue.setTitle(c.getString(R.string.Edition_manager));
        langue.setDescription(c.getString(R.string.Edition_manager_description));
        langue.setIcon(R.drawable.icon_b_langue);
        langue.setClassIntent(selectEdition.getInstance());

        Setting my_topics = new Setting();
        my_topics.setId(8);
        my_topics.setType(1);// covers settings that open a dialog
        my_topics.setTitle(c.getString(R.string.My_Topics));
        my_topics.setDescription(c.getString(R.string.My_Topics_description));
        my_topics.setIcon(R.drawable.icon_mytopic);
        my_topics.setClassIntent(selectTopics.getInstance());

        Setting ahram = new Setting();
        ahram.setId(4);
        ahram.setType(1);// covers settings that open a dialog
        ahram.setTitle(c.getString(R.string.Sources_manager));
        ahram.setDescription(c.getString(R.string.Sources_manager_description));
        ahram.setIcon(R.drawable.icon_sources);
        ahram.setClassIntent(mySources.getInstance());

        // Id 1 is one of the two ids nightModeManager reads; its default is off.
        Setting nightMode = new Setting();
        nightMode.setId(1);
        nightMode.setType(0); // covers settings that has a switch and updates only.
        nightMode.setActive(false);
        nightMode.setIcon(R.drawable.icon_night);
        nightMode.setTitle(c.getString(R.string.Night_Mode));
        nightMode.setDescription(c.getString(R.string.Night_Mode_description));
        nightMode.setToastActive(c.getString(R.string.Night_Mode_enabled));
        nightMode.setToastDesactive(c.getString(R.string.Night_Mode_disabled));


        // Id 11 is checked before id 1 in nightModeManager, so when both are on, the automatic
        // mode wins.
        Setting smartNightMode = new Setting();
        smartNightMode.setId(11);
        smartNightMode.setType(0); // covers settings that has a switch and updates only.
        smartNightMode.setActive(false);
        smartNightMode.setIcon(R.drawable.icon_c_night);
        smartNightMode.setTitle(c.getString(R.string.smart_Night_Mode));
        smartNightMode.setDescription(c.getString(R.string.smart_Night_Mode_description));
        smartNightMode.setToastActive(c.getString(R.string.smart_Night_Mode_enabled));
        smartNightMode.setToastDesactive(c.getString(R.string.smart_Night_Mode_disabled));

        Setting sleepingMode = new Setting();
        sleepingMode.setId(13);
        sleepingMode.setType(0); // covers settings that has a switch and updates only.
        sleepingMode.setActive(false);
        sleepingMode.setTitle(c.getString(R.string.Sleeping_mode));
        sleepingMode.setDescription(c.getString(R.string.Sleeping_mode_description));
        sleepingMode.setToastActive(c.getString(R.string.Sleeping_mode_description_ok));
        sleepingMode.setToastDesactive(c.getString(R.string.Sleeping_mode_description_ko));
        sleepingMode.setClassIntent(notificationsSettings.getInstance());

        Setting notificationsSound = new Setting();
        notificationsSound.setId(14);
        notificationsSound.setType(0); // covers settings that has a switch and updates only.
        notificationsSound.setActive(true);
        notificationsSound.setTitle(c.getString(R.string.Notifications_sound));
        notificationsSound.setDescription(c.getString(R.string.Notifications_sound_description));
        notificationsSound.setToastActive(c.getString(R.string.Notifications_sound_description_ok));
        notificationsSound.setToastDesactive(c.getString(R.string.Notifications_sound_description_ko));
        notificationsSound.setIcon(R.drawable.ic_notif_sound);
        notificationsSound.setClassIntent(notificationsSettings.getInstance());

        Setting notificationsAdvandedStyle = new Setting();
        notificationsAdvandedStyle.setId(21);
        notificationsAdvandedStyle.setType(0); // covers settings that has a switch and updates only.
        notificationsAdvandedStyle.setActive(false);
        notificationsAdvandedStyle.setIcon(R.drawable.icon_bb_notifadv);
        notificationsAdvandedStyle.setTitle(c.getString(R.string.Notifications_advenced_style));
        notificationsAdvandedStyle.setDescription(c.getString(R.string.Notifications_advenced_style_desc));
        notificationsAdvandedStyle.setToastActive(c.getString(R.string.eneblednotificationstyle));
        notificationsAdvandedStyle.setToastDesactive(c.getString(R.string.diseblednotificationstyle));

        Setting notificationsWithImage = new Setting();
        notificationsWithImage.setId(15);
        notificationsWithImage.setType(0); // covers settings that has a switch and updates only.
        notificationsWithImage.setActive(true);
        notificationsWithImage.setTitle(c.getString(R.string.Notifications_with_image));
        notificationsWithImage.setDescription(c.getString(R.string.Notifications_with_image_description));
        notificationsWithImage.setToastActive(c.getString(R.string.Notifications_with_image_description_ok));
        notificationsWithImage.setToastDesactive(c.getString(R.string.Notifications_with_image_description_ko));
        notificationsWithImage.setIcon(R.drawable.ic_notif_image);
        notificationsWithImage.setClassIntent(notificationsSettings.getInstance());

        Setting manage_notifications = new Setting();
        manage_notifications.setId(2);
        manage_notifications.setType(1);// covers settings that open a dialog
        manage_notifications.setTitle(c.getString(R.string.Notifications_manager));
        manage_notifications.setDescription(c.getString(R.string.Notifications_manager_description));
        manage_notifications.setIcon(R.drawable.icon_manage_bell);
        manage_notifications.setClassIntent(notificationsSettings.getInstance());

        Setting newsImages = new Setting();
        newsImages.setId(3);
        newsImages.setType(0); // covers settings that has a switch and updates only.
        newsImages.setActive(true);
        newsImages.setIcon(R.drawable.icon_bb_image);
        newsImages.setTitle(c.getString(R.string.Displaying_news_images));
        newsImages.setDescription(c.getString(R.string.Displaying_news_images_description));
        newsImages.setToastActive(c.getString(R.string.Displaying_news_ok));
        newsImages.setToastDesactive(c.getString(R.string.Displaying_news_ko));

        Setting newsImagesHd = new Setting();
        newsImagesHd.setId(20);
        newsImagesHd.setType(0); // covers settings that has a switch and updates only.
        newsImagesHd.setActive(false);
        newsImagesHd.setIcon(R.drawable.icon_bb_imagehd);
        newsImagesHd.setTitle(c.getString(R.string.newsimage));
        newsImagesHd.setDescription(c.getString(R.string.newsimagehddescr));
        newsImagesHd.setToastActive(c.getString(R.string.Displaying_news_okhd));
        newsImagesHd.setToastDesactive(c.getString(R.string.Displaying_news_kohd));

        Setting newsImagesSavingData = new Setting();
        newsImagesSavingData.setId(17);
        newsImagesSavingData.setType(0); // covers settings that has a switch and updates only.
        newsImagesSavingData.setActive(false);
        newsImagesSavingData.setIcon(R.drawable.icon_bb_image);
        newsImagesSavingData.setTitle(c.getString(R.string.savingdatamode));
        newsImagesSavingData.setDescription(c.getString(R.string.usesavingdata));
        newsImagesSavingData.setToastActive(c.getString(R.string.Displaying_news_okdata));
        newsImagesSavingData.setToastDesactive(c.getString(R.string.Displaying_news_kodata));

        Setting newsImagesSavingbattery = new Setting();
        newsImagesSavingbattery.setId(18);
        newsImagesSavingbattery.setType(0); // covers settings that has a switch and updates only.
        newsImagesSavingbattery.setActive(false);
        newsImagesSavingbattery.setIcon(R.drawable.icon_bb_imagebattery);
        newsImagesSavingbattery.setTitle(c.getString(R.string.batterymode));
        newsImagesSavingbattery.setDescription(c.getString(R.string.saveenergy15));
        newsImagesSavingbattery.setToastActive(c.getString(R.string.Displaying_news_okbattery));
        newsImagesSavingbattery.setToastDesactive(c.getString(R.string.Displaying_news_kobattery));

        Setting alywaysSavingMode = new Setting();
        alywaysSavingMode.setId(19);
        alywaysSavingMode.setType(0); // covers settings that has a switch and updates only.
        alywaysSavingMode.setActive(false);
        alywaysSavingMode.setIcon(R.drawable.icon_bb_imageresources);
        alywaysSavingMode.setTitle(c.getString(R.string.modeeco));
        alywaysSavingMode.setDescription(c.getString(R.string.alyasusesavingmode));
        alywaysSavingMode.setToastActive(c.getString(R.string.Displaying_news_okresources));
        alywaysSavingMode.setToastDesactive(c.getString(R.string.Displaying_news_koresource));

        // Id 6 is, besides 100–102, the only id whose updateActive call also triggers
        // DAO.updateUserPreferences.
        Setting doNotDisturb = new Setting();
        doNotDisturb.setId(6);
        doNotDisturb.setType(0); // covers settings that has a switch and updates only.
        doNotDisturb.setActive(false);
        doNotDisturb.setIcon(R.drawable.icon_no_bell);
        doNotDisturb.setTitle(c.getString(R.string.Do_not_disturb));
        doNotDisturb.setDescription(c.getString(R.string.Do_not_disturb_description));
        doNotDisturb.setToastActive(c.getString(R.string.Do_not_disturb_ok));
        doNotDisturb.setToastDesactive(c.getString(R.string.Do_not_disturb_ko));

        Setting privacy = new Setting();
        privacy.setId(5);
        privacy.setType(1);// covers settings that open a dialog
        privacy.setTitle(c.getString(R.string.Privacy_policy));
        privacy.setDescription(c.getString(R.string.Privacy_policy_description));
        privacy.setIcon(R.drawable.icon_b_privacy);
        privacy.setClassIntent(privacyPolicy.getInstance());

        Setting rate = new Setting();
        rate.setId(7);
        rate.setType(1);// covers settings that open a dialog
        rate.setTitle(c.getString(R.string.Support_us));
        rate.setDescription(c.getString(R.string.Support_us_description));
        rate.setIcon(R.drawable.icon_w_star);
        rate.setClassIntent(smartAppReviewSteps.getInstance());

        Setting share = new Setting();
        share.setId(16);
        share.setType(1);// covers settings that open a dialog
        share.setTitle(c.getString(R.string.share_app_title));
        share.setDescription(c.getString(R.string.share_app));
        share.setIcon(R.drawable.icon_b_share);
        share.setClassIntent(shareApp.getInstance());

        // This reuses id 7, the same id as rate. Lookups by id, such as getSetting(7), reach rate
        // first because rate is added earlier.
        Setting contact = new Setting();
        contact.setId(7);
        contact.setType(1);// covers settings that open a dialog
        contact.setTitle(c.getString(R.string.Contact_us));
        contact.setDescription(c.getString(R.string.Contact_us_description));
        contact.setIcon(R.drawable.icon_b_contact);
        contact.setClassIntent(contactUs.getInstance());

        // section headers use id -1
        settings.add(new Setting(-1, c.getString(R.string.Content), R.drawable.ic_content_setting));

        // The edition row is added only when Tools.appVersion returns less than 10. Otherwise the
        // Content section starts directly with topics.
        if(Tools.appVersion(c) < 10) {
            settings.add(langue);
        }

        settings.add(my_topics);
        settings.add(ahram);

        // Section header; every row added after it, up to the next -1 entry, belongs to this
        // group.
        settings.add(new Setting(-1, c.getString(R.string.Notifications), R.drawable.ic_bell_setting));
        settings.add(notificationsSound);
        settings.add(notificationsWithImage);
        settings.add(notificationsAdvandedStyle);
        settings.add(manage_notifications);
        settings.add(doNotDisturb);

        settings.add(new Setting(-1, c.getString(R.string.Display), R.drawable.ic_display_setting));
        settings.add(newsImages);
        settings.add(newsImagesHd);
        settings.add(newsImagesSavingData);
        settings.add(newsImagesSavingbattery);
        settings.add(alywaysSavingMode);

        settings.add(new Setting(-1, c.getString(R.string.General), R.drawable.ic_settings_setting));
        settings.add(nightMode);
        settings.add(smartNightMode);

        settings.add(new Setting(-1, c.getString(R.string.Others), R.drawable.ic_autres_setting));
        settings.add(privacy);
        settings.add(rate);
        settings.add(share);
        settings.add(contact);

        return settings;
    }

    /**
     * Picks the app-wide night mode from two stored switches: id 11 gives MODE_NIGHT_AUTO, else id
     * 1 gives MODE_NIGHT_YES, else MODE_NIGHT_NO. Both reads default to false, so with nothing
     * stored the result is NO. An exception leaves the previously set mode unchanged.
     */
    public static void nightModeManager(Context c)
    {
        try {
            if (checkSetting(11, c,false))
            {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
            }
            else if(Setting.checkSetting(1, c,false))
            {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            else
            {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        catch (Exception e){ }
    }

    public boolean getActive() {
        return active;
    }

    public Class getClassGo() {
        return classGo;
    }

    public DialogFragment getClassIntent() {
        return classIntent;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getToastActive() {
        return toastActive;
    }

    public String getToastDesactive() {
        return toastDesactive;
    }

    public int getType() {
        return type;
    }

    /**
     * Asks DBS for this row's stored state, passing the in-memory active value as the default. On
     * any exception it returns that in-memory value, which is the builder's default unless
     * setActive or updateActive changed it.
     */
    public boolean isActive(Context myContext)
    {
        try
        {
            return DBS.getInstance(myContext).isSettingActive(this, active);
        }
        catch (Exception e) { }
        return active;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setActive(boolean active) {

        this.active = active;
    }


    public void setClassGo(Class classGo) {
        this.classGo = classGo;
    }

    public void setClassIntent(DialogFragment classIntent) {
        this.classIntent = classIntent;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToastActive(String toastActive) {
        this.toastActive = toastActive;
    }

    public void setToastDesactive(String toastDesactive) {
        this.toastDesactive = toastDesactive;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * The memory field is set before DBS.updateSetting receives this object, so the value saved
     * matches the new state. The condition (id > 99 && id < 103) matches 100, 101 and 102, the
     * three notification switches, plus 6. Only those ids trigger DAO.updateUserPreferences.
     * Unlike isActive, exceptions here are not caught.
     */
    public void updateActive(boolean active, Context my)
    {
        setActive(active);
        DBS.getInstance(my).updateSetting(this);
        if((getId() > 99 && getId() < 103) || getId() == 6)
        {
            DAO.updateUserPreferences(my);
        }
    }

    /**
     * Shared by every caller and rebuilt in place by getSettings. getSetting searches this list.
     */
    private static ArrayList<Setting> settings = new ArrayList<>();
    /**
     * Filled by both getNotificationsSettings variants; each call clears it first.
     */
    private static ArrayList<Setting> notificationsSettingsList = new ArrayList<>();
}
