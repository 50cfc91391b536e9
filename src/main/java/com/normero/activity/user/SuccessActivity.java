/*
 * Shows a confirmation screen whose button label and hint text can be replaced by the "return" and
 * "success" intent extras. It closes itself about 1.5 seconds after creation. It can also be
 * closed earlier by the return button, or by the back key, which adds a slide animation.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.common.ImageSpanTool;

public class SuccessActivity extends Activity implements android.view.View.OnClickListener {

    /** 返回按钮 */
    private Button buttonReturn;

    /** 提示 */
    private TextView textViewHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success);
        // Registers this instance with ActivityControl before the views are set up.
        ActivityControl.add(this);

        initView();

        // 1.5 秒后自动关闭
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The wait runs on a separate thread so the UI is not blocked. An interrupt
                    // only prints the stack trace and falls through, so finish() is then called
                    // early.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }

        }).start();


    }

    /**
     * 初始化组件
     */
    private void initView() {
        // 提示
        textViewHint = (TextView) findViewById(R.id.textView_hint);
        // 返回按钮
        buttonReturn = (Button) findViewById(R.id.button_return);
        // When the "return" extra is present it replaces the layout's button label. This happens
        // before ImageSpanTool.setText reads the label back, so the span tool works on the final
        // text.
        if (getIntent().getStringExtra("return") != null) {
            buttonReturn.setText(getIntent().getStringExtra("return"));
        }
        ImageSpanTool.setText(SuccessActivity.this, buttonReturn.getText().toString(), buttonReturn);

        buttonReturn.setOnClickListener(this);

        // 显示字符串
        if (getIntent().getStringExtra("success") != null) {
            // Without a "success" extra, the hint keeps the text defined in the layout.
            textViewHint.setText(getIntent().getStringExtra("success"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled; clicks with any other id are ignored.
        switch (v.getId()) {
            case R.id.button_return :
                finish();
                break;
            default :
                break;
        }
    }

    /**
     * 返回键事件
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean flag = false;
        // Only the down action of the back key closes the screen with a slide animation and
        // returns true, so the event is consumed. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
