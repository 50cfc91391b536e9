/*
 * Walks the attestation flows of the personal screens: the phone through an SMS code, the e-mail
 * address, and the ID card and assets each with a picked picture. Each test checks what the server
 * stored and the state the attestation list shows afterwards. Users are made and logged in through
 * the Personal helpers; assertStates goes from the logged-in page through the profile to the
 * attestation list and waits for the given texts; newest reads the last stored row for a value,
 * such as the SMS code the server sent. The e-mail test also logs out and checks that a
 * forgotten-password request mails the attested address.
 */
package com.normero.personal;

import static com.normero.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.normero.Harness;
import com.normero.activity.shaidan.ApplyAttestationActivity;
import com.normero.activity.shaidan.AssertsAttenstationActivity;
import com.normero.activity.shaidan.CardAttestationActivity;
import com.normero.activity.shaidan.EmailAttestationActivity;
import com.normero.activity.shaidan.PerInformationActivity;
import com.normero.activity.shaidan.PhoneAttestationActivity;
import com.normero.activity.set.SetActivity;
import com.normero.activity.user.ForgetPwdActivity;
import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AttestationTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	/** The attestation list reached from the profile, once it shows the pieces. */
	private static ApplyAttestationActivity assertStates(LoginActivity login, String... pieces) {
		// The profile opens from the personal page's textview_next, the list from the profile's
		// linear_attestation row.
		PerInformationActivity info = Personal.open(login, R.id.textview_next, PerInformationActivity.class);
		ApplyAttestationActivity apply = Personal.open(info, R.id.linear_attestation, ApplyAttestationActivity.class);
		Personal.awaitShown(apply, pieces);
		return apply;
	}

	/**
	 * Returns the named key of the last row matching the value, or null when no row matches or
	 * that row lacks the key.
	 */
	private static String newest(String table, String field, String value, String key) {
		List<JSONObject> rows = Harness.server().store.where(table, field, value);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1).optString(key, null);
	}

	@Test
	public void attestThePhoneWithTheSmsCode() throws Exception {
		JSONObject me = Personal.addUser();
		LoginActivity login = Personal.logIn(me);
		// the list's rows as refetched: assets, qualified investor, phone, e-mail, ID card
		ApplyAttestationActivity apply = assertStates(login, "合格投资者认证\n未认证\n手机认证");
		((ListView) apply.findViewById(R.id.listView_attestation)).performItemClick(null, 2, 0);
		// The click's intent is captured, not run, so its extra can be checked before the phone
		// screen is built from it.
		Intent started = Harness.awaitStarted(apply);
		// The screen receives the cid of the user's certified row for kind 4.
		assertEquals(Personal.certified(me, 4).getInt("cid"), started.getIntExtra("certifiedId", 0));
		PhoneAttestationActivity phone = Robolectric.buildActivity(PhoneAttestationActivity.class, started).setup().get();
		String number = "136" + Personal.unique();
		// Seven digits fail the length check before any code is sent.
		type(phone, R.id.editText_phone, "1360000");
		Personal.clickForToast(phone, R.id.button_sms, "请输入正确位数的手机号");
		type(phone, R.id.editText_phone, number);
		Personal.clickForToast(phone, R.id.button_sms, "发送成功,请查收");
		// The code typed is the last one the server stored for this number.
		type(phone, R.id.editText_sms, newest("sms", "phone", number, "code"));
		phone.findViewById(R.id.button_confirm).performClick();
		// Confirming closes the screen once the server has accepted the code.
		Harness.await(phone::isFinishing);

		// The user's phone is now the attested number.
		assertEquals(number, me.getString("phone"));
		// Logging in again reloads the personal page, whose phone icon switches to the certified
		// drawable.
		login = Personal.logIn(me);
		assertEquals(R.drawable.certificate_phones,
				shadowOf(((ImageView) login.findViewById(R.id.imageView_phone)).getDrawable()).getCreatedFromResId());
		apply = assertStates(login, "合格投资者认证\n未认证\n手机认证\n已认证", "邮箱认证\n未认证");
		((ListView) apply.findViewById(R.id.listView_attestation)).performItemClick(null, 2, 0);
		// An attested phone row starts nothing when clicked.
		assertNull(shadowOf(apply).getNextStartedActivity());
	}

	@Test
	public void theListOpenedBeforeTheProfileHasArrivedShowsTheFetchedStates() throws Exception {
		// Logged in, but the list is opened directly, with none of the extras the profile would
		// send.
		Personal.logIn(Personal.addUser());
		// the profile screen sends no "attestation" extra while its profile is still loading
		ApplyAttestationActivity apply = Robolectric.buildActivity(ApplyAttestationActivity.class).setup().get();
		Personal.awaitShown(apply, "合格投资者认证\n未认证\n手机认证");
	}

	@Test
	public void attestTheEmail() throws Exception {
		JSONObject me = Personal.addUser();
		LoginActivity login = Personal.logIn(me);
		PerInformationActivity info = Personal.open(login, R.id.textview_next, PerInformationActivity.class);
		EmailAttestationActivity email = Personal.open(info, R.id.linearLayout_email, EmailAttestationActivity.class);
		String address = "u" + Personal.unique() + "@example.com";
		type(email, R.id.editText_email, address);
		email.findViewById(R.id.button_confirm).performClick();
		// Confirming closes the screen once the server has accepted the address.
		Harness.await(email::isFinishing);

		// The server sent a mail with text to the new address and stored it on the user's
		// certified row for kind 5.
		assertNotNull(newest("mail", "email", address, "text"));
		assertEquals(address, Personal.certified(me, 5).getString("email"));
		// The e-mail attestation waits for review, while the phone is still not attested.
		assertStates(login, "邮箱认证\n审核中", "手机认证\n未认证");

		// logged out, the attested address gets the new password
		SetActivity set = Personal.open(login, R.id.textView_set, SetActivity.class);
		// The settings screen's button_cancle logs the user out.
		set.findViewById(R.id.button_cancle).performClick();
		ForgetPwdActivity forget = Personal.open(login, R.id.textView_forget_pwd, ForgetPwdActivity.class);
		forget.findViewById(R.id.relativelayout_mail).performClick();
		// Choosing the mail option swaps in the account field, so the wait ends once it exists.
		Harness.await(() -> forget.findViewById(R.id.editText_account) != null);
		type(forget, R.id.editText_account, me.getString("userName"));
		forget.findViewById(R.id.button_confirm).performClick();
		// The next screen starts after the request, and a mail carrying a password has gone to the
		// attested address.
		Harness.awaitStarted(forget);
		assertNotNull(newest("mail", "email", address, "password"));
	}

	@Test
	public void attestTheIdCardWithItsPicture() throws Exception {
		JSONObject me = Personal.addUser();
		LoginActivity login = Personal.logIn(me);
		CardAttestationActivity card = Personal.open(login, R.id.imageView_id, CardAttestationActivity.class);
		type(card, R.id.editText_name, "王示例");
		type(card, R.id.editText_card, "11010519800101123X");
		// Without a picture the form is refused before any request.
		Personal.clickForToast(card, R.id.button_confirm, "请选择身份证照片");
		card.findViewById(R.id.imageView_picture).performClick();
		Personal.pick(card, Personal.picture("card" + Personal.unique() + ".jpg"));
		Personal.clickForToast(card, R.id.button_confirm, "提交成功,请等待审核");

		// The card number, name and uploaded picture path are stored on the user's certified row
		// for kind 6.
		JSONObject row = Personal.certified(me, 6);
		assertEquals("王示例", row.getString("realName"));
		assertEquals("11010519800101123X", row.getString("card"));
		assertNotNull(Personal.upload(row.getString("imgPath")));
		// The ID card now shows as waiting for review.
		assertStates(login, "身份证认证\n审核中");
	}

	@Test
	public void aWrongCardNumberIsRefused() throws Exception {
		JSONObject me = Personal.addUser();
		CardAttestationActivity card = Personal.open(Personal.logIn(me), R.id.imageView_id, CardAttestationActivity.class);
		type(card, R.id.editText_name, "王示例");
		// A ten-digit card number is sent but the server refuses it, and the row's status stays 0.
		type(card, R.id.editText_card, "1101051980");
		card.findViewById(R.id.imageView_picture).performClick();
		Personal.pick(card, Personal.picture("card" + Personal.unique() + ".jpg"));
		Personal.clickForToast(card, R.id.button_confirm, "提交失败");
		assertEquals(0, Personal.certified(me, 6).getInt("status"));
	}

	@Test
	public void attestTheAssetsWithAProof() throws Exception {
		JSONObject me = Personal.addUser();
		LoginActivity login = Personal.logIn(me);
		AssertsAttenstationActivity assets = Personal.open(login, R.id.imageView_guarantee, AssertsAttenstationActivity.class);
		// Without a proof picture the form is refused before any request.
		Personal.clickForToast(assets, R.id.button_confirm, "请选择资产证明图片");
		assets.findViewById(R.id.imageView_picture).performClick();
		Personal.pick(assets, Personal.picture("assets" + Personal.unique() + ".jpg"));
		Personal.clickForToast(assets, R.id.button_confirm, "提交成功,请等待审核");

		// The proof is uploaded and stored on the certified row for kind 1; the assets show as
		// under review while the ID card stays unattested.
		assertNotNull(Personal.upload(Personal.certified(me, 1).getString("imgPath")));
		assertStates(login, "资产认证\n审核中", "身份证认证\n未认证");
	}
}
