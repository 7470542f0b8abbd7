/*
 * Checks that signals are delivered by regex filter and that signals nobody has taken yet are
 * kept, using a receiver that records what it gets and always takes it.
 */
package com.evtezo.tp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.evtezo.tp.annotation.SignalFilter;

public class SignalManagerTest {

	static class Receiver implements SignalListener {
		Signal received;

		@Override
		@SignalFilter(signalRex = "^wanted$")
		public boolean handleSignal(Signal signal) {
			received = signal;
			return true;
		}
	}

	@Test
	public void deliversByFilterAndKeepsUntakenSignalsForTheNextMatchingListener() {
		Receiver early = new Receiver();
		SignalManager.addSignalListener(early);
		// This test is not based on AppTest, so nothing clears the static lists for it, and it
		// removes every receiver itself.
		SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("other").Build());
		assertNull(early.received);
		SignalManager.removeSignalListener(early);

		SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("wanted").setIntValue(7).Build());
		Receiver late = new Receiver();
		SignalManager.addSignalListener(late);
		assertEquals(7, late.received.intValue);
		assertEquals(1, late.received.getDistributionCount());
		assertNull(early.received);

		Receiver later = new Receiver();
		SignalManager.addSignalListener(later);
		assertNull(later.received);
		SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("wanted").Build());
		// The count is read after SendSignal returns, so it reflects the delivery to both
		// registered receivers.
		assertEquals(2, later.received.getDistributionCount());
		SignalManager.removeSignalListener(late);
		SignalManager.removeSignalListener(later);
	}
}
