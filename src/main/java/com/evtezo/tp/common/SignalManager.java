/*
 * Routes each Signal to registered listeners whose handleSignal carries a @SignalFilter regex that
 * matches the flag. A signal that no current listener accepts is queued and handed to the next
 * listener that registers with a matching filter. This lets a screen send data before starting the
 * screen that receives it. Delivery runs on the caller's thread under the class lock.
 */
package com.evtezo.tp.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.evtezo.tp.annotation.SignalFilter;

/**
 * 信号分发:handleSignal 上 @SignalFilter 的 signalRex 匹配信号的 flag 才送达;
 * 无人接收的信号留着,交给之后注册的匹配监听者
 */
public class SignalManager {

	private static final List<SignalListener> listeners = new ArrayList<SignalListener>();

	private static final List<Signal> waiting = new ArrayList<Signal>();

	public static synchronized void addSignalListener(SignalListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Iterates over a copy so delivered signals can be removed from waiting inside the loop.
		for (Signal signal : new ArrayList<Signal>(waiting)) {
			if (deliver(listener, signal)) {
				waiting.remove(signal);
			}
		}
	}

	public static synchronized void removeSignalListener(SignalListener listener) {
		listeners.remove(listener);
	}

	public static synchronized void SendSignal(Signal signal) {
		boolean taken = false;
		for (SignalListener listener : new ArrayList<SignalListener>(listeners)) {
			taken |= deliver(listener, signal);
		}
		if (!taken) {
			waiting.add(signal);
		}
	}

	private static boolean deliver(SignalListener listener, Signal signal) {
		SignalFilter filter = filterOf(listener);
		// Uses find, not matches, so an unanchored regex also matches inside longer flags. A
		// listener without a filter, or a signal with a null flag, never matches.
		if (filter == null || signal.signalFlag == null
				|| !Pattern.compile(filter.signalRex()).matcher(signal.signalFlag).find()) {
			return false;
		}
		signal.distributionCount++;
		listener.handleSignal(signal);
		return true;
	}

	private static SignalFilter filterOf(SignalListener listener) {
		try {
			Method method = listener.getClass().getMethod("handleSignal", Signal.class);
			return method.getAnnotation(SignalFilter.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
