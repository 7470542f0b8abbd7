/*
 * A message passed between screens. It carries a flag string, which SignalManager matches against
 * each listener's filter, plus an int and an object payload whose meaning each flag defines.
 */
package com.evtezo.tp.common;

/**
 * 信号:由 SignalManager 按 signalFlag 分发给监听者
 */
public class Signal {

	public String signalFlag;

	public int intValue;

	public Object objectValue;

	/**
	 * Package-private, so only code in this package, such as SignalManager, raises it; it grows by
	 * one for each listener that receives the signal.
	 */
	int distributionCount;

	/** 已分发给多少个监听者 */
	public int getDistributionCount() {
		return distributionCount;
	}

	public static class Bulider {
		private final Signal signal = new Signal();

		public Bulider setSignalFlag(String signalFlag) {
			signal.signalFlag = signalFlag;
			return this;
		}

		public Bulider setIntValue(int intValue) {
			signal.intValue = intValue;
			return this;
		}

		public Bulider setObjectValue(Object objectValue) {
			signal.objectValue = objectValue;
			return this;
		}

		/**
		 * Returns the same Signal every time, so a Bulider must not be reused for a second signal.
		 */
		public Signal Build() {
			return signal;
		}
	}
}
