/*
 * Validates the card form when the pay button is pressed. If the input passes, it submits the
 * payment and closes the activity with the order number. Checks run in order: empty card number or
 * password, then exact card-number length, then exact password length. The first failure shows a
 * toast and stops.
 */
package cn.bmob.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class PayClickListener implements android.view.View.OnClickListener{
	final CardPayActivity activity;
	private final EditText cardInput;
	private final EditText passwordInput;
	PayClickListener(CardPayActivity a,EditText cardNumberE, EditText cardPasswordE){
		this.activity=a;
		this.cardInput=cardNumberE;
		this.passwordInput=cardPasswordE;
	}
	@Override
	public final void onClick(View v) {
		String num = cardInput.getText().toString();
		String pwd = passwordInput.getText().toString();
		// The amount label loses its 元 suffix before parsing, e.g. "100元" becomes 100. This runs
		// before validation, so an amount must already be selected.
		int money = Integer.parseInt((activity.amount).replace("元", "").trim());
		Log.i("bmob", "金额："+money);
		if ("".equals(num) || "".equals(pwd)) {
			Toast.makeText(activity, "卡号或密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (cardInput.getText().length() != activity.cardNumberLength) {
			Toast.makeText(
					activity,
					"请输入足够的卡号位数（"
							+ activity.cardNumberLength + "位）",
					Toast.LENGTH_SHORT).show();
		} else if (passwordInput.getText().length() != activity.passwordLength) {
			Toast.makeText(
					activity,
					"请输入足够的密码位数（"
							+ activity.passwordLength + "位）",
					Toast.LENGTH_SHORT).show();
		} else {
			 // Submission blocks until the server replies. If it returns null, the activity stays
			 // open and no message is shown.
			 String orderId=BmobPay.postPayData(activity, activity.cardType, num, pwd,money);
			 if(orderId!=null){
				// The caller receives RESULT_OK plus an "orderId" extra when this activity
				// finishes.
				Intent data=new Intent(activity,activity.getIntent().getClass());
				data.putExtra("orderId", orderId);
				activity.setResult(Activity.RESULT_OK,data);
				activity.finish();
			}
		}
	
	}

}
