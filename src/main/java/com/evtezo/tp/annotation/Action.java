/*
 * Declares a field annotation kept at runtime, so reflection can read its required url and
 * optional actionListener from annotated fields.
 */
package com.evtezo.tp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 控制接收数据的流程 主要是控制URL 和具体的处理类的融合
 * 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Action {

	 public abstract String url();

	 
	 /**
	  *    用于处理接口返回值的名字的接收器的  参数名字
	  * */
	 String actionListener() default ""; 
	
}
