/*
 * Runs a timed multiple-choice grammar exam of 25 questions. loadData clears earlier answers and
 * questions, shows the loading dialog and starts ExamGrammerLoadTask on a background thread;
 * refreshOnUiThread then posts ExamGrammerStartTask back to the UI thread. The user steps through
 * questions with previous and next, and each pick is stored in answers under the current index.
 * ExamHandler counts down remainingSeconds once per second and shows it. A submit message stops
 * the countdown and starts ExamScoreTask on a new thread, and calculateScore gives four points per
 * correct answer and records wrongly answered questions.
 */
package com.cz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cz.base.BaseActivity;
import com.cz.base.BaseGroupActivity;
import com.cz.data.Question;
import com.cz.egh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ExamGrammerActivity extends BaseActivity implements View.OnClickListener {
	
	Button nextButton;
	Button preButton;
	
	TextView questionTitle;
	TextView optionContentA;
	TextView optionContentB;
	TextView optionContentC;
	TextView optionContentD;
	
	/**
	 * Zero-based index of the question on screen; it is also the key under which a chosen option
	 * is stored in answers.
	 */
	int currentIndex = 0;
	ArrayList questions;
	View choiceLayout;
	/**
	 * Maps an Integer question index to "A", "B", "C" or "D"; a question with no entry counts as
	 * unanswered.
	 */
	HashMap answers;
	
	TextView progress;
	private TextView topTitle;
	private TextView topTime;
	
	TextView examTime;
	TextView examScore;
	
	View optionA;
	View optionB;
	View optionC;
	View optionD;
	
	private Handler handler = new ExamHandler();
	private Button submitButton;
	private Button resetButton;
	
	private String titleFormat;
	private String finishLabel;
	
	String timeFormat;
	String scoreFormat;
	
	private final int defaultLimit = 15;
	// 总时间，单位：秒
	final int examTimeSeconds = 15 * 60;
	
	// 每题的分值
	private final int pointsPerItem = 4;
	/**
	 * Seconds left on the clock: set to examTimeSeconds (900) in onCreate, lowered by one per
	 * handler message and never below zero.
	 */
	int remainingSeconds;
	
	/**
	 * Message codes that let ExamHandler tell a one-second tick from a submit request.
	 */
	private final int tickWhat = 17;
	private final int submitWhat = 18;
	
	/**
	 * Exclusive upper bound for the random indices drawn in randomQuestionIds; it must be at least
	 * 25, since the draw loop only ends once it has 25 distinct values.
	 */
	int questionPoolSize;
	
	View noDatas;
	
	// 考试
	@Override
	public final void loadData() {
		// Clearing drops picks and questions from an earlier attempt, so a reset starts from a
		// blank paper.
		if (answers != null) {
			answers.clear();
		}
		
		if (questions != null) {
			questions.clear();
		}
		
		loadingDialog.show();
		
		// Loading runs off the UI thread behind the dialog; the task is handed this activity to
		// report back.
		new Thread(new ExamGrammerLoadTask(this)).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新开始考试
		case R.id.reset_paper:
			// 隐藏no_data
			noDatas.setVisibility(View.GONE);
			
			// 重置当前index
			currentIndex = 0;
			
			// 重新开始考试
			loadData();
			
			break;
		
		case R.id.pre_exam:
			// Stops at the first question, so pressing previous on index 0 just redraws it.
			if (currentIndex > 0) {
				currentIndex--;
			}
			
			// 显示题目
			showQuestion(currentIndex);
			
			// 设置文字
			progress.setText(new StringBuilder().append((currentIndex + 1))
					.append("/25").toString());
			break;
		case R.id.next_exam:
			// 首次进入，启动handler
			if (currentIndex == 0) {
				// 开始计时
				handler.removeMessages(tickWhat);
				handler.sendEmptyMessageDelayed(tickWhat, 1000);
			}
			
			// 控制下标
			if (currentIndex < 25) {
				currentIndex++;
			}
			
			// 显示题目
			showQuestion(currentIndex);
			
			// 设置文字
			progress.setText(new StringBuilder().append((currentIndex + 1))
					.append("/25").toString());
			break;
		
		case R.id.sub_paper:
			// 停止计时
			handler.removeMessages(tickWhat);
			// Submission goes through the handler, which also stops the ticks and starts scoring.
			handler.sendEmptyMessageDelayed(submitWhat, 0);
			
			break;
		
		// 答案选择转向
		case R.id.choice_a:
		case R.id.choice_content_a:
			// Choosing again for the same question overwrites the earlier letter.
			answers.put(currentIndex, "A");
			refreshChoices();
			break;
		case R.id.choice_b:
		case R.id.choice_content_b:
			answers.put(currentIndex, "B");
			refreshChoices();
			break;
		case R.id.choice_c:
		case R.id.choice_content_c:
			answers.put(currentIndex, "C");
			refreshChoices();
			break;
		case R.id.choice_d:
		case R.id.choice_content_d:
			answers.put(currentIndex, "D");
			refreshChoices();
			break;
		default:
			break;
		}
	}
	
	// 显示题目，指定index
	final void showQuestion(int index) {
		// Before the questions have loaded, or when none were found, there is nothing to show.
		if (questions == null || questions.size() == 0) {
			return;
		}
		
		Question q = (Question) questions.get(index);
		
		optionContentA.setText(q.choiceA);
		optionContentB.setText(q.choiceB);
		optionContentC.setText(q.choiceC);
		optionContentD.setText(q.choiceD);
		
		// The number in the title comes from currentIndex, not from index; callers pass
		// currentIndex, so the two agree.
		questionTitle.setText(String.format(titleFormat, String.valueOf(currentIndex + 1), q.title));
		
		// 控制上一题/下一题是否可用
		if (currentIndex == 0) {
			preButton.setEnabled(false);
			nextButton.setEnabled(true);
		} else if (currentIndex == questions.size() - 1) {
			preButton.setEnabled(true);
			nextButton.setEnabled(false);
		} else {
			preButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		
		refreshChoices();
	}
	
	// 刷新选项
	private void refreshChoices() {
		questions.get(currentIndex);
		String answer = (String) answers.get(currentIndex);
		
		// 默认没有选中
		optionA.setBackgroundResource(R.drawable.check_box_unselect);
		optionB.setBackgroundResource(R.drawable.check_box_unselect);
		optionC.setBackgroundResource(R.drawable.check_box_unselect);
		optionD.setBackgroundResource(R.drawable.check_box_unselect);
		
		if (answer == null) {
			return;
		}
		
		// 更新结果
		if (answer.equals("A")) {
			optionA.setBackgroundResource(R.drawable.check_box_selected);
		} else if (answer.equals("B")) {
			optionB.setBackgroundResource(R.drawable.check_box_selected);
		} else if (answer.equals("C")) {
			optionC.setBackgroundResource(R.drawable.check_box_selected);
		} else if (answer.equals("D")) {
			optionD.setBackgroundResource(R.drawable.check_box_selected);
		}
		
	}
	
	// 计算得分，答错的题记录下来
	int calculateScore() {
		int correctCount = 0;
		for (int i = 0; i < questions.size(); i++) {
			Question q = (Question) questions.get(i);
			String answer = (String) answers.get(i);
			// Unanswered questions neither score nor get recorded as wrong; e.g. 20 correct
			// answers give 20 * 4 = 80.
			if (answer != null && answer.equals(q.answer)) {
				correctCount++;
			} else if (answer != null) {
				questionDb.addWrongQuestion(q.id);
			}
		}
		return correctCount * pointsPerItem;
	}
	
	// 随机抽取25道题的下标，以逗号分隔
	String randomQuestionIds() {
		ArrayList list = new ArrayList();
		Random random = new Random();
		do {
			// Draws repeatedly and keeps only indices not already in the list, so the result holds
			// 25 distinct indices in draw order.
			int index = Math.abs(random.nextInt(questionPoolSize));
			if (list.size() < 25 && !list.contains(index)) {
				list.add(Integer.valueOf(index));
			}
		} while (list.size() < 25);
		
		String ids = "";
		for (int i = 0; i < list.size(); i++) {
			int value = (Integer) list.get(i);
			// Puts a comma after every index except the last, e.g. 3, 17, 8 becomes "3,17,8".
			ids = i != list.size() - 1 ? ids + value + "," : ids + value;
		}
		return ids;
	}
	
	// 在UI线程刷新
	void refreshOnUiThread() {
		// Lets the background load hand the start of the exam to the UI thread, where views may be
		// touched.
		runOnUiThread(new ExamGrammerStartTask(this));
	}
	
	// 显示考试界面
	void showExamViews() {
		questionTitle.setVisibility(View.VISIBLE);
		noDatas.setVisibility(View.GONE);
		choiceLayout.setVisibility(View.VISIBLE);
		nextButton.setEnabled(true);
		preButton.setEnabled(true);
		progress.setVisibility(View.VISIBLE);
		optionContentA.setVisibility(View.VISIBLE);
		optionContentB.setVisibility(View.VISIBLE);
		optionContentC.setVisibility(View.VISIBLE);
		optionContentD.setVisibility(View.VISIBLE);
		optionA.setVisibility(View.VISIBLE);
		optionB.setVisibility(View.VISIBLE);
		optionC.setVisibility(View.VISIBLE);
		optionD.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_random_layout);
		
		// 设置下标题栏
		loadState();
		
		// 设置父类
		groupActivity = (BaseGroupActivity) getParent();
		
		// 完成试卷
		finishLabel = getString(R.string.finish_exam);
		
		// 完成试卷得分
		scoreFormat = getString(R.string.get_score);
		
		// 时间
		timeFormat = getString(R.string.left_time);
		
		remainingSeconds = examTimeSeconds;
		
		// 题目样式
		titleFormat = getString(R.string.grammer_title);
		
		// empty
		noDatas = findViewById(R.id.no_datas);
		
		// layout
		choiceLayout = findViewById(R.id.choice_layout);
		// The answer area stays hidden until showExamViews reveals it.
		choiceLayout.setVisibility(View.GONE);
		
		answers = new HashMap();
		
		examTime = (TextView) findViewById(R.id.exam_time);
		examScore = (TextView) findViewById(R.id.exam_score);
		
		// The starting label of 15 minutes and 00 seconds matches examTimeSeconds.
		examTime.setText(String.format(timeFormat, "15", "00"));
		examScore.setText(String.format(scoreFormat, "0"));
		
		optionA = findViewById(R.id.choice_a);
		optionB = findViewById(R.id.choice_b);
		optionC = findViewById(R.id.choice_c);
		optionD = findViewById(R.id.choice_d);
		
		optionA.setOnClickListener(this);
		optionB.setOnClickListener(this);
		optionC.setOnClickListener(this);
		optionD.setOnClickListener(this);
		
		progress = (TextView) findViewById(R.id.proccess);
		
		topTitle = (TextView) findViewById(R.id.top_title);
		topTime = (TextView) findViewById(R.id.top_time);
		
		// 标题和内容
		questionTitle = (TextView) findViewById(R.id.lib_title);
		optionContentA = (TextView) findViewById(R.id.choice_content_a);
		optionContentB = (TextView) findViewById(R.id.choice_content_b);
		optionContentC = (TextView) findViewById(R.id.choice_content_c);
		optionContentD = (TextView) findViewById(R.id.choice_content_d);
		
		// 点击效果
		optionContentA.setOnClickListener(this);
		optionContentB.setOnClickListener(this);
		optionContentC.setOnClickListener(this);
		optionContentD.setOnClickListener(this);
		
		// 按钮
		preButton = (Button) findViewById(R.id.pre_exam);
		submitButton = (Button) findViewById(R.id.sub_paper);
		nextButton = (Button) findViewById(R.id.next_exam);
		resetButton = (Button) findViewById(R.id.reset_paper);
		
		// 按钮点击监听
		preButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		// 重新加载
		loadData();
	}
	
	@Override
	protected void onResume() {
		// Text sizes come from the base class and are applied again on every resume, so a changed
		// setting shows when the user returns.
		super.onResume();
		
		// 更新字体
		questionTitle.setTextSize(titleTextSize);
		optionContentA.setTextSize(contentTextSize);
		optionContentB.setTextSize(contentTextSize);
		optionContentC.setTextSize(contentTextSize);
		optionContentD.setTextSize(contentTextSize);
		topTitle.setTextSize(titleTextSize);
		topTime.setTextSize(titleTextSize);
	}
	
	// 计时器Handler
	final class ExamHandler extends Handler {
		final ExamGrammerActivity activity = ExamGrammerActivity.this;

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Splits the seconds for display, e.g. 125 gives minute 2 and second 5, padded to "02"
			// and "05"; the value shown is the one before this message lowers it.
			int minute = remainingSeconds / 60;
			int second = remainingSeconds % 60;
			
			String showM = minute >= 10 ? "" + minute : "0" + minute;
			String showS = second >= 10 ? "" + second : "0" + second;
			
			examTime.setText(String.format(timeFormat, showM, showS));
			
			// 如果小于0,不再减了
			if (remainingSeconds > 0) {
				remainingSeconds--;
			}
			
			switch (msg.what) {
			// 计时
			case tickWhat:
				// Each tick schedules the next one a second later, which keeps the countdown
				// running until the ticks are removed.
				handler.sendEmptyMessageDelayed(tickWhat, 1000);
				
				break;
			case submitWhat:
				// Pending ticks are dropped so the clock freezes, and scoring runs on its own
				// thread with this handler passed to ExamScoreTask.
				handler.removeMessages(tickWhat);

				new Thread(new ExamScoreTask(this)).start();

				break;
			}
		}
	}
}
