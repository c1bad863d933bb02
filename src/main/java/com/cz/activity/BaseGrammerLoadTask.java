/*
 * Looks up one grammar entry by keyword, first in the local database and, if that finds nothing,
 * in LrcStorage under the key_base category. It then passes whatever it ends with to
 * activity.showContent.
 */
package com.cz.activity;

import com.cz.egh.R;
import com.cz.listener.localdb.GrammarEntity;
import com.cz.listener.localdb.LocalDbHelper;
import com.cz.listener.localdb.LrcStorage;

/**
 * Description:基础语法查找任务
 */
final class BaseGrammerLoadTask implements Runnable {
    private final String keyword;
    final BaseGrammerActivity activity;

    BaseGrammerLoadTask(BaseGrammerActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        GrammarEntity g = LocalDbHelper.getInstance(activity).findGrammar(keyword);
        if (g == null) {
            // LrcStorage.init runs before each remote query made here.
            LrcStorage.init(activity);
            g = LrcStorage.queryGrammar(activity, keyword, activity.getString(R.string.key_base));
        }
        activity.showContent(g);
    }
}
