/*
 * Static helpers for the app's content and settings. exportDBFileToSdcard copies a bundled asset
 * archive into a folder on external storage and unpacks it through parseDataZipFile, reporting the
 * outcome to an IContentLoaderListener through a Handler. analisyGrammer later reads text files
 * from that folder. exportGrammer parses question text from a raw resource into GrammerObject
 * records and saves them through GrammerDBHelper. The remaining methods show quit and error
 * dialogs and keep font-size and animation choices in SharedPreferences, with
 * showAnimationSetDialog and its listeners sharing the static selected field.
 */
package com.cz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.cz.db.GrammerDBHelper;
import com.cz.db.GrammerObject;
import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.cz.zip.ZipEntry;
import com.cz.zip.ZipFile;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipException;

/**
 * 应用工具类实现
 */
public class AppUtils {
	
	public static final String TAG = "AppUtils";
	
	/**
	 * 获取应用的根路径
	 * @return 根路径
	 */
	public static String getRootPath(){
		// Ends with a separator so callers can append a file name directly, as the zip and
		// text-file paths below do.
		return new StringBuilder(Environment.getExternalStorageDirectory().toString()).append(File.separator)
				.append("QQ").append(File.separator).toString();
	}
	
	/**
	 * 判断SD卡是否存在且可写
	 * @return
	 */
	public static boolean isExistSdcard(){
		// True only when the storage state is mounted and its root directory reports write access.
		if(Environment.getExternalStorageState().endsWith(Environment.MEDIA_MOUNTED)
				&&Environment.getExternalStorageDirectory().canWrite()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 从本地assets目录拷贝db文件到SD卡根目录
	 * @param mHandler 主线程句柄，用于加载完毕后通知主线程更新界面
	 * @param context
	 * @param listener 加载内容的监听器，拷贝之前和拷贝之后都要通知上层更新界面
	 */
	public static void exportDBFileToSdcard(Handler mHandler,Context context,IContentLoaderListener listener){
		// Every branch reports through mHandler.post, so the listener callbacks run on the
		// handler's thread rather than the caller's.
		if(!isExistSdcard()){
			//此处内容用于提示SD卡不存在，无法加载内容
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					listener.onDeviceUnmounted();
				}
			});
		}else{
			FileOutputStream fos = null;
			InputStream in = null;
			try {
				File fdb = new File(getRootPath());
				// Extraction counts as done only when the folder holds exactly 392 entries; any
				// other count, an empty folder, or a null listFiles() result for a path that is
				// not a readable directory leads to a fresh copy.
				if(fdb.exists() && fdb.listFiles() != null && fdb.listFiles().length==392){
					LogEx.e(TAG, "file exist no to export file!");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.loadContnetDone();
						}
					});
					LogEx.e(TAG, "import end import!");
					return ;
				}else{
					if(fdb.exists()){
						// File.delete removes a directory only when it is empty; if the folder
						// remains, mkdirs below is skipped and extraction writes over the files
						// already there.
						fdb.delete();
					}
				}
				
				File db = new File(getRootPath());
				if(!db.exists()){
					db.mkdirs();
				}
				File f = new File(new StringBuilder(getRootPath()).append("qq.zip").toString());
				LogEx.e(TAG, "import begain import!");
				in = context.getAssets().open("grammers.db");
				fos = new FileOutputStream(f);
				byte[] array = new byte[1024];
				int len;
				while((len = in.read(array))!=-1){
					fos.write(array, 0, len);
				}
				// The flush matters because parseDataZipFile reopens qq.zip by path while fos is
				// still open; fos is closed only in finally.
				fos.flush();
				// An IOException from extraction lands in the catch below, so the listener gets
				// loadContentError instead of loadContnetDone.
				parseDataZipFile();
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.loadContnetDone();
					}
				});
				LogEx.e(TAG, "import end import!");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				//加载内容出错也要通知界面
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.loadContentError();
					}
				});
				LogEx.e(TAG, "import exception occured(FileNotFoundException)!"+e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				//加载内容出错也要通知界面
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.loadContentError();
					}
				});
				LogEx.e(TAG, "import exception occured(IOException)!"+e.getMessage());
			}finally{
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				if(fos!=null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 解析zip文件
	 * @throws ZipException
	 * @throws IOException
	 */
	private static void parseDataZipFile() throws ZipException, IOException {
		ZipFile zipFile = new ZipFile(new StringBuilder(getRootPath()).append("qq.zip").toString(), "utf-8");
		Enumeration<ZipEntry> zipEntries = zipFile.getEntries();
		byte[] data = new byte[2048];
		LogEx.e(TAG, "parse begain!");
		while (zipEntries.hasMoreElements()) {
			ZipEntry zipEntry = zipEntries.nextElement();
			// Each entry is written to the root path plus its own name, so folders inside the
			// archive become folders there; a directory entry only creates the folder.
			File file = new File(new StringBuilder(getRootPath()).append(zipEntry.getName()).toString());
			if (zipEntry.isDirectory()) {
				file.mkdirs();
			} else {
				// If the parent folder of a file entry does not exist yet, FileOutputStream throws
				// and extraction stops at that entry.
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = zipFile.getInputStream(zipEntry);
				int i = 0;
				while ((i = is.read(data)) != -1) {
					fos.write(data, 0, i);
				}
				fos.flush();
				is.close();
				fos.close();
				LogEx.e(TAG, "parse end!" + file.getAbsolutePath());
			}
		}
		// The archive is deleted after extraction, so the folder ends up holding only the
		// extracted entries, which the entry count check in exportDBFileToSdcard inspects on the
		// next run.
		zipFile.close();
		File f = new File(new StringBuilder(getRootPath()).append("qq.zip").toString());
		f.delete();
		LogEx.e(TAG, "getRootPath()"+new File(getRootPath()).listFiles().length);
	}
	
	/**
	 * 从raw资源解析题目并存入数据库
	 * @param mGrammerDBHelper 数据库帮助类
	 * @param context
	 * @param res
	 * @param order
	 */
	public static void exportGrammer(GrammerDBHelper mGrammerDBHelper,Context context,int res,int order){
		// A resource id of 0 means there is nothing to parse, so the database is left untouched.
		if(res==0){
			return;
		}
		String typeKey = context.getString(R.string.type_key);
		String answerKey = context.getString(R.string.anwser_key);
		String anserPrefix = context.getString(R.string.prefix_ans);
		InputStream in = null;
		BufferedReader br = null;
		InputStream dis = null;
		String type = "";
		String answer = "";
		// Raw files are read as GBK unless order is above 17; order 18, for example, switches to
		// UTF-8.
		String charcode = "GBK";
		if(order>17){
			charcode = "UTF-8";
			LogEx.e(TAG, "");
		}
		try {
			dis = context.getResources().openRawResource(res);
			br = new BufferedReader(new InputStreamReader(dis,charcode));
			String temp = "";
			GrammerObject mObj = new GrammerObject();
			ArrayList<GrammerObject> datas = new ArrayList<GrammerObject>();
			// Each line is tested in a fixed order: blank, type line, answer line, numbered title,
			// analysis line, option line; anything else is appended to the title.
			while ((temp = br.readLine()) != null) {
				if (temp.trim().equals("")) {
					continue;
				}
				if (temp.contains(typeKey)) {
					type = temp.replace(typeKey, "");
					continue;
				} 
				// The answer is reset at each such line, so only the last one counts; each letter
				// A to D in it is appended in order, so a line whose other text is 1.B 2.D 3.A
				// gives BDA.
				if (temp.contains(answerKey)&&!temp.contains(anserPrefix)) {
					answer="";
					for (int i = 0; i < temp.length(); i++) {
						char t = temp.charAt(i);
						if(t>='A'&&t<='D'){
							answer = answer + t;
						}
					}
					LogEx.e(TAG, "answer->"+answer);
					continue;
				}
				// Index 0 exists because lines that trim to empty were skipped above.
				char t = temp.trim().charAt(0);
				if(t>='0'&&t<='9'){
					//题目开始
					mObj.title = temp.trim();
					continue;
				}
				// The analysis line closes the current object: it is added to datas and a fresh
				// object takes its place.
				if(temp.contains(anserPrefix)){
					//易错点分析
					mObj.ananlisy = temp.trim();
					datas.add(mObj);
					mObj = new GrammerObject();
					continue;
				}
				// split takes a regex, so "B." matches B followed by any character. Piece 0 is
				// option A, and piece 1 gets the "B." prefix back. A line that does not split in
				// two is continuation text.
				if((t=='A'||temp.contains("A.")||temp.contains("B."))&&temp.trim().split("B.").length>1){
					String [] as = temp.trim().split("B.");
					mObj.A = as[0].trim();
					mObj.B = "B."+as[1].trim();
					continue;
				}else if((t=='C'||temp.contains("C.")||temp.contains("D."))&&temp.trim().split("D.").length>1){
					String [] as = temp.trim().split("D.");
					mObj.C = as[0].trim();
					mObj.D = "D."+as[1].trim();
					//加入集合
					if(order<16){
						datas.add(mObj);
						mObj = new GrammerObject();
					}
					continue;
				}else{
					// Text that matches no rule continues the question and is concatenated onto
					// the title without a separator.
					if(mObj.title==null){
						mObj.title = temp ;
					}else{
						mObj.title = mObj.title+temp;
					}
					continue;
				}
			}
			
			LogEx.e(TAG, "answer->"+type+":"+answer.length());
			LogEx.e(TAG, "acture->"+datas.size());
			// Answers are matched by position, so the i-th object gets the i-th letter; an answer
			// string shorter than datas throws inside the try, the catch logs it, and nothing is
			// saved. Objects with order 16 or above get no answer but still get the type.
			for(int i=0;i<datas.size();i++){
				GrammerObject g = datas.get(i);
				if(order<16){
					g.answer = ""+answer.charAt(i);
				}
				g.type = type;
			}
			mGrammerDBHelper.saveObject(datas);
			
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("test", "occured exception==>"+e.getMessage());
		}finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(dis!=null){
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 分析文本文件
	 * @param mContext
	 * @param fileName
	 * @param charset
	 * @return
	 */
	public static String analisyGrammer(Context mContext,String fileName,String charset){
		DataInputStream dis = null;
		BufferedReader br = null;
		String temp = "";
		String key = mContext.getString(R.string.pring_key);
		try {
			// Reads fileName under the root path, so the files must already have been extracted by
			// exportDBFileToSdcard.
			dis = new DataInputStream(new FileInputStream(new StringBuilder(AppUtils.getRootPath()).append(fileName).toString()));
			br = new BufferedReader(new InputStreamReader(dis,charset));
			StringBuffer sb = new StringBuffer();
			while ((temp = br.readLine()) != null) {
				// Lines containing the pring_key text are dropped; every kept line, including the
				// last, ends with a newline.
				if (temp.contains(key)) {
					continue;
				}
				sb.append(temp);
				sb.append("\n");
			}
			return sb.toString();
		}catch (Exception e) {
			// Any failure returns the error message text instead of throwing, so callers receive
			// it as ordinary content.
			return mContext.getString(R.string.file_pares_error);
		}finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(dis!=null){
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 展示一个对话框，询问是否关闭程序
	 * @param context
	 */
    public static void showQuitDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.sure_to_exit_app));
        builder.setTitle(context.getResources().getString(R.string.msg_tip));
        builder.setPositiveButton(context.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// When getPayStatus is true the whole process exits; otherwise only this
                    	// activity finishes.
                    	if(FreeBackUtils.getPayStatus(context)){
                    		System.exit(0);
                    	}else{
	                        context.finish();
                    	}
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.btn_cancel), null);
        builder.create().show();
    }
    
	
	/**
	 * 展示文件解析错误的对话框，确认后关闭界面
	 * @param context
	 */
    public static void showQuitOnErrorDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.file_pares_error));
        builder.setTitle(context.getResources().getString(R.string.msg_tip));
        builder.setPositiveButton(context.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                });
        builder.create().show();
    }
    
    private static final String KEY_OF_XML = "key_of_xml";
    private static final String KEY_OF_AMINATION = "key_of_animation";
    public static final String KEY_OF_FONT_TITLE="key_of_title";
    public static final String KEY_OF_FONT_CONTENT = "key_of_content";
    
    /**
     * 保存选择的字体大小
     * @param mContext
     */
    public static void saveFontSize(Activity mContext,String key,float fontSize){
    	// Font sizes live in a preferences file named after the package, separate from the
    	// KEY_OF_XML file used for the animation type.
    	SharedPreferences spf = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    	SharedPreferences.Editor mEditor = spf.edit();
    	mEditor.putFloat(key, fontSize);
    	mEditor.commit();
    }
    
    /**
     * 获取存储的字体大小信息
     * @param mContext
     * @return
     */
    public static float getFontSize(Context mContext,String key){
    	SharedPreferences spf = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    	float defaultSize = 0.0f;
    	// Only KEY_OF_FONT_CONTENT falls back to the content dimension; any other key,
    	// KEY_OF_FONT_TITLE included, falls back to the title dimension.
    	if(key.equals(KEY_OF_FONT_CONTENT)){
    		defaultSize = mContext.getResources().getDimension(R.dimen.default_content_size);
    	}else{
    		defaultSize = mContext.getResources().getDimension(R.dimen.default_title_size);
    	}
    	return spf.getFloat(key, defaultSize);
    } 
    
    /**
     * 保存动画切换方式
     * @param mContext
     * @param animationType
     */
    public static void saveAnimationType(Context mContext,int animationType){
    	SharedPreferences spf = mContext.getSharedPreferences(KEY_OF_XML, Context.MODE_PRIVATE);
    	SharedPreferences.Editor mEditor = spf.edit();
    	mEditor.putInt(KEY_OF_AMINATION, animationType);
    	mEditor.commit();
    }
    
    /**
     * 获取当前的动画切换图片信息
     * @param mContext
     * @return
     */
    public static int getAnimationType(Context mContext){
    	SharedPreferences spf = mContext.getSharedPreferences(KEY_OF_XML, Context.MODE_PRIVATE);
    	// Defaults to 1 when nothing is saved, so the first dialog preselects item 1 of
    	// animation_types.
    	int type = spf.getInt(KEY_OF_AMINATION, 1);
    	return type;
    }
    
	
    /**
     * Static, so it is shared across dialog instances. Each dialog starts it at the stored type,
     * and a tapped item changes it.
     */
    private static int selected = 0;
    /**
     * 展示动画设置对话框
     * @param context
     */
    public static void showAnimationSetDialog(final Context context){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	// Reset from storage on each open, so a choice left over from a cancelled dialog is not
    	// saved by this one.
    	selected = getAnimationType(context);
    	builder.setTitle(R.string.anim_set);
    	// The stored type is used as the checked item index, so saved values are positions in
    	// animation_types.
    	builder.setSingleChoiceItems(R.array.animation_types, getAnimationType(context), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selected = which;
			}
		});
    	builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only OK persists the choice; cancelling leaves storage unchanged.
				saveAnimationType(context, selected);
			}
		});
    	builder.setNegativeButton(R.string.btn_cancel, null);
    	builder.create().show();
    }
    
}
