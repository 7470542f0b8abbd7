/*
 * Declares a method annotation kept at runtime, so reflection can read its required signalRex
 * value.
 */
package com.evtezo.tp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 广播接收的过滤器
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SignalFilter {

	String signalRex();
}
