/*
 * Copies the amount spinner's selected label into the activity, which it reaches through the
 * card-type listener, so the pay click handler can later read the chosen amount, such as "50元".
 */
package cn.bmob.pay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class AmountSelectedListener implements AdapterView.OnItemSelectedListener {
	final CardTypeSelectedListener parentListener;
	private final Spinner amountSpinner;
	AmountSelectedListener(CardTypeSelectedListener parentActivitya,Spinner cardAmountS){
		this.parentListener=parentActivitya;
		amountSpinner=cardAmountS;
	}
	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		// The value is read from the spinner's selected item rather than from position, so the
		// stored value is the full label text with its 元 suffix.
		parentListener.activity.amount = amountSpinner.getSelectedItem()
				.toString();
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		
	}

}
