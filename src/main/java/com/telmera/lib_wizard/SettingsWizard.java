package com.telmera.lib_wizard;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.telmera.security.Security;
import com.telmera.sharedpreferencesprovider.SharedPreferencesProvider;
import com.telmera.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** Methods to get user settings. */
public class SettingsWizard {
    private static final String WIKO_SERVICES_ACCEPTED                  = "WIKO_SERVICES_ACCEPTED";
    private static final String WIKO_SET_UP_WIZARD_COMPLETED            = "WIKO_SET_UP_WIZARD_COMPLETED";
    private static final String DYNAMIC_PRELOAD_ALLOW_DOWNLOAD_WITHOUT_WIFI = "DYNAMIC_PRELOAD_ALLOW_DOWNLOAD_WITHOUT_WIFI";
    private static final String DYNAMIC_PRELOAD_APPS_HAS_BEEN_DISPLAYED = "DYNAMIC_PRELOAD_APPS_HAS_BEEN_DISPLAYED";
    private static final String DYNAMIC_PRELOAD_PACKAGE_NAME_TO_INSTALL = "DYNAMIC_PRELOAD_PACKAGE_NAME_TO_INSTALL";
    private static final String DYNAMIC_PRELOAD_PROFILE_BIRTHDATE = ""; //$NON-NLS-1$
    private static final String DYNAMIC_PRELOAD_PROFILE_GENDER = ""; //$NON-NLS-1$
    private static final String DYNAMIC_PRELOAD_IMEI = "DYNAMIC_PRELOAD_IMEI";

    /** Male */
    public static final int WIZARD_GENDER_MALE = 0;
    /** Female */
    public static final int WIZARD_GENDER_FEMALE = 1;
    /** Undefined */
    public static final int WIZARD_GENDER_UNDEFINDED = -1;

    private static final String PACKAGE_WIKO_SETUPWIZARD = "com.telmera.wikosetupwizard"; //$NON-NLS-1$
    private static final String TAG = "SettingsWizard"; //$NON-NLS-1$
    private static String WIZARD_BIRTHDAY_FORMAT = "dd-MM-yyyy"; //$NON-NLS-1$

    /**
     * Gets whether the user has accepted the Wiko services.
     * @param context the context
     * @return <code>true</code> when the user has accepted the Wiko services, otherwise <code>false</code>
     */
    public static boolean hasAcceptedWikoServices(Context context) {
        return SharedPreferencesProvider.getInstance(context).getBoolean(WIKO_SERVICES_ACCEPTED, false,
                PACKAGE_WIKO_SETUPWIZARD);
    }

    /**
     * Gets whether the Wiko Setup Wizard is completed.
     * @param context the context
     * @return <code>true</code> when the Wiko Setup Wizard is completed, otherwise <code>false</code>
     */
    public static boolean isWikoSetupWizardCompleted(Context context) {
        return SharedPreferencesProvider.getInstance(context).getBoolean(WIKO_SET_UP_WIZARD_COMPLETED, false,
                PACKAGE_WIKO_SETUPWIZARD);
    }

    /**
     * Gets whether is allowed to download Wiko dynamic preloads with or without Wifi connection.
     * @param context the context
     * @return <code>true</code> when allowed to download Wiko dynamic preloads with or without Wifi connection,
     *         otherwise <code>false</code>
     */
    public static boolean isDynamicPreloadAllowDownloadWithoutWifi(Context context) {
        return SharedPreferencesProvider.getInstance(context).getBoolean(DYNAMIC_PRELOAD_ALLOW_DOWNLOAD_WITHOUT_WIFI,
                false, PACKAGE_WIKO_SETUPWIZARD);
    }

    /** Gets whether the dynamic preload applications have been displayed. */
    public static boolean dynamicPreloadAppsHasBeenDisplayed(Context context) {
        return SharedPreferencesProvider.getInstance(context).getBoolean(DYNAMIC_PRELOAD_APPS_HAS_BEEN_DISPLAYED,
                false, PACKAGE_WIKO_SETUPWIZARD);
    }

    /**
     * Gets the pre-selected Wiko dynamic preloads.
     * @param context the context
     * @return the selected Wiko dynamic preloads or <code>null</code>
     */
    public static ArrayList<String> getPackagesDynamicPreloadToInstall(Context context) {
        String packages = SharedPreferencesProvider.getInstance(context).getString(
                DYNAMIC_PRELOAD_PACKAGE_NAME_TO_INSTALL, null, PACKAGE_WIKO_SETUPWIZARD);

        if(packages != null) {
            ArrayList<String> packageList = new ArrayList<String>();
            for(String packageName : packages.split(",")) {
                packageList.add(packageName.trim());
            }
            return packageList;
        } else {
            LogUtil.w(TAG, "There is no selected package (key: " + DYNAMIC_PRELOAD_PACKAGE_NAME_TO_INSTALL
                    + ") provides by the Wiko Wizard APK (" + PACKAGE_WIKO_SETUPWIZARD + ")!");
            return null;
        }
    }

    /**
     * Get the gender of the user.
     * @param context the context
     * @return the user gender or {@link #WIZARD_GENDER_UNDEFINDED} if we cannot get it
     */
    public static int getUserGender(Context context) {
        int genderResult = WIZARD_GENDER_UNDEFINDED;
        SharedPreferencesProvider sharedPreferences = SharedPreferencesProvider.getInstance(context);
        String profileGender = sharedPreferences.getString(DYNAMIC_PRELOAD_PROFILE_GENDER, null,
                PACKAGE_WIKO_SETUPWIZARD);
        if (profileGender != null) {
            try {
                String hash = Security.getKeystoreHash(context);
                hash = Security.encodeBase64(hash);
                genderResult = Integer.parseInt(Security.decryptDES(hash, profileGender));
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception to decrypted profile gender (key: DPPG"
                        + ") provides by the Wiko Wizard APK (" + PACKAGE_WIKO_SETUPWIZARD + ")!", e);
            }
        } else {
            LogUtil.w(TAG, "There is no profile gender (key: DPPG"
                    + ") provides by the Wiko Wizard APK (" + PACKAGE_WIKO_SETUPWIZARD + ")!");
        }
        return genderResult;
    }

    /**
     * Get the IMEI of the device.
     * @param context the context
     * @return the device IMEI or <code>null</code>
     */
    public static String getIMEI(Context context) {
        String imeiResult = null;
        SharedPreferencesProvider sharedPreferences = SharedPreferencesProvider.getInstance(context);
        String imei = sharedPreferences.getString(DYNAMIC_PRELOAD_IMEI, null,
                PACKAGE_WIKO_SETUPWIZARD);
        if (imei != null) {
            try {
                String hash = Security.getKeystoreHash(context);
                hash = Security.encodeBase64(hash);
                imeiResult = Security.decryptDES(hash, imei);
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception to decrypted device IMEI (key: " + DYNAMIC_PRELOAD_IMEI
                        + ") provides by the Wiko Wizard APK (" + PACKAGE_WIKO_SETUPWIZARD + ")!", e);
            }
        } else {
            LogUtil.w(TAG, "There is no device IMEI (key: " + DYNAMIC_PRELOAD_IMEI
                    + ") provides by the Wiko Wizard APK (" + PACKAGE_WIKO_SETUPWIZARD + ")!");
        }
        return imeiResult;
    }

    /**
     * Get the Birthday of the user.
     * @param context the context
     * @return the user Birthday or <code>null</code>
     */
    public static Date getUserBirthday(Context context) {
        Date dateResult = null;
        SharedPreferencesProvider sharedPreferences = SharedPreferencesProvider.getInstance(context);
        String profileBirthday = sharedPreferences.getString(DYNAMIC_PRELOAD_PROFILE_BIRTHDATE, null,
                PACKAGE_WIKO_SETUPWIZARD);

        if (profileBirthday != null) {
            try {
                String hash = Security.getKeystoreHash(context);
                hash = Security.encodeBase64(hash);
                profileBirthday = Security.decryptDES(hash, profileBirthday);

                if (profileBirthday != null) {
                    dateResult = new SimpleDateFormat(WIZARD_BIRTHDAY_FORMAT).parse(profileBirthday);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception to decrypted profile Birthday (key: DPPB"
                        + ") provides by the Wiko Wizard APK (" + PACKAGE_WIKO_SETUPWIZARD + ")!", e);
            }
        } else {
            LogUtil.w(TAG, "There is no profile Birthday (key: DPPB"
                    + ") provides by the Wiko Wizard APK (" + PACKAGE_WIKO_SETUPWIZARD + ")!");
        }
        return dateResult;
    }

    /**
     * Gets age from date of birth.
     * @param dateOfBirth Date of birth
     * @return User age
     */
    @VisibleForTesting
    protected static int computeAge(Date dateOfBirth) {
        Calendar dateToReach = Calendar.getInstance();
        dateToReach.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dateToReach.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dateToReach.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == dateToReach.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dateToReach.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }

        return age;
    }

    /**
     * Get the age of the user.
     * @param context application's context
     * @return the user age or -1 if we cannot get it
     */
    public static int getUserAge(Context context) {
        int age = -1;
        Date dateOfBirth = getUserBirthday(context);
        if (dateOfBirth != null) {
            age = computeAge(dateOfBirth);
        }
        return age;
    }
}
