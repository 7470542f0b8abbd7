package com.evtezo.tp.constant;

/**
 * 通用常量
 */
public class Constants {

	/** 等待窗口标题 */
	public static final String WAITTITLE = "请稍候";
}
