/*
 * Base for work run on a TaskPool: submit hands the task to the pool under its type, and run calls
 * the subclass's execute and then reports the type as finished, so a unique type can be queued
 * again.
 */
package com.yy.pushsvc;

public abstract class PoolTask implements Runnable {
	private boolean unique;
	private String taskType;
	protected TaskPool pool;
	
	public PoolTask(String type, TaskPool pool) {
		unique = false;
		taskType = null;
		this.pool = null;

		this.pool = pool;
		taskType = type;
	}
	
	public PoolTask(String type, boolean isUniqueExecution, TaskPool pool) {
		unique = false;
		taskType = null;
		this.pool = null;
		
		taskType = type;
		this.pool = pool;
		unique = isUniqueExecution;
	}
	
	public boolean isUnique() {
		return unique;
	}
	
	public void submit() {
		pool.execute(this, taskType);
	}
	
	public abstract void execute();
	
	public void run() {
		execute();
		pool.finishTask(taskType, unique);
	}
}
