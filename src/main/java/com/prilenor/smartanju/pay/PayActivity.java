/*
 * Shows the launching intent's user_id string extra both in a toast and in a text view. Its button
 * ends the screen with RESULT_OK and a fixed string stored under Native_RESULT_Key. A caller that
 * started this activity for a result therefore gets that extra back.
 */
package com.prilenor.smartanju.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prilenor.smartanju.R;

public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent intent = getIntent();
        Button button = findViewById(R.id.button);
        TextView textView = findViewById(R.id.textView2);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backValue(v);
            }
        });

        if (intent != null) {
            // If the extra is absent this is null, and the toast then reads "uniValue=null".
            String uniValue =intent.getStringExtra("user_id");
            Toast.makeText(this,"uniValue="+uniValue,Toast.LENGTH_SHORT).show();
            System.out.println("user_id："+uniValue);
            textView.setText(uniValue);
        }
    }

    /**
     * Has the public void method(View) signature, so it can also serve as a layout onClick
     * handler. The returned value is a constant and does not depend on the screen's content.
     */
    public void backValue(View view) {
        Intent intent = new Intent();
        intent.putExtra("Native_RESULT_Key",
                "来自原生界面的返回值");
        // 如果成功，setResult()方法的第一个参数就传回Activity.RESULT_OK的值
        // 如果失败，可setResult()方法的第一个参数传入Activity.RESULT_CANCEL
        setResult(Activity.RESULT_OK, intent);
        // finish()方法关闭当前的Activity
        finish();
    }
}
