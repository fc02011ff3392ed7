/*
 * Checks a calling package against the partner entries that ConfigPartnerManager holds, matching
 * first by package name and then by a hash of the package's signing certificate.
 * isTrustedApplication gets the caller's hash from getCertificateHash and compares it with the
 * CertificateHash of each config entry for that package. A caller with no readable signature, or
 * with no entry whose hash matches, is refused.
 */
package com.telmera.sharedpreferencesprovider.partners;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Decides whether a calling package may read the provider, from the partners in ConfigPartnerManager.
 */
public class TrustedPartners {

    /**
     * Used only to reach the PackageManager when a caller's signature is read.
     */
    private Context mContext;
    private ConfigPartnerManager mConfigPartnerManager;

    public TrustedPartners(Context context) {
        mContext = context;
        // Fetched once through getInstance and reused for every check.
        mConfigPartnerManager = ConfigPartnerManager.getInstance(context);
    }

    /**
     * True when the config names at least one partner. Otherwise every caller is accepted.
     */
    public boolean configIsInitialized() {
        return mConfigPartnerManager.needToConfirmPartner();
    }

    /**
     * True when the caller's certificate hash equals the CertificateHash of a config entry
     * matching its package.
     */
    public boolean isTrustedApplication(String callingPackage) {
        // A null hash means the package is null, unknown or unsigned, or the digest failed, so the
        // caller is refused before the config is read.
        String hash = getCertificateHash(callingPackage);
        if (hash == null) {
            return false;
        }
        // Several entries may name the same package, and any one matching hash is enough; a
        // package with no entries is refused.
        for (ConfigPartner partner : mConfigPartnerManager.getAllConfigForPackage(callingPackage)) {
            // The comparison is exact string equality, so a stored hash must be in the same
            // encoding, including the trailing newline that Base64.DEFAULT adds.
            if (hash.equals(partner.getCertificateHash())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base64 (DEFAULT, so it ends with "\n") of the SHA-1 of the package's first signature, the
     * form Security.getKeystoreHash gives for the own package. Null when it can't be read.
     */
    private String getCertificateHash(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so other signatures of the package are never
            // compared.
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            return new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
