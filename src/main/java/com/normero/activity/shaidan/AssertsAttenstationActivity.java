/*
 * Lets a user pick an asset-proof image from the gallery and submit it in two background steps.
 * Tapping the image starts ACTION_PICK, and onActivityResult keeps the returned Uri in picUrl and
 * previews it. Confirm requires a picked image: it shows the dialog and uploads the file. On
 * success the handler gets the server's "msg" value and passes it as imgPath to
 * attestationAsserts, which sends a GET with userId, certifiedId, type and imgPath. The resulting
 * message dismisses the dialog and shows a toast, and the screen finishes only on success.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.UriToPath;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 资产认证：上传资产证明图片
 * 
 */
public class AssertsAttenstationActivity extends Activity implements
		View.OnClickListener {
	private Button buttonReturn, buttonConfirm;
	// 资产证明图片
	private ImageView imageViewPicture;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private ExecutorService executorService;
	/**
	 * Message codes: the two upload codes drive the first step, and the two attestation codes end
	 * the second.
	 */
	protected static final int ATTENSTAION_OK = 0;
	protected static final int ATTENSTAION_FAIL = 1;
	protected static final int UPLOAD_FILE_OK = 2;
	protected static final int UPLOAD_FILE_FAIL = 3;
	// 从相册中选择
	private static final int PHOTO_REQUEST_GALLERY = 1;
	/**
	 * Null until an image is picked; confirm refuses to upload while it is null.
	 */
	private Uri picUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asserts_manager_attestation);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		// The "user" preferences supply the userId for the attestation request.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("提交中...");
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);
		imageViewPicture = (ImageView) findViewById(R.id.imageView_picture);

		buttonReturn.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
		imageViewPicture.setOnClickListener(this);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FILE_OK:
				// The dialog stays open; the second request's result message dismisses it.
				attestationAsserts((String) msg.obj);
				break;
			case UPLOAD_FILE_FAIL:
				dialog.dismiss();
				Toast.makeText(AssertsAttenstationActivity.this, "图片上传失败",
						Toast.LENGTH_SHORT).show();
				break;
			case ATTENSTAION_OK:
				dialog.dismiss();
				Toast.makeText(AssertsAttenstationActivity.this, "提交成功,请等待审核",
						Toast.LENGTH_SHORT).show();
				// Only a successful attestation closes the screen; failures leave it open for a
				// retry.
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case ATTENSTAION_FAIL:
				dialog.dismiss();
				Toast.makeText(AssertsAttenstationActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 上传资产证明图片
	 */
	private void uploadPicture() {
		// The dialog is shown on the main thread before the upload runs in the background.
		dialog.show();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "http://www.app-server.example/app/upload_imgFileUpload.do?";
					// Converts the picked content Uri to a file path for the upload.
					String path = UriToPath.getRealFilePath(AssertsAttenstationActivity.this, picUrl);
					String result = InternetRequest.uploadFile(url, path);
					System.out.println(result);
					// A null result makes the JSONObject constructor throw, which the catch turns
					// into UPLOAD_FILE_FAIL.
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("success").equals("true")) {
						Message message = new Message();
						// The server's "msg" value becomes the imgPath of the attestation request.
						message.obj = jsonObject.getString("msg");
						message.what = UPLOAD_FILE_OK;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(UPLOAD_FILE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPLOAD_FILE_FAIL);
				}
			}
		});
	}

	/**
	 * 资产认证
	 */
	private void attestationAsserts(final String imgPath) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("http://www.app-server.example/");
					stringBuffer.append("app/user_updateUserCertified.do?");
					stringBuffer.append("userId="
							+ preferences.getString("userId", null));
					stringBuffer.append("&certifiedId="
							+ getIntent().getIntExtra("certifiedId", 0));
					stringBuffer.append("&type="
							+ getIntent().getIntExtra("type", 0));
					stringBuffer.append("&imgPath=" + imgPath);
					System.out.println(stringBuffer.toString());
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					if (jsonStr != null) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// A missing "success" key makes getString throw, which the catch turns
						// into ATTENSTAION_FAIL.
						if ("true".equals(jsonObject.getString("success"))) {
							handler.sendEmptyMessage(ATTENSTAION_OK);
						} else {
							handler.sendEmptyMessage(ATTENSTAION_FAIL);
						}
					} else {
						handler.sendEmptyMessage(ATTENSTAION_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ATTENSTAION_FAIL);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.imageView_picture:
			// 从相册选择资产证明图片
			Intent intentPick = new Intent(Intent.ACTION_PICK, null);
			intentPick.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// The result arrives in onActivityResult with PHOTO_REQUEST_GALLERY.
			startActivityForResult(intentPick, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.button_confirm:
			// Without a picked image, no request is made and only a toast is shown.
			if (picUrl != null) {
				uploadPicture();
			} else {
				Toast.makeText(this, "请选择资产证明图片", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or null data leaves the previous picUrl and preview in place.
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK
				&& data != null) {
			picUrl = data.getData();
			imageViewPicture.setImageURI(picUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the time this screen is visible is recorded.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("资产认证");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("资产认证");
	}
}
