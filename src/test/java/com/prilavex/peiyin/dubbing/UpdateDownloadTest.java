/*
 * Checks that an advert of type "download" leads through AdJumpHelper to UpdateService, which
 * fetches the package from the stub server and then starts the installer. Robolectric only records
 * started services, so the service is built by hand from the intent the activity tried to start.
 */
package com.prilavex.peiyin.dubbing;

import android.app.Activity;
import android.content.Intent;

import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.download.UpdateService;
import com.prilavex.peiyin.model.HomeTopItem;
import com.prilavex.peiyin.util.AdJumpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @Test
    public void aDownloadAdvertFetchesThePackageInTheBackgroundAndOpensTheInstaller() throws Exception {
        StubServer server = DubTests.signIn();
        TestServer.deviceApp("packageinstaller", Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeTopItem advert = new HomeTopItem();
        advert.type = "download";
        advert.url = server.store.base + "/media/app.apk";
        AdJumpHelper.jumpApp(home, advert);

        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent as a first start; get() returns the service so
        // its shadow can be inspected.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        final Intent[] installer = new Intent[1];
        // Assigning inside the condition keeps the intent that ended the wait, since
        // getNextStartedActivity removes it from the queue.
        DubTests.waitFor(() -> (installer[0] = shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The package is saved in the course download directory under the URL's last part,
        // app.apk, and the installer's data must point at that file.
        File apk = new File(Constants.APP_COURSE_DOWNLOAD_DIR, "app.apk");
        assertEquals(apk.getAbsolutePath(), installer[0].getData().getPath());
        // 22 bytes, the size of the file the stub server serves.
        assertEquals(22, apk.length());
        // The service must stop itself once the installer is started.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
