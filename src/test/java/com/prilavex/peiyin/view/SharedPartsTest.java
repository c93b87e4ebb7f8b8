/*
 * Tests the parts many screens share: SimpleAlertDialog routing each button to its callback, the
 * main screen's bottom tab switching the pager, and CreateQRImage drawing a QR code that ZXing can
 * read back. Each test builds its own activity or view, and only the tab test needs the stub
 * server and a signed-in session.
 */
package com.prilavex.peiyin.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.welvonor.publicutils.CreateQRImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Screen parts every area uses: the two-button dialog, the main screen's tabs, the QR image.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    @Test
    public void theDialogsTwoButtonsReachTheirCallbacks() {
        // An empty Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<String>();
        OnButtonClick click = new OnButtonClick() {
            @Override
            public void onPosBtnClick() {
                clicks.add("pos");
            }

            @Override
            public void onNegBtnClick() {
                clicks.add("neg");
            }
        };
        // Each button is pressed on a new dialog, so the ordered list shows each button reaching
        // only its own callback, once.
        new SimpleAlertDialog(activity, click, "Leave?").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        new SimpleAlertDialog(activity, click, "Leave?").show();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("[pos, neg]", clicks.toString());
    }

    @Test
    public void aTabOfTheMainScreenShowsItsPage() {
        TestServer.ensureStarted();
        // Starts the stub server and signs in as 13800000002 before the main screen is built.
        NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Pager indexes start at 0, so the me tab must select the fourth page.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void theQrImageDecodesBackToItsText() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Draws the QR code into the ImageView as a bitmap.
        new CreateQRImage(view).createQRImage("http://127.0.0.1/spread?uid=102");
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One int per pixel, read with a row stride equal to the bitmap width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // Decoding the drawn bitmap must return exactly the text that was encoded.
        assertEquals("http://127.0.0.1/spread?uid=102", new QRCodeReader().decode(binary).getText());
    }
}
