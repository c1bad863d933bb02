/*
 * A plain holder for one question, filled column by column from the local table by
 * QuestionDbHelper. showAnswer is not stored, so every freshly read question starts with it false.
 */
package com.cz.data;

/**
 * 试题
 */
public final class Question {
	/** The cloud row's objectId; the wrong book stores it. */
	public String id;
	public String title;
	public String choiceA;
	public String choiceB;
	public String choiceC;
	public String choiceD;
	/** "A".."D". */
	public String answer;
	public String analysis;
	/** 分类, one of the library groups. */
	public String type;
	/** Set once the answer has been revealed in the library list. */
	public boolean showAnswer;
}
