/*
 * A form for publishing a viewpoint with a title, content and a category chosen by radio button.
 * onClick checks that the title, then the content, is not blank, and only then calls publishPoint.
 * publishPoint shows a dialog, works out the category id on the UI thread, and sends a GET on a
 * pooled thread. The result goes back to the handler as PUBLISH_OK or PUBLISH_FAIL. On success the
 * screen closes; on failure it stays open with the inputs kept for another try.
 */
package com.normero.activity.talkstockandstage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.common.EscapeTool;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 发表观点界面
 */
public class PublishInvitationActivity extends Activity implements
        View.OnClickListener
{
    /**
     * 发表成功
     */
    protected static final int PUBLISH_OK = 0;

    /**
     * 发表失败
     */
    protected static final int PUBLISH_FAIL = 1;

    private Button buttonReturn;

    private Button buttonPublish;

    /**
     * 标题
     */
    private EditText editTextTitle;

    /**
     * 内容
     */
    private EditText editTextContent;

    /**
     * 品种 股票/期货
     */
    private RadioGroup radioGroup;

    /**
     * Shown only while a publish request is running; both handler cases dismiss it.
     */
    private ProgressDialog dialog;

    /**
     * The "user" preferences file, from which publishPoint reads "userId".
     */
    private SharedPreferences preferences;

    /**
     * 线程池
     */
    private ExecutorService executorService;

    /**
     * Runs on the UI thread, where the worker's result is turned into a toast and, on success, the
     * screen is closed.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case PUBLISH_OK:
                dialog.dismiss();
                Toast.makeText(PublishInvitationActivity.this, "发表成功",
                        Toast.LENGTH_SHORT).show();
                // Closing on success returns to the previous screen, using the same slide
                // animation as the return button.
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;

            case PUBLISH_FAIL:
                dialog.dismiss();
                Toast.makeText(PublishInvitationActivity.this, "发表失败",
                        Toast.LENGTH_SHORT).show();
                // The screen stays open with the title and content still entered, so the user can
                // press publish again.
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_invitation);
        // A cached pool creates threads on demand; each publish press submits one task.
        executorService = Executors.newCachedThreadPool();
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在发表...");
        initView();
    }

    private void initView()
    {
        buttonReturn = (Button) findViewById(R.id.button_return);
        ImageSpanTool.setText(this, buttonReturn.getText().toString(),
                buttonReturn);
        buttonPublish = (Button) findViewById(R.id.button_publish);
        editTextTitle = (EditText) findViewById(R.id.editText_title);
        editTextContent = (EditText) findViewById(R.id.editText_content);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        buttonReturn.setOnClickListener(this);
        buttonPublish.setOnClickListener(this);
    }

    /**
     * 发表观点
     */
    private void publishPoint()
    {
        dialog.show();
        // 1：期货 2：股票
        final int accountId = radioGroup.getCheckedRadioButtonId() == R.id.radio_2 ? 1 : 2;
        // accountId is fixed before the task starts. radio_2 checked gives 1; any other selection,
        // including none, gives 2.
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    StringBuffer url = new StringBuffer();
                    url.append("http://www.server.example/");
                    url.append("app/talkStock_addViewpoint.do?");
                    // userId comes from the "user" preferences and is appended as read.
                    url.append("userId="
                            + preferences.getString("userId", null));
                    url.append("&accountId=" + accountId);
                    // Title and content are each escaped by EscapeTool and then URL-encoded as
                    // UTF-8, so spaces, '&' and non-ASCII text stay inside their parameters.
                    url.append("&title="
                            + URLEncoder.encode(
                                    EscapeTool.esc(editTextTitle.getText()
                                            .toString()), "utf-8"));
                    url.append("&content="
                            + URLEncoder.encode(
                                    EscapeTool.esc(editTextContent.getText()
                                            .toString()), "utf-8"));
                    System.out.println(url.toString());

                    // 连接服务器
                    String result = InternetRequest.executeGetRequest(url
                            .toString());
                    System.out.println(result);
                    // A null response counts as a failure.
                    if (result != null)
                    {
                        // success值为true，代表发表成功
                        JSONObject object = new JSONObject(result);
                        // A missing "success" key throws and is reported as PUBLISH_FAIL by the
                        // catch.
                        if ("true".equals(object.getString("success")))
                        {
                            handler.sendEmptyMessage(PUBLISH_OK);
                        }
                        else
                        {
                            handler.sendEmptyMessage(PUBLISH_FAIL);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(PUBLISH_FAIL);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Every path in run() sends exactly one message, so the dialog is always
                    // dismissed.
                    handler.sendEmptyMessage(PUBLISH_FAIL);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button_return:
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;

        case R.id.button_publish:
            // The title is checked before the content, so only one prompt appears per click. Only
            // ASCII spaces are stripped before the emptiness test.
            if (editTextTitle.getText().toString().replaceAll(" ", "").equals(""))
            {
                Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            }
            else if (editTextContent.getText().toString().replaceAll(" ", "").equals(""))
            {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            }
            else
            {
                publishPoint();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key closes the form the same way as the return button; anything typed is
        // discarded.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("发表观点");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("发表观点");
    }
}
