// Stand-in for the runtime that hosts the embedded web app (a host program, not rebuilt). It does
// the host's part only: it shows the "token" that it was started with and offers the three calls
// that the web app makes into the app.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenor.smartanju.IMLoginOut;
import com.prilenor.smartanju.pay.PayActivity;
import com.prilenor.smartanju.pay.WXPay;
import com.prilenor.smartanju.units.PreferenceUtils;

public class PandoraEntryActivity extends Activity {
    private static final int PAY_REQUEST = 1;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tokenView = new TextView(this);
        tokenView.setText("token: " + getIntent().getStringExtra("token"));
        resultView = new TextView(this);
        layout.addView(tokenView);
        layout.addView(resultView);
        addButton(layout, "支付", () -> {
            Intent pay = new Intent(this, PayActivity.class);
            pay.putExtra("user_id", new PreferenceUtils(getApplicationContext(), "userInfo").getPhone());
            startActivityForResult(pay, PAY_REQUEST);
        });
        addButton(layout, "微信支付", () -> new WXPay().initWXPay(this));
        addButton(layout, "退出登录", () -> new IMLoginOut().logout());
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST && data != null) {
            resultView.setText(data.getStringExtra("Native_RESULT_Key"));
        }
    }
}
