/*
 * Opens EnglishListActivity with the tapped recommendation in the "param" extra. The position
 * wraps over params with a modulo, so rows past the end of the array reuse its entries: with 5
 * params, position 7 picks index 2.
 */
package com.cz.listener.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendActivity activity;
    RecommendItemClickListener(RecommendActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    	int index = position % activity.params.length;
        String recommended = activity.params[index];
        Intent intent = new Intent();
        intent.putExtra("param", recommended);
        intent.setClass(this.activity, EnglishListActivity.class);
        this.activity.startActivity(intent);
    }
}
