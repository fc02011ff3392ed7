/*
 * Holds one partner entry, a package name and a certificate hash, and tests caller package names
 * against it. A trailing asterisk in the stored name acts as a prefix wildcard.
 */
package com.telmera.sharedpreferencesprovider.partners;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPartner {

    private static final String JSON_CONFIG_PACKAGE_NAME = "PackageName";
    private static final String JSON_CONFIG_CERTIFICATE_HASH = "CertificateHash";

    private String mPackageName;
    private String mCertificateHash;

    public ConfigPartner(String packageName, String certificateHash) {
        mPackageName = packageName;
        mCertificateHash =  certificateHash;
    }

    public final String getPackageName() {
        return mPackageName;
    }

    public final String getCertificateHash() {
        return mCertificateHash;
    }

    /**
     * Returns false if either name is null. With a stored "a.b.*", the asterisk is cut off and
     * "a.b.c" matches by prefix "a.b.". With a stored "a.b", only "a.b" itself matches.
     */
    public final boolean packageMatch(String packageName) {
        if (packageName == null || mPackageName == null) {
            return false;
        }
        if (mPackageName.endsWith("*")) {
            return packageName.startsWith(mPackageName.substring(0,mPackageName.length()-1));
        }
        else {
            return mPackageName.equals(packageName);
        }
    }

    public static final ConfigPartner buildFromJSON(JSONObject object) {
        if (object == null) {
            return null;
        }
        // Both keys must be present. A missing key makes getString throw, and the entry is then
        // reported as null.
        try {
            return new ConfigPartner(object.getString(JSON_CONFIG_PACKAGE_NAME),object.getString(JSON_CONFIG_CERTIFICATE_HASH));
        }
        catch (JSONException e) {
            return null;
        }
    }
}
