/*
 * Loads the partner list once per process from a raw JSON resource, keeps it in a lazily created
 * singleton, and answers which entries apply to a package. The resource's top-level
 * "ConfigPartners" array holds the entries. Construction parses the array, skips entries that fail
 * to build, then puts exact names ahead of wildcard names. Callers walking the list therefore
 * reach exact matches first.
 */
package com.telmera.sharedpreferencesprovider.partners;

import android.content.Context;

import com.telmera.sharedpreferencesprovider.R;
import com.telmera.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigPartnerManager {

    private static String JSON_CONFIG = "ConfigPartners";

    private static ConfigPartnerManager instance = null;

    /**
     * The Context from the first call is kept. Contexts passed to later calls are ignored.
     */
    public static final ConfigPartnerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPartnerManager(context);
        }
        return instance;
    }

    private Context mContext;
    private ArrayList<ConfigPartner> mConfig;
    private ConfigPartnerManager(Context context) {
        mContext = context;
        initializeConfigPartner();
    }

    private final void initializeConfigPartner()
    {
        // The list is created before the try. A failed read or parse therefore leaves it empty, or
        // holding the entries added before the failure, but never null.
        mConfig = new ArrayList<ConfigPartner>();
        try {
            InputStream inputStream = mContext.getResources().openRawResource(R.raw.config_partners);
            final String jsonConfig = StringUtils.stringWithInputStream(inputStream);

            JSONObject jsonObject = new JSONObject(jsonConfig);
            JSONArray partnerConfig = jsonObject.getJSONArray(JSON_CONFIG);
            int len = partnerConfig.length();
            for (int i = 0; i < len; ++i) {
                // A null result, from a missing key, is skipped. A non-object element makes
                // getJSONObject throw, which ends the loop through the catch.
                ConfigPartner configForPartner = ConfigPartner.buildFromJSON(partnerConfig.getJSONObject(i));
                if (configForPartner != null) {
                    mConfig.add(configForPartner);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        sortConfigPartner();
    }

    private final void sortConfigPartner()
    {
        if (mConfig == null || mConfig.size() < 2) {
            return;
        }
        // Collections.sort is stable, so each group keeps its file order. For example, [a.*, b,
        // c.*, d] becomes [b, d, a.*, c.*].
        Collections.sort(mConfig, new Comparator<ConfigPartner>() {
            @Override
            public int compare(ConfigPartner a, ConfigPartner b) {
                // Package names come from getString, so they are non-null here.
                if (a.getPackageName().endsWith("*")) {
                    if (b.getPackageName().endsWith("*")) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    if (b.getPackageName().endsWith("*")) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    /**
     * Returns a new list in sorted order, empty for a null name, so changing it does not touch
     * mConfig.
     */
    public final ArrayList<ConfigPartner> getAllConfigForPackage(String packageName)
    {
        ArrayList<ConfigPartner> configForPackage = new ArrayList<ConfigPartner>();
        if (packageName == null) {
            return configForPackage;
        }
        for (ConfigPartner config : mConfig) {
            if (config.packageMatch(packageName)) {
                configForPackage.add(config);
            }
        }
        return configForPackage;
    }

    /**
     * True when at least one entry loaded. False when the resource was missing, unreadable or
     * empty.
     */
    public final boolean needToConfirmPartner()
    {
        return (mConfig != null && mConfig.size() > 0);
    }

    /**
     * Hands out the internal list itself, so changes made by callers change the manager's state.
     */
    public final ArrayList<ConfigPartner> getConfigPartners() { return  mConfig; }


}
