/*
 * Static entry point for loading, showing and exiting the media screens. load refuses when loading
 * is disabled, makes sure the broadcast receiver is registered and finds the activity class. Only
 * after those checks does it save the config id and list URL and ask MediaManagerImpl to load. The
 * exit dialogs save the config first. showExitInDialog then checks the receiver and the activity
 * before showing ExitDialog, while showExitOutDialog shows a plain AlertDialog. The activity class
 * and the listener live in static fields shared by every caller.
 */
package com.cz.cha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cz.cha.c.ConfigHelper;
import com.cz.cha.c.MediaConstants;
import com.cz.cha.c.MediaUtils;
import com.cz.cha.f.ExitDialog;
import com.cz.cha.g.MediaLog;

public class MyMediaManager {

    /**
     * top left
     */
    public static final int LEFT_TOP = 0;

    /***
     * middle left
     */
    public static final int LEFT_CENTER = 1;

    /**
     * bottom left
     */
    public static final int LEFT_BOTTOM = 2;

    /**
     * top center
     */
    public static final int CENTER_TOP = 3;

    /**
     * middle center
     */
    public static final int CENTER_CENTER = 4;

    /**
     * bottom center
     */
    public static final int CENTER_BOTTOM = 5;

    /**
     * top right
     */
    public static final int RIGHT_TOP = 6;

    /***
     * middle right
     */
    public static final int RIGHT_CENTER = 7;

    /**
     * bottom right
     */
    public static final int RIGHT_BOTTOM = 8;

    /**
     * random position
     */
    public static final int RANDOM = 9;

    /**
     * Cached once found; load looks it up again on every call, while getMainChildActivity looks it
     * up only while the field is null.
     */
    private static Class mainChildActivity = null;
    /**
     * One listener for the whole process; setListner replaces any earlier one, and callers check
     * it for null before use.
     */
    private static MyMDListner mdListner = null;

    static void checkRegisterReceiver(Context context) {
        // Finds the class to use for MyMediaReceiver and tests registration by its name; if it is
        // not registered, MediaActionHandler registers it.
        Class receiverClass = MediaUtils.findReceiverClass(context, MyMediaReceiver.class);
        String clsName = receiverClass.getName();
        if (MediaUtils.isReceiverRegistered(context, clsName)) {
            Log.d(MediaLog.TAG, MediaConstants.RECEIVER_REGISTERED);
        } else {
            Log.d(MediaLog.TAG, MediaConstants.RECEIVER_NOT_REGISTERED);
            MediaActionHandler.getInstance(context).registerReceiver();
        }
    }

    public static MyMDListner getListner() {
        return mdListner;
    }

    protected static Class getMainChildActivity(Context context) {

        // A null result is not cached, so the lookup runs again on the next call.
        if (mainChildActivity == null) {
            mainChildActivity = MediaUtils.findActivityClass(context, MyMediaActivity.class);
        }
        return mainChildActivity;
    }

    public static void load(Context context, String configId, String listUrl) {
        if (MediaUtils.isLoadDisabled()) {
            Toast.makeText(context, MediaConstants.LOAD_DISABLED_MESSAGE, Toast.LENGTH_LONG).show();
            Log.d(MediaLog.TAG, MediaConstants.LOAD_DISABLED_MESSAGE);
            return;
        }
        checkRegisterReceiver(context);
        // Resolved again here even if already cached; a null result ends load before any config is
        // saved.
        mainChildActivity = MediaUtils.findActivityClass(context, MyMediaActivity.class);
        if (mainChildActivity == null) {
            Log.d(MediaLog.TAG, MediaConstants.ACTIVITY_NOT_FOUND);
            return;
        }

        // Saved only after every check above has passed.
        ConfigHelper.save(context, configId, listUrl);
        MediaManagerImpl.getInstance().load(context, true);
    }

    public static void setAttributes(float x, float y, int mode) {
        MediaManagerImpl.getInstance().setAttributes(x, y, mode);
    }

    public static void setListner(MyMDListner listner) {
        MyMediaManager.mdListner = listner;
    }

    public static void show(Context context, int position) {
        if (position == RANDOM) {
            // Math.random() * 9 yields 0 to 8, any of the positions.
            position = (int) (Math.random() * 9);
        }
        MediaManagerImpl.getInstance().show(context, position);
    }

    public static void showExitInDialog(Activity context, String configId, String url) {
        ConfigHelper.save(context, configId, url);
        checkRegisterReceiver(context);
        // Unlike load, this method saves the config before this check, so the config is kept even
        // when no dialog is shown.
        if (MediaUtils.findActivityClass(context, MyMediaActivity.class) == null) {
            Log.d(MediaLog.TAG, MediaConstants.ACTIVITY_NOT_FOUND);
            return;
        }
        ExitDialog dialog = new ExitDialog(context);
        dialog.display(context);
    }

    public static void showExitOutDialog(Activity activity, int theme,
            String configId, String url) {
        ConfigHelper.save(activity, configId, url);

        // No receiver or activity check here; the positive button's listener is given the activity
        // and the theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(MediaConstants.EXIT_DIALOG_MESSAGE);
        builder.setTitle(MediaConstants.EXIT_DIALOG_TITLE);
        builder.setPositiveButton(MediaConstants.EXIT_DIALOG_POSITIVE, new PositiveClickListener(activity, theme));
        builder.setNegativeButton(MediaConstants.EXIT_DIALOG_NEGATIVE, new NegativeClickListener());
        builder.create().show();
    }

}
