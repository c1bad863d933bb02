/*
 * Compose-grammar screen whose only change is taking its compose key from the key_speak string.
 */
package com.cz.activity;

import android.widget.AdapterView;

import com.cz.egh.R;

/**
 * 简句题
 */
public class JianGrammerActivity extends ComposeGrammerActivity implements AdapterView.OnItemClickListener {
	@Override
	public final void loadComposeKey() {
		composeKey = getString(R.string.key_speak);
	}
}
