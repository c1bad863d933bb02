/*
 * Background thread that downloads a saved tab's two icon files into the tabpic folder, so TabBar
 * can build that tab on a later start.
 */
package com.telmelia.guan;

import android.os.Environment;

import com.telmelia.guan.download.FileDownloader;

import java.io.File;

final class TabIconDownloadThread extends Thread {
	
	final TabBar owner;
	final String name;
	final String urls;
	
	TabIconDownloadThread(TabBar tabbar,String name,String urls) {
		this.owner = tabbar;
		this.name = name;
		this.urls = urls;
	}
	
	@Override
	public void run() {
		String[] url = urls.split(",");
		// Needs exactly two URLs: "u1,u2" saves u1 as name_n and u2 as name_p; any other count
		// downloads nothing.
		if(url!=null&&url.length==2){
			String destdir = AppConstants.IMAGE_DIR + "tabpic";
			File unselectedFile = new File(Environment.getExternalStorageDirectory(), destdir+ "/" + name + "_n" + AppConstants.IMAGE_EXT);
			// Creates the tabpic folder if it is absent, before writing.
			if(!unselectedFile.getParentFile().exists()) {
				unselectedFile.getParentFile().mkdirs();
			}
			new FileDownloader(url[0],unselectedFile,0).execute();
			File selectedFile = new File(Environment.getExternalStorageDirectory(), destdir+ "/" + name + "_p" + AppConstants.IMAGE_EXT);
			 if(!selectedFile.getParentFile().exists()) {
				 selectedFile.getParentFile().mkdirs();
			 }
			new FileDownloader(url[1],selectedFile,0).execute();
		}
	}
	
}
