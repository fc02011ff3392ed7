/*
 * Robolectric tests of the shared-preferences provider's caller check, of SettingsWizard reading
 * the wizard's flag through that provider, and of ConfigPartnerManager's package matching. A
 * caller is served only when a ConfigPartner pattern matches its package and the partner's hash
 * equals the Base64 SHA-1 of the caller's signing certificate; a package under the same pattern
 * with another certificate gets a SecurityException. The ConfigPartnerManager singleton is shared
 * by all tests, so its partner list is emptied after each one.
 */
package com.telmera.sharedpreferencesprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.telmera.lib_wizard.SettingsWizard;
import com.telmera.sharedpreferencesprovider.partners.ConfigPartner;
import com.telmera.sharedpreferencesprovider.partners.ConfigPartnerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesProviderTest {
    private static final String AUTHORITY = "com.telmera.smartfolio.shared.preferences.provider";
    private static final String WIZARD = "com.telmera.wikosetupwizard";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The singleton's list outlives a test; without clearing it, partners added here would
        // also match in the next test.
        ConfigPartnerManager.getInstance(app).getConfigPartners().clear();
    }

    @Test
    public void servesKeyToTrustedCallerAndRefusesOthers() throws Exception {
        // Registers the provider under AUTHORITY, so resolver queries for that authority reach
        // this instance.
        SharedPreferencesProvider provider = Robolectric.setupContentProvider(SharedPreferencesProvider.class, AUTHORITY);
        provider.putString("K", "V");
        // A key with a space, to check that an encoded path segment is decoded back to the stored
        // key.
        provider.putString("a key", "W");
        Signature partnerCert = new Signature(new byte[] {1, 2, 3});
        install("com.partner.app", partnerCert);
        // Matches the same wildcard as the partner app but has another certificate, so only the
        // hash check can refuse it.
        install("com.partner.other", new Signature(new byte[] {4, 5, 6}));
        // Mirrors the format kept in the partner list: SHA-1 of the certificate bytes, Base64 with
        // DEFAULT flags, which end the text with a newline.
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(partnerCert.toByteArray()), Base64.DEFAULT);
        ConfigPartnerManager.getInstance(app).getConfigPartners().add(new ConfigPartner("com.partner.*", hash));
        Uri uri = Uri.parse("content://" + AUTHORITY + "/preference/key/K");

        // Makes the provider see this package as the caller, so the partner check runs against its
        // certificate.
        shadowOf(provider).setCallingPackage("com.partner.app");
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The stored value comes back in the "provider_id" column.
            assertEquals("V", cursor.getString(cursor.getColumnIndex("provider_id")));
        }
        // A partner that encodes the key in its URI, as Uri.Builder does, gets the stored value.
        try (Cursor cursor = app.getContentResolver().query(uri.buildUpon().path("preference/key").appendPath("a key").build(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("W", cursor.getString(cursor.getColumnIndex("provider_id")));
        }

        shadowOf(provider).setCallingPackage("com.partner.other");
        // com.partner.other passes the wildcard match but its certificate hash differs from the
        // partner's.
        assertThrows(SecurityException.class, () -> app.getContentResolver().query(uri, null, null, null, null));
    }

    @Test
    public void readsAnotherPackageThroughItsProviderOrGivesTheDefault() {
        // Clears the provider's static instance field, so the first assertion runs with none set.
        ReflectionHelpers.setStaticField(SharedPreferencesProvider.class, "instance", null);
        // No provider is registered under the wizard's authority yet, so the default false comes
        // back.
        assertFalse(SettingsWizard.hasAcceptedWikoServices(app));

        // The wizard's own provider: its package name gives its authority.
        SharedPreferencesProvider wizard = new SharedPreferencesProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = WIZARD + ".shared.preferences.provider";
        // The overridden package name makes the provider attach as if it ran inside the wizard's
        // package.
        wizard.attachInfo(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WIZARD;
            }
        }, info);
        // Routes resolver calls for the wizard's authority to this instance.
        ShadowContentResolver.registerProviderInternal(info.authority, wizard);
        wizard.putBoolean("WIKO_SERVICES_ACCEPTED", true);

        assertTrue(SettingsWizard.hasAcceptedWikoServices(app));
    }

    @Test
    public void configPartnerManagerMatchesExactAndWildcardPackages() {
        ConfigPartnerManager manager = ConfigPartnerManager.getInstance(app);
        // "com.partner.app" matches both entries; "com.partner.other" matches only the wildcard,
        // and "org.else" matches neither.
        manager.getConfigPartners().add(new ConfigPartner("com.partner.app", "exact"));
        manager.getConfigPartners().add(new ConfigPartner("com.partner.*", "wildcard"));

        assertEquals(2, manager.getAllConfigForPackage("com.partner.app").size());
        List<ConfigPartner> other = manager.getAllConfigForPackage("com.partner.other");
        assertEquals(1, other.size());
        assertEquals("wildcard", other.get(0).getCertificateHash());
        assertTrue(manager.getAllConfigForPackage("org.else").isEmpty());
    }

    /**
     * Installs a fake package with a single signature, so the package manager can report the
     * certificate that the partner check hashes.
     */
    private void install(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
