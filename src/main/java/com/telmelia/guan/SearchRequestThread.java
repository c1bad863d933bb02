/*
 * Background thread that fetches one page of results for the view's keyword and posts them back
 * through postResults. A null response or an unparsable count posts null, which shows the load
 * error; a negative result code is only logged.
 */
package com.telmelia.guan;

import android.util.Log;

final class SearchRequestThread extends Thread {
	
	SearchRequestThread(SearchStarter starter) {
		this.starter = starter;
	}
	
	final SearchStarter starter;

	@Override
	public void run() {
		NetworkClient client = NetworkClient.getInstance(starter.view.context);
		String json = client.search(starter.page, starter.view.keyword);
		if(json == null) {
			starter.view.postResults(null, 0);
		}
		else {
			// The same JSON is parsed three times: for the result code, the total count and the
			// item array.
			ResultCodeResponse code = (ResultCodeResponse)JsonParser.parse(ResultCodeResponse.class, json);
			if(code != null && code.resultCode < 0){
				Log.d("k_log","b result code -- "+code.resultCode);
			}
			
			SearchCountResponse countRsp = (SearchCountResponse)JsonParser.parse(SearchCountResponse.class, json);
			if(countRsp == null) {
				starter.view.postResults(null, 0);
			}
			else {
				// If this array comes back null, ResultApplier still shows the load error.
				AppItem[] results = (AppItem[])JsonParser.parseArray(AppItem.class, json); 
				starter.view.postResults(results, countRsp.count);
			}
		}
	}
	
}
