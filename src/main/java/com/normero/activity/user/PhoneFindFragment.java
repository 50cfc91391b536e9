/*
 * First step of phone recovery: the user enters a phone number and the image code shown from the
 * AuthCode singleton. Next checks the length of the number and compares the typed code with
 * AuthCode's current code on the device. If both pass, it opens PwdPhoneActivity with the number
 * as the "phone" extra. Tapping the image clears the input and shows the bitmap again.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.normero.common.AuthCode;

/**
 * 通过手机找回密码
 */
public class PhoneFindFragment extends Fragment implements View.OnClickListener {

	private EditText edtPhoneNumber;
	private EditText edtAutoCode;
	private ImageView imageViewAuthCode;
	private Button btnNext;

	private AuthCode authCode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Obtained in onAttach, which runs before onCreateView, so initBuffer can use it.
		authCode = AuthCode.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone_find, null);
		edtPhoneNumber = (EditText) view.findViewById(R.id.editText_phone_number);
		edtAutoCode = (EditText) view.findViewById(R.id.editText_auth_code);
		imageViewAuthCode = (ImageView) view.findViewById(R.id.button_auth_code);
		btnNext = (Button) view.findViewById(R.id.button_next);
		initBuffer();
		imageViewAuthCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		return view;
	}

	/**
	 * 获取图片校验码
	 */
	private void initBuffer() {
		// The code checked in onClick is read from this same AuthCode instance through getCode.
		imageViewAuthCode.setImageBitmap(authCode.getBitmap());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_auth_code:
			// Clears the old entry so it is not checked against the new image.
			edtAutoCode.setText("");
			initBuffer();
			break;
		case R.id.button_next:
			// Only the character count is checked: any 11-character input passes, e.g.
			// "12345678901", while 10 or 12 characters are rejected.
			if (edtPhoneNumber.getText().toString().length() == 11) {
				// The comparison is exact, with no trimming or case folding.
				if (edtAutoCode.getText().toString().equals(authCode.getCode())) {
					Intent intent = new Intent(getActivity(), PwdPhoneActivity.class);
					intent.putExtra("phone", edtPhoneNumber.getText().toString());
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(), "请输入正确位数的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
