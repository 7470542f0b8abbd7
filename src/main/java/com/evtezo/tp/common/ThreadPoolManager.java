/*
 * Runs request tasks on four shared threads and remembers, for each owning controller, the futures
 * still in flight. controllerStop cancels them with interruption and marks the controller stopped,
 * and DynamicCode checks that mark before delivering a result. A new addTask for the same
 * controller clears the mark.
 */
package com.evtezo.tp.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 请求线程池:按所属控制器记录任务,controllerStop 取消该控制器的全部任务
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();

	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	/**
	 * Weak keys let a destroyed controller be collected even if controllerStop never ran for it.
	 */
	private final Map<Object, List<Future<?>>> tasks = new WeakHashMap<Object, List<Future<?>>>();

	private final Set<Object> stopped = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public synchronized void addTask(Object controller, Runnable task) {
		stopped.remove(controller);
		List<Future<?>> list = tasks.get(controller);
		if (list == null) {
			list = new ArrayList<Future<?>>();
			tasks.put(controller, list);
		}
		// Finished futures are dropped on each add so the list does not grow with every request.
		for (Iterator<Future<?>> it = list.iterator(); it.hasNext();) {
			if (it.next().isDone()) {
				it.remove();
			}
		}
		list.add(pool.submit(task));
	}

	public synchronized void controllerStop(Object controller) {
		List<Future<?>> list = tasks.remove(controller);
		if (list != null) {
			for (Future<?> future : list) {
				// true interrupts a running task, which DynamicCode checks before posting its
				// result.
				future.cancel(true);
			}
		}
		stopped.add(controller);
	}

	/** 控制器已停止时不再交付结果 */
	public synchronized boolean isStopped(Object controller) {
		return stopped.contains(controller);
	}
}
