/*
 * Starts the web app host with the token t1 and drives its views by position. It covers the native
 * pay page's round trip through startActivityForResult, and the WeChat mini-program payment, which
 * fails without WeChat.
 */
package com.prilenor.smartanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenor.smartanju.pay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import io.dcloud.PandoraEntryActivity;

/** The calls that the embedded web app makes into the app, through its host. */
public class WebAppTest extends AppTest {

    static PandoraEntryActivity webApp() {
        Intent intent = new Intent(context(), PandoraEntryActivity.class).putExtra("token", "t1");
        return start(PandoraEntryActivity.class, intent);
    }

    /**
     * The content's only child is the host's vertical layout. Index 0 is the token text and 1 the
     * result text, then come the pay, WeChat pay and logout buttons; a Button passes the cast
     * because it is a TextView.
     */
    static TextView view(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void nativePayPageShowsUserAndReturnsResult() {
        // The host reads the phone from the preferences when it builds the pay Intent, so it is
        // stored first.
        prefs().setPhone("13800138000");
        PandoraEntryActivity webApp = webApp();
        assertEquals("token: t1", view(webApp, 0).getText().toString());
        view(webApp, 2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(webApp).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric only records the request, so the test starts PayActivity with its Intent and
        // hands the result back itself.
        PayActivity pay = start(PayActivity.class, request.intent);
        assertEquals("13800138000", ((TextView) pay.findViewById(R.id.textView2)).getText().toString());
        assertTrue(ShadowToast.showedToast("uniValue=13800138000"));
        click(pay, R.id.button);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        shadowOf(webApp).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("来自原生界面的返回值", view(webApp, 1).getText().toString());
    }

    @Test
    public void wxMiniProgramPayFailsWithoutWeChat() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The failure is printed, not shown, so standard output is captured and restored in
        // finally even if the click throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            view(webApp(), 3).performClick();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("唤起微信失败"));
    }
}
