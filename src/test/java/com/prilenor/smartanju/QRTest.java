/*
 * Checks the offline door-code screen and the QR encoder. Stored qrInfo JSON becomes one card per
 * room, and each card's QR image decodes back to the owner id. The card in front is raised and
 * enlarged while the others lie back, and both the back icon and an empty store lead to
 * LoginActivity. decode reads the generated bitmaps with ZXing's reader, so the tests check
 * scannable content rather than exact pixels.
 */
package com.prilenor.smartanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prilenor.smartanju.activity.QRActivity;
import com.prilenor.smartanju.adapter.CardAdapter;
import com.prilenor.smartanju.units.EncodingUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which decode needs in order to read a code.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRTest extends AppTest {

    static String decode(Bitmap bitmap) throws Exception {
        // The pixels are copied as packed ARGB ints in row-major order, the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The UTF-8 hint matches the encoder's character set, so Chinese text comes back
        // unchanged.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
    }

    static QRActivity codes() {
        return start(QRActivity.class, new Intent(context(), QRActivity.class));
    }

    @Test
    public void storedRoomsShowAsSwipedQrCards() throws Exception {
        // Two rooms with owner ids 7 and 8; the JSON keys match QRBean's fields.
        prefs().setQRInfo("[{\"ownerId\":7,\"roomDesc\":\"阳光花园1号楼1单元101室\"},{\"ownerId\":8,\"roomDesc\":\"阳光花园2号楼1单元201室\"}]");
        QRActivity activity = codes();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        CardAdapter cards = (CardAdapter) pager.getAdapter();
        assertEquals(2, cards.getCount());
        CardView first = cards.getCardViewAt(0);
        assertEquals("阳光花园1号楼1单元101室", ((TextView) first.findViewById(R.id.titleView)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.qrView)).getDrawable()).getBitmap();
        assertEquals("7", decode(qr));
        float base = cards.getBaseElevation();
        assertTrue(base > 0);
        // On the first page with no scroll, card 0 gets front = 1. Its elevation is then base +
        // base * (MAX_ELEVATION_FACTOR - 1) = base * MAX_ELEVATION_FACTOR, and its scale is 1 +
        // 0.1 = 1.1, which also shows that scaling is on.
        assertEquals(base * CardAdapter.MAX_ELEVATION_FACTOR, first.getCardElevation(), 0.01);
        assertEquals(1.1f, first.getScaleX(), 0.01);
        // A jump without smooth scrolling still has to report a settled scroll at position 1. That
        // gives card 1 front = 1 and card 0 front = 0, so card 0 drops back to base elevation and
        // scale 1.
        pager.setCurrentItem(1, false);
        CardView second = cards.getCardViewAt(1);
        assertEquals(base * CardAdapter.MAX_ELEVATION_FACTOR, second.getCardElevation(), 0.01);
        assertEquals(1.1f, second.getScaleX(), 0.01);
        assertEquals(base, first.getCardElevation(), 0.01);
        assertEquals(1f, first.getScaleX(), 0.01);
        click(activity, R.id.backIcon);
        // next waits for the start to happen; the screen also finishes itself instead of staying
        // on the back stack.
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noStoredCodesSendsToLogin() {
        QRActivity activity = codes();
        // With no qrInfo set in this test, the screen shows a toast asking for the offline code to
        // be updated and moves on to login.
        assertTrue(ShadowToast.showedToast("请更新离线开门码"));
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrCodeKeepsUtf8TextWithoutLogo() throws Exception {
        // A non-square 300 x 200 size shows that width and height are kept separately. The null
        // logo skips the overlay, and the text mixes Chinese with ASCII.
        Bitmap qr = EncodingUtils.createQRCode("业主 42", 300, 200, null);
        assertEquals(300, qr.getWidth());
        assertEquals(200, qr.getHeight());
        assertEquals("业主 42", decode(qr));
    }
}
