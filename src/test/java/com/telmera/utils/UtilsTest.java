/*
 * Robolectric tests that each call one helper from com.telmera.utils or com.telmera.security with
 * fixed inputs and check the exact result. Most tests pin a concrete value: a digest, a density
 * conversion, a colour or a cursor read. The remaining ones only check that encryption, zipping or
 * a dialog click comes back to where it started. No state is shared between tests except the
 * application context and a temporary folder that is rebuilt for every test.
 */
package com.telmera.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Looper;

import com.telmera.security.Security;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the zip and its
     * output never carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void securityDigestsBase64AndDes() {
        // "abc" is the standard SHA-1 test vector, and the expected value shows that the
        // one-argument form gives 40 lowercase hex characters.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Security.digestSHA1("abc"));
        // The same 20 digest bytes in Base64; the expected string ends in a newline, so callers
        // comparing this form must keep that terminator.
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=\n", Security.digestSHA1("abc", true));
        // The é makes the round trip fail if encoding and decoding disagree on the character set.
        assertEquals("héllo", Security.decodeBase64(Security.encodeBase64("héllo")));
        // Only inequality and the round trip are checked, never a fixed ciphertext, so the test
        // holds whatever the encrypted text looks like.
        String encrypted = Security.encryptDES("a-secret", "some text");
        assertNotEquals("some text", encrypted);
        assertEquals("some text", Security.decryptDES("a-secret", encrypted));

        // Both strings are 16 ASCII characters, which is 16 bytes: the AES block size and an
        // AES-128 key length.
        String key = "0123456789abcdef", vector = "fedcba9876543210";
        String aes = Security.encryptAES(key, "héllo wörld", vector);
        assertEquals("héllo wörld", Security.decryptAES(key, aes, vector));
    }

    @Test
    public void zipUnzipRoundTrip() throws Exception {
        File a = tmp.newFile("a.txt"), b = tmp.newFile("b.txt");
        Files.write(a.toPath(), "first".getBytes());
        Files.write(b.toPath(), "second".getBytes());
        // The zip target does not exist yet; ZipUtils.zip has to create it.
        String zip = new File(tmp.getRoot(), "out.zip").getPath();
        ZipUtils.zip(new String[] {a.getPath(), b.getPath()}, zip);

        // The files are expected at out/a.txt and out/b.txt rather than under their full temporary
        // paths, so the entries must be stored by base name only.
        ArrayList<String> files = ZipUtils.unzip(new File(zip), tmp.newFolder("out"));
        assertEquals(2, files.size());
        assertEquals("first", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/a.txt").toPath())));
        assertEquals("second", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/b.txt").toPath())));
    }

    @Test
    public void ageFromDate() {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        // Calendar.MONTH is zero-based and is passed as is, so getAgeFromDate is expected to take
        // a zero-based month.
        assertEquals(30, DateUtils.getAgeFromDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH)));
        // Moving the birth date one day later puts the 30th birthday at tomorrow, so the age drops
        // to 29.
        born.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, DateUtils.getAgeFromDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxAndBack() {
        // xhdpi is 320 dpi, a scale of 2.0 over 160, so 48 dp gives 96 px and 96 px gives 48 dp;
        // 2.0 is exact in float, which allows a delta of 0.
        assertEquals(96f, DisplayUtils.convertDpToPixel(48f, app), 0f);
        assertEquals(48f, DisplayUtils.convertPixelsToDp(96f, app), 0f);
    }

    @Test
    public void alphaColor() {
        // In the expected colour, 51 is 0.2 × 255, which matches the 20-of-100 ratio among the
        // arguments.
        assertEquals(Color.argb(51, 255, 0, 51), ColorHelper.getAlphaColor(20f, 100f, 0f, 20f));
    }

    @Test
    public void cursorHelperTypedReads() {
        // try-with-resources closes the cursor even when an assertion fails.
        try (MatrixCursor cursor = new MatrixCursor(new String[] {"s", "i", "l", "d", "b", "blob"})) {
            // The boolean column holds the int 1, so getCursorBoolean must read 1 as true.
            cursor.addRow(new Object[] {"text", 7, 8L, 1.5d, 1, new byte[] {9}});
            // A new cursor sits before the first row, so without this move every typed read would
            // fail.
            cursor.moveToFirst();
            assertEquals("text", CursorHelper.getCursorString(cursor, "s", null));
            assertEquals(7, CursorHelper.getCursorInteger(cursor, "i", -1));
            assertEquals(8L, CursorHelper.getCursorLong(cursor, "l", -1L));
            assertEquals(1.5d, CursorHelper.getCursorDouble(cursor, "d", -1d), 0d);
            assertEquals(true, CursorHelper.getCursorBoolean(cursor, "b", false));
            assertArrayEquals(new byte[] {9}, CursorHelper.getCursorBlob(cursor, "blob", null));
            // A column the cursor lacks gives back the supplied default rather than throwing.
            assertEquals("none", CursorHelper.getCursorString(cursor, "missing", "none"));
        }
    }

    @Test
    public void alertShowsOkAndCancelAndCallsBack() {
        // setup() takes the activity through create, start and resume, so a dialog has a window to
        // attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array because the lambda can only capture effectively final locals but must report
        // both flags.
        boolean[] answer = new boolean[2];
        AlertUtils.showAlert(activity, "Title", "Message", true, (positive, negative) -> {
            answer[0] = positive;
            answer[1] = negative;
        });
        // Robolectric records the last dialog shown, which is the one showAlert just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's handling is queued on the main looper, and idling runs it so that the
        // callback has fired before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new boolean[] {true, false}, answer);
        // The callback overwrites both slots, so this check does not depend on the values left by
        // the first click.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new boolean[] {false, true}, answer);
    }
}
