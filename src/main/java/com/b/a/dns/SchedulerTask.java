package com.b.a.dns;

import java.util.TimerTask;

/**
 * Timer job that calls DnsQueryManager.runDueTasks on each tick of the schedule set up in start.
 */
class SchedulerTask extends TimerTask {
	
	final DnsQueryManager manager;
 
	SchedulerTask(DnsQueryManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.runDueTasks(); 
	}
}
