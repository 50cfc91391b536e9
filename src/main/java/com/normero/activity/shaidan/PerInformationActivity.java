/*
 * Shows and edits the profile of the user stored under "userId" in the "user" preferences. The
 * fields are filled from a serialized "pageInfo" extra, and the avatar can be replaced by camera
 * or gallery followed by a square crop. Saving runs on a cached thread pool in two stages: an
 * optional avatar upload, whose returned URL (or an empty string on failure) reaches update
 * through the main-thread handler, and then the profile post itself. Background results come back
 * as message codes, which the handler turns into toasts, a dismissed progress dialog and a
 * re-enabled save button.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.UriToPath;
import com.normero.customview.CircleImageView;
import com.normero.entity.shaidan.PageInfomation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PerInformationActivity extends Activity implements
		View.OnClickListener ,PopupWindow.OnDismissListener{

	private CircleImageView imageViewHead;
	private RadioButton btnChangeImg;
	private LinearLayout linearLayoutInfo;
	private LinearLayout linearBackground;

	private Button buttonReturn;
	private Button buttonSave;

	private ImageLoader imageLoader;
	private PopupWindow popupWindow;

	private EditText edtTitle;
	private TextView textViewPhone;
	private EditText editQQ;
	private TextView textViewEmail;
	private TextView textViewIcard;
	private LinearLayout linearLayoutPhone;
	private LinearLayout linearLayoutEmail;
	private LinearLayout linearLayoutCard;

	private LinearLayout linearLayoutAttestation;
	private ProgressDialog dialog;

	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private PageInfomation infomation;
	private ExecutorService executorService;
	private SharedPreferences preferences;
	/**
	 * Message codes for handler. Each is the previous plus one, so UPDATA_OK 1, UPDATE_FAIL 2,
	 * ATTENSTATION_OK 3, ATTENSTATION_FAIL 4, UPLOAD_FILE_OK 5 and UPLPAD_FILE_FAIL 6, while
	 * USER_EXISTS is fixed at 0; they only need to differ from each other for the switch.
	 */
	protected static final int UPDATA_OK = 1;
	protected static final int UPDATE_FAIL = UPDATA_OK + 1;
	protected static final int USER_EXISTS = 0;
	protected static final int ATTENSTATION_OK = UPDATE_FAIL + 1;
	protected static final int ATTENSTATION_FAIL = ATTENSTATION_OK + 1;
	protected static final int UPLOAD_FILE_OK = ATTENSTATION_FAIL + 1;
	protected static final int UPLPAD_FILE_FAIL = UPLOAD_FILE_OK + 1;

	/**
	 * Written by the update worker before posting and read by the handler's USER_EXISTS case, so
	 * the server's message is toasted only when the nickname was changed.
	 */
	private boolean isSame = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_information);
		// The pool runs both the avatar upload and the profile post, and the preferences supply
		// the userId sent in every update.
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		ActivityControl.add(this);

		imageLoader = ImageLoader.getInstance();
		// The head drawable stands in while loading, for an empty URL and on failure; images are
		// cached in memory and on disk and drawn with rounded corners of radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		// initView must run before initPopup and before any click, because onClick and the handler
		// use the views it looks up.
		initView();
		initPopup();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("保存中...");
	}

	/**
	 *	初始化界面元素
	 */
	private void initView() {
		linearLayoutInfo = (LinearLayout) findViewById(R.id.linearLayout_info);
		linearBackground = (LinearLayout) findViewById(R.id.linearlayout_background);
		buttonReturn = (Button) findViewById(R.id.button_return);
		buttonSave = (Button) findViewById(R.id.button_save);

		edtTitle = (EditText) findViewById(R.id.edt_title);
		imageViewHead = (CircleImageView) findViewById(R.id.imageView_head);
		btnChangeImg = (RadioButton) findViewById(R.id.radio_attention);
		linearLayoutPhone = (LinearLayout) findViewById(R.id.linearLayout_phone);
		linearLayoutEmail = (LinearLayout) findViewById(R.id.linearLayout_email);
		linearLayoutCard = (LinearLayout) findViewById(R.id.linearLayout_card);
		textViewPhone = (TextView) findViewById(R.id.edt_phone);
		editQQ = (EditText) findViewById(R.id.edt_qq);
		textViewEmail = (TextView) findViewById(R.id.edt_email);
		textViewIcard = (TextView) findViewById(R.id.edt_idcard);
		linearLayoutAttestation = (LinearLayout) findViewById(R.id.linear_attestation);

		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		btnChangeImg.setOnClickListener(this);
		linearLayoutAttestation.setOnClickListener(this);
		linearLayoutPhone.setOnClickListener(this);
		linearLayoutEmail.setOnClickListener(this);
		linearLayoutCard.setOnClickListener(this);


		// When the extra is absent, infomation stays null: the fields stay empty, and the phone,
		// email and card rows return without doing anything.
		infomation = (PageInfomation) getIntent().getSerializableExtra("pageInfo");
		if (infomation != null) {

			// The nickname stays editable only while it equals the phone number; any other name is
			// shown in a disabled field.
			if (!infomation.getUserName().equals(infomation.getPhone())) {
				//判断用户名是否等于手机号，是則可以修改，否則只允许显示不允许修改
				edtTitle.setEnabled(false);
			}

			edtTitle.setText(infomation.getUserName());
			textViewPhone.setText(infomation.getPhone());
			editQQ.setText(infomation.getQQ());
			textViewEmail.setText(infomation.getEmail());
			textViewIcard.setText(infomation.getCard());

			// The saved avatar URL is loaded into the circular head view; a newly cropped bitmap
			// later replaces it in setPicToView.
			imageLoader.displayImage(infomation.getAvatarImg(), imageViewHead, options, animateFirstListener);
		}
	}

	private void initPopup() {

		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_change_head, null);
		// The true passed here makes the popup focusable, but setFocusable(false) below overrides
		// it.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		TextView textViewTakePhoto = (TextView) popupView.findViewById(R.id.textView_takephoto);
		TextView textViewSelectPhoto = (TextView) popupView.findViewById(R.id.textView_selectphoto);
		TextView textViewCancle = (TextView) popupView.findViewById(R.id.textView_cancle);

		textViewTakePhoto.setOnClickListener(this);
		textViewSelectPhoto.setOnClickListener(this);
		textViewCancle.setOnClickListener(this);

		popupView.measure(0, 0);
		popupWindow.setOnDismissListener(this);
		popupWindow.setFocusable(false);
		// Outside touches can close the popup, and onDismiss then undoes the dimming applied in
		// onClick.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views that the pool threads cannot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_OK:
				// Each ending case restores the save button and dismisses the dialog, so another
				// save is possible.
				buttonSave.setEnabled(true);
				buttonSave.setAlpha(1.0f);
				dialog.dismiss();
				Toast.makeText(PerInformationActivity.this, "更新成功",Toast.LENGTH_SHORT).show();
				// On success an "update_user" broadcast is sent so that other screens can refresh.
				sendBroadcast(new Intent("update_user"));
				break;
			case UPDATE_FAIL:
				buttonSave.setEnabled(true);
				buttonSave.setAlpha(1.0f);
				dialog.dismiss();
				Toast.makeText(PerInformationActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			case USER_EXISTS:
				if (!isSame) {
					Toast.makeText(PerInformationActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
				buttonSave.setEnabled(true);
				buttonSave.setAlpha(1.0f);
				break;
			// This is the hinge of the two-stage save: the upload result (the server's "msg", used
			// as the image URL) or an empty string is passed on to update.
			case UPLOAD_FILE_OK:
				update((String) msg.obj);
				break;
			case UPLPAD_FILE_FAIL:
				update("");
				break;
			}
		}
	};
	/**
	 * Null until the camera or gallery returns. updateUser uploads the file behind this URI, not
	 * the cropped bitmap shown in the head view.
	 */
	private Uri picUrl = null;

	/**
	 * 更新用户详细信息
	 */
	private void updateUser() {
		// Only spaces are stripped for this check, so a nickname of three spaces counts as empty
		// and produces the toast.
		if (!"".equals(edtTitle.getText().toString().replaceAll(" ", ""))) {
			if (picUrl != null) {
				buttonSave.setEnabled(false);
				buttonSave.setAlpha(0.5f);
				dialog.show();
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String url = "http://www.app-server.example/app/upload_imgFileUpload.do?";
							// The content or file URI is turned into a filesystem path for the
							// multipart upload.
							String path = UriToPath.getRealFilePath(PerInformationActivity.this, picUrl);
							String result = InternetRequest.uploadFile(url, path);
							JSONObject jsonObject = new JSONObject(result);

							// A missing "success" key throws, is caught below and sends
							// UPLPAD_FILE_FAIL, so the profile is still saved with an empty
							// avatar.
							if (jsonObject.getString("success").equals("true")) {
								Message message = new Message();
								message.obj = jsonObject.getString("msg");
								message.what = UPLOAD_FILE_OK;
								handler.sendMessage(message);

							} else {
								handler.sendEmptyMessage(UPLPAD_FILE_FAIL);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(UPLPAD_FILE_FAIL);
						}
					}
				});
			} else {
				dialog.show();
				// With no new picture, the avatar upload is skipped and an empty avatarImg is
				// sent.
				update("");
			}
		} else {
			Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用户更新信息
	 */
	public void update(final String imgUrl) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The text the user typed is compared with the name the screen opened with.
					isSame = edtTitle.getText().toString().equals(infomation.getUserName());

					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.app-server.example/");
					buffer.append("app/user_updateUser.do");

					JSONObject jsonObj = new JSONObject();
					// With no stored userId the value is null, and org.json's put with null
					// removes the key, so userId is then left out of the request.
					jsonObj.put("userId", preferences.getString("userId", null));
					jsonObj.put("avatarImg", imgUrl);
					jsonObj.put("userName", edtTitle.getText().toString());
					jsonObj.put("QQ", editQQ.getText().toString());

					String result = InternetRequest.doPost(buffer.toString(), jsonObj + "");
					System.out.println(result);
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						// Outcomes: success "true" together with msg "1" gives UPDATA_OK; success
						// "false" gives USER_EXISTS carrying the server's msg; any other reply, a
						// null result or an exception gives UPDATE_FAIL.
						if ("true".equals(jsonObject.getString("success"))&& "1".equals(jsonObject.getString("msg"))) {
							// 设置成功
							handler.sendEmptyMessage(UPDATA_OK);
						} else if ("false".equals(jsonObject.getString("success"))) {
							Message message = new Message();
							message.what = USER_EXISTS;
							message.obj = jsonObject.getString("msg");
							handler.sendMessage(message);
						} else {
							// 设置失败
							handler.sendEmptyMessage(UPDATE_FAIL);
						}
					} else {
						// 发送失败
						handler.sendEmptyMessage(UPDATE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.button_save:
			updateUser();
			break;
		// The background layer is shown at half alpha behind the bottom popup, and onDismiss
		// restores it.
		case R.id.radio_attention:
			linearBackground.setVisibility(View.VISIBLE);
			linearBackground.setAlpha(0.5f);
			popupWindow.showAtLocation(linearLayoutInfo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.linearLayout_phone:
			//手机认证
			if (infomation == null) break;
			Intent intentPhone = new Intent(this,PhoneAttestationActivity.class);
			// The phone, email and card rows read entries 1, 2 and 3 of the attention list, so
			// that list must hold at least four entries.
			intentPhone.putExtra("certifiedId", infomation.getAttention().get(1)
					.getCid());
			startActivity(intentPhone);
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.linearLayout_email:
			//邮箱认证
			if (infomation == null) break;
			Intent intentEmail = new Intent(this,EmailAttestationActivity.class);
			intentEmail.putExtra("certifiedId", infomation.getAttention().get(2)
					.getCid());
			startActivity(intentEmail);
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.linearLayout_card:
			//身份认证
			if (infomation == null) break;
			Intent intentCard = new Intent(this,CardAttestationActivity.class);
			intentCard.putExtra("certifiedId", infomation.getAttention().get(3)
					.getCid());
			startActivity(intentCard);
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.linear_attestation:
			//申请认证
			Intent intentAttestation = new Intent(this,ApplyAttestationActivity.class);
			// The whole attention list is passed only when page info exists; otherwise the screen
			// opens with no extra.
			if (infomation != null) {
				// 将关注信息传递过去
				intentAttestation.putExtra("attestation",
						infomation.getAttention());
			}
			startActivity(intentAttestation);
			this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.textView_takephoto:
			//照相
			popupWindow.dismiss();
			// The camera writes into tempFile. Its name is fixed when the activity instance is
			// created, so repeated photos in one visit overwrite the same file.
			Intent intentPhoto = new Intent("android.media.action.IMAGE_CAPTURE");
			intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			startActivityForResult(intentPhoto, PHOTO_REQUEST_TAKEPHOTO);
			this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.textView_selectphoto:
			//相册
			popupWindow.dismiss();
			// The gallery picker is limited to image types in external media.
			Intent intentPick = new Intent(Intent.ACTION_PICK, null);
			intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
			startActivityForResult(intentPick, PHOTO_REQUEST_GALLERY);
			this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		case R.id.textView_cancle:
			popupWindow.dismiss();
			break;
		}
	}

	// 保存备用
	File tempFile =new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	// 请求码
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	/**
	 * These request codes tell onActivityResult which step returned; the camera and gallery both
	 * lead into a crop, and the crop leads to the preview.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is RESULT_CANCELED, so a cancelled camera, gallery or crop changes
		// nothing.
		if (resultCode != 0) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				picUrl = Uri.fromFile(tempFile);
				startPhotoZoom(picUrl, 150);
				break;
			case PHOTO_REQUEST_GALLERY:
				// Without data, picUrl keeps its previous value, which may be null, and the crop
				// is still launched with it.
				if (data != null)
					picUrl = data.getData();
				startPhotoZoom(picUrl, 150);
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null)
					setPicToView(data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** * 裁剪图片方法实现 * * @param uri * @param size */
	private void startPhotoZoom(Uri uri, int size) {
		// The crop is fixed at 1:1 and returns the bitmap inline through return-data, which
		// setPicToView reads from the extras under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * * 保存裁剪之后的图片数据 * * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Only the preview changes here; picUrl, which is what gets uploaded, is left as it was.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			imageViewHead.setImageBitmap(photo);
		}
	}

	/** 使用系统当前日期加以调整作为照片的名称 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names come out as IMG_, then an eight-digit date, an
		// underscore and six time digits, followed by ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onDismiss() {
		// Undoes the half-alpha overlay that the popup button showed, whichever way the popup was
		// closed.
		linearBackground.setAlpha(1.0f);
		linearBackground.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the return button: the activity finishes with the same slide-out
		// animation and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired, starting here and ending in onPause under the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("个人信息");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("个人信息");
	}

}
