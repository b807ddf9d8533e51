package com.hz.main;

import java.util.Vector;

/**
 * 后台任务: a queue of work codes with an argument, done in turn on a thread of its own.
 */
public class Worker implements Runnable {

	private static Vector works = new Vector();
	private static Thread thread;

	public static void addWork(int code, Object arg) {
		synchronized (works) {
			works.addElement(new Object[] { new Integer(code), arg });
			works.notify();
			if (thread == null) {
				thread = new Thread(new Worker());
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	public void run() {
		while (true) {
			Object[] w;
			synchronized (works) {
				while (works.isEmpty()) {
					try {
						works.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				w = (Object[]) works.elementAt(0);
				works.removeElementAt(0);
			}
			doWork(((Integer) w[0]).intValue(), w[1]);
		}
	}

	/** the work codes get their cases with their callers */
	private static void doWork(int code, Object arg) {
		switch (code) {
		// 广告 (issue 15): the login ads, the game ad
		case 128:
			com.hz.core.Advertisement.doAdvertisementSendData(com.hz.core.Advertisement.AD_LOGIN);
			break;
		case 256:
			com.hz.core.Advertisement.doAdvertisementSendData(com.hz.core.Advertisement.AD_GAME);
			break;
		default:
			break;
		}
	}
}
