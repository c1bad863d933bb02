/*
 * Holds one grammar entry: name, text content, first-level type.
 */
package com.cz.listener.localdb;

/**
 * 语法
 * 
 */
public final class GrammarEntity {
	public String name;
	/**
	 * Defaults to empty rather than null.
	 */
	public String content = "";
	public String type;// 一级栏目

}
