/*
 * Builds and shows a full-screen popup PIN pad for password entry. It has a title, a password box
 * that does not open the system soft keyboard, ten digit keys whose labels are randomly permuted
 * on each show, and delete, clear and confirm keys. The constructor stores the activity and hint
 * and fixes the input limit at 3 characters, and setListener stores the callback. show builds the
 * whole view tree and looks the key views back up by id into fields. It then hands this instance
 * to a click listener per key, relabels the digit keys from shuffleDigits, and displays the popup.
 * The view fields and the callback are package-private, so they are empty until show has run.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.egh.R;
import com.lanmevia.sdk.activity.utils.DisplayUtils;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

public final class SecureKeyboard {

    /**
     * The RelativeLayout built by show. It is both the popup's content and the tree searched by id
     * for the input box and keys.
     */
    private View rootLayout;

    /**
     * Created anew on every call to show. It stays non-focusable, so text reaches it only through
     * the on-screen keys.
     */
    EditText inputBox;

    /**
     * Replaced with a new window each time show runs.
     */
    PopupWindow popupWindow;

    private Activity activity;

    private String initialText = new String();
    private int maxLength = 50;
    private String hint = new String();
    String subtitle;

    /**
     * The live Editable behind inputBox, taken after the length filter is set, so edits made
     * through it change the box's text directly.
     */
    Editable inputText;

    Button zeroButton;
    Button oneButton;
    Button twoButton;
    Button threeButton;
    Button fourButton;
    Button fiveButton;
    Button sixButton;
    Button sevenButton;
    Button eightButton;
    Button nineButton;
    private Button deleteButton;
    private Button clearButton;
    private Button confirmButton;

    /**
     * Stored by setListener and kept package-private so classes in this package can reach it.
     */
    KeyboardCallback listener;

    /**
     * hint must be non-null, because show calls hint.length(). maxLength is set to 3 here,
     * overriding the field default of 50.
     */
    public SecureKeyboard(Activity activity, String hint) {
        this.activity = activity;
        this.hint = hint;
        this.maxLength = 3;
    }

    /**
     * Returns a random permutation of the digits 0 to 9 by rejection sampling: each slot keeps
     * drawing until it gets a digit not already placed.
     */
    private static int[] shuffleDigits() {
        Random random = new SecureRandom();
        int[] keyContents = new int[10];
        boolean isZeroExists = true;
        boolean isUnique = false;
        // Unfilled slots still hold the array default 0, so a drawn 0 always matches and never
        // passes the uniqueness test. A zero is placed only through the isZeroExists branch, which
        // ends the search for that slot.
        for (int i = 0; i < 10; i++) {
            boolean searching = true;
            while (searching) {
                int num = random.nextInt(10);
                // the first zero drawn stays in the slot as its default value
                if (num == 0 && isZeroExists) {
                    isZeroExists = false;
                    searching = false;
                }
                // isUnique ends true only if no slot matched. It is reset to true after every
                // non-matching slot and set false with a break on the first match. For example,
                // with slots {3, 7, 0, …} a draw of 7 stops at the second slot with isUnique false
                // and is drawn again.
                for (int j : keyContents) {
                    if (num == j) {
                        isUnique = false; //如果存在重复数字
                        break;
                    }
                    isUnique = true;
                }
                // On a repeat the while loop draws again. The loop can run many times for the last
                // slots, since only one or two digits are still free.
                if (isUnique) {
                    keyContents[i] = num;
                    break;
                }
            }

        }
        return keyContents;
    }

    public final void setListener(KeyboardCallback listener) {
        this.listener = listener;
    }

    /**
     * s must be non-null because its length is read. The view tree, popup and all key fields are
     * rebuilt on every call.
     */
    public final void show(String s) {
        initialText = s;
        DisplayUtils.hideSoftInput(activity);
        Activity activity = this.activity;
        LinearLayout linearLayout = new LinearLayout(activity);
        RelativeLayout.LayoutParams linearLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel sits at the bottom of the full-screen layout.
        linearLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These margins and the paddings below are raw pixels, while the corner radius and stroke
        // are converted from dp.
        linearLayoutLayoutParams.setMargins(24, 0, 24, 24);
        ViewGroup.LayoutParams fillWrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(10, 10, 10, 10);
        linearLayout.setLayoutParams(linearLayoutLayoutParams);
        // The title, the input box and the four key rows stack from top to bottom.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Top-to-bottom three-colour gradient with 6 dp rounded corners and a 1 dp border, used as
        // the panel background.
        GradientDrawable gradientDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {
                Color.parseColor("#91979c"),Color.parseColor("#697076"),Color.parseColor("#2d343c")});
        float corner= DisplayUtils.dpToPx(activity,6);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(DisplayUtils.dpToPx(activity,1),Color.parseColor("#212a37"));
        gradientDrawable.setCornerRadius(corner);
        linearLayout.setBackgroundDrawable(gradientDrawable);
        TextView textView = new TextView(activity);
        textView.setText("一键支付安全键盘");
        textView.setTextSize(20);
        textView.setTextColor(Color.parseColor("#d4dce3"));
        textView.setPadding(5,5,3,3);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textView,params0);
        EditText editText = new EditText(activity);
        editText.setHint("请输入密码");
        // Resource ids from R.array serve as view ids so the same views can be found again with
        // findViewById further down. Each id must be unique within the tree.
        editText.setId(R.array.child_16);
        editText.setSingleLine(true);
        editText.setTextSize(16);
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(editText,params9);
        LinearLayout lineLayout1 = new LinearLayout(activity);
        ViewGroup.LayoutParams fillWrap2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lineLayout1.setLayoutParams(fillWrap);
        lineLayout1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lineLayout2 = new LinearLayout(activity);
        lineLayout2.setLayoutParams(fillWrap);
        lineLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lineLayout3 = new LinearLayout(activity);
        lineLayout3.setLayoutParams(fillWrap);
        lineLayout3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lineLayout4 = new LinearLayout(activity);
        lineLayout4.setLayoutParams(fillWrap);
        lineLayout4.setOrientation(LinearLayout.HORIZONTAL);
        Button button = new Button(activity);
        button.setId(R.array.child_06);
        button.setText("0");
        button.setTextSize(20);
        button.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));
        // One shared weight-1, zero-width params object gives every key an equal share of its row.
        // With four weight-1 keys, each takes a quarter of the row.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.weight = 1.0f;
        params1.setMargins(3,3,3,3);
        lineLayout1.addView(button,params1);
        Button button1 = new Button(activity);
        button1.setId(R.array.animation_types);
        button1.setText("1");
        button1.setTextSize(20);
        button1.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));
        lineLayout1.addView(button1,params1);
        Button button2 = new Button(activity);
        button2.setId(R.array.father_title);
        button2.setText("2");
        button2.setTextSize(20);
        button2.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));
        lineLayout1.addView(button2,params1);
        Button button3 = new Button(activity);
        button3.setId(R.array.child_01);
        button3.setText("3");
        button3.setTextSize(20);
        button3.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));
        lineLayout1.addView(button3,params1);


        Button button4 = new Button(activity);
        button4.setId(R.array.child_03);
        button4.setText("4");
        button4.setTextSize(20);
        button4.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));

        Button button5 = new Button(activity);
        button5.setId(R.array.child_04);
        button5.setText("5");
        button5.setTextSize(20);
        button5.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));

        Button button6 = new Button(activity);
        button6.setId(R.array.child_05);
        button6.setText("6");
        button6.setTextSize(20);
        button6.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));

        Button button7 = new Button(activity);
        button7.setId(R.array.child_07);
        button7.setText("7");
        button7.setTextSize(20);
        button7.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));
        lineLayout2.addView(button4, params1);
        lineLayout2.addView(button5, params1);
        lineLayout2.addView(button6, params1);
        lineLayout2.addView(button7, params1);

        Button button8 = new Button(activity);
        button8.setId(R.array.child_08);
        button8.setText("8");
        button8.setTextSize(20);
        button8.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));

        Button button9 = new Button(activity);
        button9.setId(R.array.child_09);
        button9.setText("9");
        button9.setTextSize(20);
        button9.setBackgroundDrawable(KeyDrawables.digitKeyBackground(activity));

        Button button10 = new Button(activity);
        button10.setId(R.array.child_10);
        button10.setText("删除");
        button10.setTextSize(20);
        button10.setBackgroundDrawable(KeyDrawables.functionKeyBackground(activity));

        lineLayout3.addView(button8, params1);
        lineLayout3.addView(button9, params1);
        // Weight 2 makes a key twice as wide as a digit key. In row three, 1 + 1 + 2 = 4 units, so
        // delete takes half the row. In row four, clear and confirm each take half.
        LinearLayout.LayoutParams params2= new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.weight = 2.0f;
        params2.setMargins(3,3,3,3);
        lineLayout3.addView(button10, params2);

        Button button11 = new Button(activity);
        button11.setId(R.array.child_11);
        button11.setText("清空");
        button11.setTextSize(20);
        button11.setBackgroundDrawable(KeyDrawables.functionKeyBackground(activity));

        Button button12 = new Button(activity);
        button12.setId(R.array.child_12);
        button12.setText("确定");
        button12.setTextSize(20);
        button12.setBackgroundDrawable(KeyDrawables.functionKeyBackground(activity));
        lineLayout4.addView(button11, params2);
        lineLayout4.addView(button12, params2);
        linearLayout.addView(lineLayout1, fillWrap2);
        linearLayout.addView(lineLayout2,fillWrap2);
        linearLayout.addView(lineLayout3,fillWrap2);
        linearLayout.addView(lineLayout4,fillWrap2);
        // The full-screen layout holds the panel, and the panel's ALIGN_PARENT_BOTTOM rule pins it
        // to the bottom.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setBackgroundDrawable(KeyDrawables.windowBackground());
        relativeLayout.addView(linearLayout);
        rootLayout = relativeLayout;

        inputBox = (EditText) rootLayout.findViewById(R.array.child_16);
        inputBox.setFocusable(false);

        // The initial text is inserted before the length filter is attached, so the filter limits
        // later edits but not this text. The cursor is placed after its last character.
        if (initialText.length() > 0) {
            inputBox.setText(initialText);
            inputBox.setSelection(initialText.length());
        }

        // With maxLength 3, a fourth character entered through the Editable is dropped by the
        // filter.
        inputBox.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        // keep the system soft keyboard from showing for the input box
        EditText editBox = inputBox;
        // setShowSoftInputOnFocus is looked up by reflection and called with false. Any failure is
        // swallowed, so the keyboard still builds where the method is absent.
        Class<?> cls = editBox.getClass();
        try {
            Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editBox, false);
        } catch (Exception e) {
        }
        inputText = inputBox.getEditableText();
        // A non-empty constructor hint replaces the default hint text set when the box was
        // created.
        if (hint.length() != 0) {
            inputBox.setHint(hint);
        }

        // The keys are read back by the ids assigned above, so zeroButton is the first key of row
        // one, not necessarily the key labelled 0 after shuffling.
        zeroButton = (Button) rootLayout.findViewById(R.array.child_06);
        oneButton = (Button) rootLayout.findViewById(R.array.animation_types);
        twoButton = (Button) rootLayout.findViewById(R.array.father_title);
        threeButton = (Button) rootLayout.findViewById(R.array.child_01);
        fourButton = (Button) rootLayout.findViewById(R.array.child_03);
        fiveButton = (Button) rootLayout.findViewById(R.array.child_04);
        sixButton = (Button) rootLayout.findViewById(R.array.child_05);
        sevenButton = (Button) rootLayout.findViewById(R.array.child_07);
        eightButton = (Button) rootLayout.findViewById(R.array.child_08);
        nineButton = (Button) rootLayout.findViewById(R.array.child_09);
        deleteButton = (Button) rootLayout.findViewById(R.array.child_10);
        clearButton = (Button) rootLayout.findViewById(R.array.child_11);
        confirmButton = (Button) rootLayout.findViewById(R.array.child_12);

        // Each listener receives this instance rather than a digit. Listeners are attached before
        // the labels are shuffled.
        zeroButton.setOnClickListener(new ZeroKeyListener(this));
        oneButton.setOnClickListener(new OneKeyListener(this));
        twoButton.setOnClickListener(new TwoKeyListener(this));
        threeButton.setOnClickListener(new ThreeKeyListener(this));
        fourButton.setOnClickListener(new FourKeyListener(this));
        fiveButton.setOnClickListener(new FiveKeyListener(this));
        sixButton.setOnClickListener(new SixKeyListener(this));
        sevenButton.setOnClickListener(new SevenKeyListener(this));
        eightButton.setOnClickListener(new EightKeyListener(this));
        nineButton.setOnClickListener(new NineKeyListener(this));
        deleteButton.setOnClickListener(new DeleteKeyListener(this));
        clearButton.setOnClickListener(new ClearKeyListener(this));
        confirmButton.setOnClickListener(new ConfirmKeyListener(this));

        // Key position i shows keyContents[i]. For example, if the permutation starts {7, 2, …},
        // the first key of row one reads 7 and the second reads 2. The fixed 0–9 labels set during
        // construction are overwritten here.
        int[] keyContents = shuffleDigits();
        zeroButton.setText("" + keyContents[0]);
        oneButton.setText("" + keyContents[1]);
        twoButton.setText("" + keyContents[2]);
        threeButton.setText("" + keyContents[3]);
        fourButton.setText("" + keyContents[4]);
        fiveButton.setText("" + keyContents[5]);
        sixButton.setText("" + keyContents[6]);
        sevenButton.setText("" + keyContents[7]);
        eightButton.setText("" + keyContents[8]);
        nineButton.setText("" + keyContents[9]);

        // The popup covers the full display width and height and is focusable, so key taps go to
        // it rather than to the activity.
        Display display = activity.getWindowManager().getDefaultDisplay();
        popupWindow = new PopupWindow(rootLayout, display.getWidth(),
                display.getHeight(), true);
        popupWindow.setBackgroundDrawable(KeyDrawables.windowBackground());
        // The anchor is the first child of the activity's content frame. showAtLocation only needs
        // it for its window token, and the popup is placed at the bottom-left with zero offset.
        View rootView = activity.findViewById(android.R.id.content);
        rootView = ((ViewGroup) rootView).getChildAt(0);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.update();
    }
}
