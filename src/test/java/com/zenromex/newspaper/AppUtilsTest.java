/*
 * Checks the AppUtils helpers and the two publication catalogues against the shadowed services of
 * the test application. Each effect is read back from the shadow of the service touched: download
 * queue, permission request, network state or package list.
 */
package com.zenromex.newspaper;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.zenromex.newspaper.odia.R;
import com.zenromex.newspaper.publications.NewsPubListOne;
import com.zenromex.newspaper.publications.NewsPubListTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadFileQueuesRequest() {
        // Exactly one request must be queued, with the given URI, which is read back through the
        // request's own shadow; a toast must appear too.
        AppUtils.downloadFile(app, "https://epaper.example/today.pdf");
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://epaper.example/today.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionIsAskedUntilGranted() {
        // PrivacyPolicy serves only as a plain host activity for the permission request.
        PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // Without the permission, the check returns false and requests the permission with request
        // code 1.
        assertFalse(AppUtils.checkStoragePermission(activity));
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppUtils.checkStoragePermission(activity));
    }

    @Test
    public void deviceAndPackageState() {
        // Robolectric starts with an active network, and clearing it makes the check false.
        assertTrue(AppUtils.isNetworkAvailable(app));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(app));

        assertFalse(AppUtils.isPackageInstalled(app, "com.whatsapp"));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        assertTrue(AppUtils.isPackageInstalled(app, "com.whatsapp"));

        assertEquals("35.0", AppUtils.getAppVersion(app));
    }

    @Test
    public void namesAndLogos() {
        // Only the first letter changes; the second word keeps its lower case.
        assertEquals("Odisha reporter", AppUtils.capitalize("odisha reporter"));
        assertEquals("", AppUtils.capitalize(""));
        // A capitalised two-word name maps to the drawable odishareporter, and a name with no
        // drawable gives 0.
        assertEquals(R.drawable.odishareporter, AppUtils.getDrawableId(app, "Odisha Reporter"));
        assertEquals(0, AppUtils.getDrawableId(app, "no such paper"));
    }

    @Test
    public void catalogues() {
        List<?> one = NewsPubListOne.getPublications();
        assertEquals(20, one.size());
        // The size after clearing shows that each call builds a fresh list; the second catalogue
        // also returns a new instance on every call.
        one.clear();
        assertEquals(20, NewsPubListOne.getPublications().size());
        assertNotSame(NewsPubListTwo.getPublications(), NewsPubListTwo.getPublications());
        assertEquals(24, NewsPubListTwo.getPublications().size());
    }
}
