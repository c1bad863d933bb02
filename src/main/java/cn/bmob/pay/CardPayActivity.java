/*
 * Builds a prepaid phone-card payment screen entirely in code and hands the resulting order number
 * back to the caller. onCreate hides the title bar and calls buildLayout. buildLayout stacks a
 * header, two spinners, two numeric fields, notice text and a pay button, then passes the controls
 * to bindControls. The listeners share state through this activity's package-visible fields: the
 * card-type listener sets cardType, the expected lengths and the amount list; the amount listener
 * sets amount; and the pay listener reads all of them. After a successful submission the activity
 * finishes with RESULT_OK and an "orderId" extra.
 */
package cn.bmob.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Bmob Card Payment!
 *
 */
public class CardPayActivity extends Activity {

	ArrayAdapter amountAdapter;
	private ArrayAdapter cardTypeAdapter;
	/**
	 * Order matters here. The card-type listener switches on the spinner position, so indexes 0 to
	 * 7 must line up with its cases and with the amount arrays below.
	 */
	private String[] cardTypeNames={"中国移动话费充值卡","中国联通一卡充","中国电信全国通用卡","广东移动充值卡","辽宁移动充值卡","江苏移动充值卡","浙江移动充值卡","福建移动充值卡"};
	/**
	 * Each label is turned into whole yuan by stripping the 元 suffix and parsing the rest, so
	 * every entry must be digits followed by 元.
	 */
	String[] mobilAmounts={"10元","20元","30元","50元","100元","300元","500元"};
	String[] unicomAmounts={"20元","30元","50元","100元","300元","500元"};
	String[] teleAmounts={"20元","30元","50元","100元"};
	String[] guangDAmounts={"10元","20元","30元","50元","100元","300元","500元"};
	String[] liaoDAmounts={"10元","20元","30元","50元","100元","300元","500元"};
	String[] jiangDAmounts={"10元","20元","30元","50元","100元","300元","500元"};
	String[] zheJAmounts={"10元","20元","30元","50元","100元","300元","500元"};
	String[] fuDAmounts={"10元","20元","30元","50元","100元","300元","500元"};
	/**
	 * Exact digit counts required for the selected card type. They are set by the card-type
	 * listener and compared for equality by the pay listener, and both stay 0 until a type is
	 * selected.
	 */
	int cardNumberLength,passwordLength;
	/**
	 * Holds the selected amount label, written by the amount listener; cardType holds the code
	 * sent to the server, such as "SZX".
	 */
	String amount;
	String cardType;
	private void buildLayout() {
		
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.parseColor("#ffffff"));
		this.setContentView(page);

		LinearLayout headerL = new LinearLayout(this);
		// The header height is 48 scaled by screen density, e.g. 96 pixels at density 2.0.
		headerL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				CardPayActivity.getDip(this,48)));
		headerL.setBackgroundColor(Color.parseColor("#40a555"));
		TextView title = new TextView(this);
		title.setText("BmobPay 选择支付方式");
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		headerL.setGravity(Gravity.CENTER_VERTICAL);
		
		headerL.addView(title);
		page.addView(headerL);

		// Body
		LinearLayout mainL = new LinearLayout(this);
		LayoutParams p = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		p.setMargins(5, 5, 5, 5);
		mainL.setOrientation(LinearLayout.VERTICAL);
		mainL.setLayoutParams(p);
		page.addView(mainL);
		
		// This one p1 instance is shared by every control below, so each gets full width and its
		// own content height.
		LinearLayout.LayoutParams p1 = new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		Spinner cardTypeS = new Spinner(this);
		cardTypeS.setLayoutParams(p1);
		cardTypeS.setPrompt("请选择充值卡类型");
		mainL.addView(cardTypeS);
		
		Spinner cardAmountS = new Spinner(this);
		cardAmountS.setLayoutParams(p1);
		mainL.addView(cardAmountS);
		
		EditText cardNumberE = new EditText(this);
		cardNumberE.setLayoutParams(p1);
		cardNumberE.setHint("输入卡号");
		cardNumberE.setInputType(InputType.TYPE_CLASS_NUMBER);
		mainL.addView(cardNumberE);
		
		EditText cardPasswordE = new EditText(this);
		cardPasswordE.setLayoutParams(p1);
		cardPasswordE.setHint("输入密码");
		cardPasswordE.setInputType(InputType.TYPE_CLASS_NUMBER);
		mainL.addView(cardPasswordE);
		
		TextView notice = new TextView(this);
		notice.setLayoutParams(p1);
		notice.setTextColor(Color.parseColor("#000000"));
		notice.setText("请仔细确认以上信息后再进行下一步操作。如需帮助请用以下方式联系客服。");
		mainL.addView(notice);
		
		TextView contactU = new TextView(this);
		contactU.setLayoutParams(p1);
		contactU.setTextColor(Color.parseColor("#000000"));
		contactU.setText("客服QQ：123456789");
		mainL.addView(contactU);
		
		TextView contactT = new TextView(this);
		contactT.setLayoutParams(p1);
		contactT.setTextColor(Color.parseColor("#000000"));
		contactT.setText("客服信箱：support@service.example");
		mainL.addView(contactT);
		
		TextView contactM = new TextView(this);
		contactM.setLayoutParams(p1);
		contactM.setTextColor(Color.parseColor("#000000"));
		contactM.setText("客服时间：周一 ~ 周五 9:00-18:00");
		mainL.addView(contactM);
		
		Button pay = new Button(this);
		pay.setLayoutParams(p1);
		pay.setText("开始支付");
		mainL.addView(pay);
		
		// Listeners are attached only after every view exists, because they keep references to the
		// spinners and fields.
		bindControls(cardTypeS, cardAmountS, cardNumberE, cardPasswordE, pay);
		
	}
	/**
	 * Builds a fresh adapter over data and sets it on s. The parameter a is reassigned only
	 * locally, so just the spinner ends up holding the new adapter.
	 */
	final void populateSpinner(Spinner s,ArrayAdapter a, String[] data){
		a = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(a);
	}

	private void bindControls(Spinner cardTypeS, Spinner cardAmountS,
	 EditText cardNumberE, EditText cardPasswordE, Button pay) {

		cardTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cardTypeNames);
		cardTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardTypeS.setAdapter(cardTypeAdapter);

		// The card-type listener gets both spinners and both fields because it rewrites the amount
		// list, hints and length filters on each change.
		cardTypeS.setOnItemSelectedListener(new CardTypeSelectedListener(this, cardTypeS, cardAmountS, cardNumberE, cardPasswordE));
		pay.setOnClickListener(new PayClickListener(this, cardNumberE, cardPasswordE));
	}

	/**
	 * Multiplies the argument by display density and truncates, so 48 gives 72 at density 1.5 and
	 * 96 at 2.0; the result is in pixels.
	 */
	public static int getDip(Context context, int pxValue){
		 final float scale = context.getResources().getDisplayMetrics().density;
		 return (int) (pxValue * scale); 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which buildLayout calls; the platform rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		buildLayout();
	}
}
