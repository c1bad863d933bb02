/*
 * Reads a notice from the "info" table through BmobQuery and shows the info field of the first row
 * as a message; LrcStorage.init runs first.
 */
package com.cz.activity;

import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.cz.freeback.FreeBackUtils;
import com.cz.listener.localdb.LrcStorage;
import com.cz.mail.LogUtil;

import java.util.List;

final class InfoFetchTask implements Runnable {
    final TabHostActivity activity;

    InfoFetchTask(TabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LrcStorage.init(activity);
        BmobQuery query = new BmobQuery("info");
        try {
            List list = query.find();
            // A null or empty result shows nothing, and rows after the first are ignored; an
            // exception is caught and dropped, so a failed query shows nothing.
            if (list != null && list.size() != 0) {
                String info = ((BmobObject) list.get(0)).getString("info");
                FreeBackUtils.showMessage(activity, info);
                LogUtil.log("DBHepler", "get info->" + info);
            }
        } catch (Exception e) {
        }
    }
}
