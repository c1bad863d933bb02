/*
 * Reconfigures the rest of the form whenever the card type changes. For each spinner position it
 * loads the matching amount list into the amount spinner and records the server card code and
 * expected card-number and password lengths on the activity. It also sets matching hints and input
 * length caps. It then installs a new amount listener, chained back to this object so that
 * listener can reach the activity.
 */
package cn.bmob.pay;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

final class CardTypeSelectedListener implements AdapterView.OnItemSelectedListener{
	/**
	 * Package-visible so that AmountSelectedListener can reach the activity through this listener.
	 */
	final CardPayActivity activity;
	private final Spinner typeSpinner;
	private final Spinner amountSpinner;
	private final EditText cardNumberInput;
	private final EditText passwordInput;
	CardTypeSelectedListener(CardPayActivity activitya,Spinner cardTypeS,Spinner cardAmountS,
			 EditText cardNumberE, EditText cardPasswordE){
		this.activity=activitya;
		typeSpinner=cardTypeS;
		amountSpinner=cardAmountS;
		cardNumberInput=cardNumberE;
		passwordInput=cardPasswordE;
	}
	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {

		// Reads the position from typeSpinner rather than from the argument; this listener is
		// registered only on that spinner, so both give the same selection.
		int cardT = typeSpinner.getSelectedItemPosition();
		amountSpinner.setPrompt("请选择充值金额");
		// Cases follow the cardTypeNames order. Positions 0 and 3 through 7 all send "SZX" and
		// differ only in amount list and lengths, while 1 sends "UNICOM" and 2 sends "TELECOM".
		switch (cardT) {
		case 0:
			activity.populateSpinner(amountSpinner,activity.amountAdapter, activity.mobilAmounts);
			activity.cardType="SZX";
			cardNumberInput.setHint("输入卡号(17位)");
			activity.cardNumberLength=17;
			// LengthFilter caps typing at 17 but allows fewer digits, so the pay listener still
			// checks for an exact match; a 16-digit number here is refused with a toast.
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
			passwordInput.setHint("输入密码(18位)");
			activity.passwordLength=18;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			break;
		case 1:
			activity.populateSpinner(amountSpinner,activity.amountAdapter,
					activity.unicomAmounts);
			activity.cardType="UNICOM";
			cardNumberInput.setHint("输入卡号(15位)");
			activity.cardNumberLength=15;
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			passwordInput.setHint("输入密码(19位)");
			activity.passwordLength=19;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
			break;
		case 2:
			activity.populateSpinner(amountSpinner,activity.amountAdapter,
					activity.teleAmounts);
			activity.cardType="TELECOM";
			cardNumberInput.setHint("输入卡号(19位)");
			activity.cardNumberLength=19;
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
			passwordInput.setHint("输入密码(18位)");
			activity.passwordLength=18;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			break;
		case 3:
			activity.populateSpinner(amountSpinner,activity.amountAdapter,
					activity.guangDAmounts);
			activity.cardType="SZX";
			cardNumberInput.setHint("输入卡号(17位)");
			activity.cardNumberLength=17;
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
			passwordInput.setHint("输入密码(18位)");
			activity.passwordLength=18;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			break;
		case 4:
			activity.populateSpinner(amountSpinner,activity.amountAdapter,
					activity.liaoDAmounts);
			activity.cardType="SZX";
			cardNumberInput.setHint("输入卡号(16位)");
			activity.cardNumberLength=16;
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			passwordInput.setHint("输入密码(21位)");
			activity.passwordLength=21;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
			break;
		case 5:
			activity.populateSpinner(amountSpinner,activity.amountAdapter, activity.jiangDAmounts);
			activity.cardType="SZX";
			cardNumberInput.setHint("输入卡号(16位)");
			activity.cardNumberLength=16;
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			passwordInput.setHint("输入密码(17位)");
			activity.passwordLength=17;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
			break;
		case 6:
			activity.populateSpinner(amountSpinner,activity.amountAdapter, activity.zheJAmounts);
			activity.cardType="SZX";
			cardNumberInput.setHint("输入卡号(10位)");
			activity.cardNumberLength=10;
			// setFilters replaces the previous array, so only the 10-digit cap applies after
			// switching types; text typed earlier is not cut by the new filter.
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			passwordInput.setHint("输入密码(8位)");
			activity.passwordLength=8;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			break;
		case 7:
			activity.populateSpinner(amountSpinner,activity.amountAdapter, activity.fuDAmounts);
			activity.cardType="SZX";
			cardNumberInput.setHint("输入卡号(16位)");
			activity.cardNumberLength=16;
			cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			passwordInput.setHint("输入密码(17位)");
			activity.passwordLength=17;
			passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
			break;
		// Positions outside 0 to 7 leave the amount list, code and lengths from the previous
		// choice unchanged.
		default:
			break;
		}
		// A new amount listener is set on each type change. The activity's amount keeps its
		// previous value until the amount spinner reports a selection from the new list.
		amountSpinner.setOnItemSelectedListener(new AmountSelectedListener(this,amountSpinner));
		
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
	
}
