/*
 * Runs queued Task objects one at a time on a single background thread. enqueue and requeue add
 * tasks under the lock of the queue vector and notify the worker, and only while the session is
 * logged in. The worker waits while the queue is empty or the network is down. It then takes the
 * head without removing it, runs it outside the lock, and afterwards requeues it if asked and
 * drops the head. mHashTaskInQueue records which task IDs are queued, so a repeated ID replaces,
 * moves or drops the entry instead of adding a duplicate.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import com.ralririx.sisandroidsimprug.model.Task;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;

import java.util.Hashtable;
import java.util.Vector;

public class ConnectionTaskRunner {

    // region Tags

    /**
     * Class tag for logging.
     */
    public static final String TAG = "ConnectionTaskRunner";
    
    // endregion

    // region Constants

    /**
     * Indicator value for high priority connection task.
     */
    public static final int PRIORITY_HIGH = 1;
    
    /**
     * Indicator value for normal priority connection task.
     */
    public static final int PRIORITY_NORMAL = 2;
    
    // endregion

    // region Members

    private static ConnectionTaskRunner mRunner;
    
    /**
     * Global connection task queue for foreground operations.
     */
	private Vector<Task> mConnectionTaskQueue;
	
	/**
	 * Global task name registry for prioritizing use.
	 */
	private Hashtable<String, String> mHashTaskInQueue;
	
	/**
	 * Worker for globally accessible connection task to the web service.
	 */
	private ConnectionTaskRunner.ConnectionTaskWorker mWorker;

	// endregion

	// region Constructor

	/**
	 * Gets the current instance of connection task runner object.
	 * @return the current instance of connection task runner object.
	 */
	public static synchronized ConnectionTaskRunner getInstance() {
	    // The whole method holds the class lock, so only one runner, and one worker thread, is
	    // created. The constructor starts that thread.
	    if (ConnectionTaskRunner.mRunner == null) {
	        ConnectionTaskRunner.mRunner = new ConnectionTaskRunner();
	    }
	    
		return mRunner;
	}
	
	/**
	 * Constructor for this connection task runner.
	 */
	private ConnectionTaskRunner() {
		this.mConnectionTaskQueue = new Vector<Task>();
		this.mHashTaskInQueue = new Hashtable<String, String>();
		this.mWorker = new ConnectionTaskWorker();
		
		// Start the worker thread
		this.mWorker.start();
	}

	// endregion
	
	// region Public methods
	
	/**
	 * Deinitializes the connection task runner instance.
	 */
	public void deinitializeRunnerInstance() {
	    // The worker leaves only through an InterruptedException from wait. Emptying the queue
	    // sends it back to wait, where its set interrupt flag ends it.
	    this.mWorker.interrupt();
        this.mConnectionTaskQueue.removeAllElements();
	    
	    this.mWorker = null;
	    // The next getInstance call builds a new runner with an empty queue and registry and
	    // starts a new worker.
	    ConnectionTaskRunner.mRunner = null;
	}
	
	/**
	 * Enqueues and prioritizes the connection task to be run by the worker.
	 * @param task connection task object for the running task.
	 * @param isHighPriority priority toggle for the connection task.
	 * @param isPushRefresh checker whether this caller is a push notification or not.
	 */
	public void enqueue(Task task, boolean isHighPriority, boolean isPushRefresh) {
		
	    // Lock the local variables
	    synchronized (this.mConnectionTaskQueue) {
    
	    	// Tasks given while logged out are dropped without a log entry.
	    	if (SessionPersistence.getInstance().isLoggedIn()) {
    	    	if(this.isTaskInQueue(task.getTaskID())) {
    			    
                    if(isPushRefresh) {
        	        	// Index 0 is the task the worker is running or about to run. When it has a
        	        	// different ID, the first later entry with this ID is swapped for the new
        	        	// task in place, keeping its position. When the head has this ID, a fresh
        	        	// copy is appended so it runs again after the current run.
        	        	if(this.mConnectionTaskQueue.elementAt(0).getTaskID().equals(task.getTaskID())==false) {
                        
        	        		for(int i=1;i<this.mConnectionTaskQueue.size();i++) {
                            
        	        			if(this.mConnectionTaskQueue.elementAt(i).getTaskID().equals(task.getTaskID())){
                                
        	        				this.mConnectionTaskQueue.setElementAt(task,i);
        	        				break;
        	        			}
        	        		}
        	        	}
        	        	else {
                        
        	        		this.mConnectionTaskQueue.addElement(task);
        	        	}
        	        	
        	        }
        	        else {
        	        	
        	        	// A repeated ID without push refresh is only moved, never added. At high
        	        	// priority, its waiting entry is replaced by the new task at index 1,
        	        	// right behind the running head. Otherwise the call adds nothing but still
        	        	// wakes the worker and logs.
        	        	if (isHighPriority && this.mConnectionTaskQueue.size() > 1) {
    
        	        		int size = this.mConnectionTaskQueue.size();
        	        		for(int i=1;i<size;i++) {
        	        		
        	        			if(this.mConnectionTaskQueue.elementAt(i).getTaskID().equals(task.getTaskID())){
        	        			
        	        				this.mConnectionTaskQueue.removeElementAt(i);
        	        				this.mConnectionTaskQueue.insertElementAt(task, 1);
                                
        	        				break;
        	        			}
        	        			
        	        		}
        	        	}
        	        }
    			}
    	    	else {
    	    		
    				// A new ID at high priority goes to index 1, because index 0 stays occupied
    				// until its run finishes: [A, B, C] plus D gives [A, D, B, C]. With one or no
    				// entries, appending gives the same order.
    				if (isHighPriority && this.mConnectionTaskQueue.size() > 1) {
    			
                        this.mConnectionTaskQueue.insertElementAt(task, 1);
                        
                        // Register the global task
                        this.mHashTaskInQueue.put(task.getTaskID(), task.getTaskID());
    				} else {
    					
                        this.mConnectionTaskQueue.addElement(task);
                        
                        // Register the global task
                        this.mHashTaskInQueue.put(task.getTaskID(), task.getTaskID());
    				}
    	    	}
    	    	
    			// Wake up the worker
                this.mConnectionTaskQueue.notify();
                
                // Log the queue status
                LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.INFO, 
                    task.getTaskID() + " was added to the queue.");
	    	}
	    }
	}
	
	/**
	 * Re-enqueues the connection task if failed during the independent thread run. Should only be
	 * called when the next consecutive attempt maintains the order.
	 * @param task connection task object for the running task.
	 */
	public void requeue(Task task) {
	    
	    synchronized(this.mConnectionTaskQueue) {
    	    
	    	if (SessionPersistence.getInstance().isLoggedIn()) {
    	    	// Appended at the end behind all waiting tasks. The ID is already registered, so
    	    	// the registry is left alone.
    	    	this.mConnectionTaskQueue.addElement(task);
        		this.mConnectionTaskQueue.notify();
        		
                // Log the queue status
                LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.INFO, 
                    task.getTaskID() + " was readded to the queue.");
	    	}
	    }
	}
	
	/**
	 * Wakes the worker so it re-checks the network, since nothing else notifies it when
	 * connectivity returns while tasks wait.
	 */
	public void activate() {
	    synchronized(this.mConnectionTaskQueue) {
			this.mConnectionTaskQueue.notify();
	    }
	}
	
	// endregion
	
	private boolean isTaskInQueue(String taskID) {
		// The registry, not the queue, decides whether an ID counts as queued.
		return this.mHashTaskInQueue.containsKey(taskID);
	}
	
	// region Private classes
	
	/**
	 * Inner class worker (Thread) for the outer class. This class runs independently and executes
	 * the queued connection tasks one by one.
	 */
	private class ConnectionTaskWorker extends Thread {
	    
	    @Override
	    public void run() {
			Task task = null;
			
			while (true) {
				
			    // Lock first to avoid cross-concurrency
			    synchronized (mConnectionTaskQueue) {

				    // Re-checked after every wake-up, so spurious or early wake-ups just wait
				    // again.
				    while (mConnectionTaskQueue.isEmpty() || 
				            !ConnectionUtils.isNetworkAvailable()) {
			    		try {
			    		    // If there's no more queue, then wait
			    			mConnectionTaskQueue.wait();
			    		} catch (InterruptedException ex) {
			    		    // deinitializeRunnerInstance interrupts this worker: it ends
			    		    return;
			    		}
				    }
				    
				    // Get the task but do not remove it until it is finished
				    task = mConnectionTaskQueue.firstElement();
			    }

		    	// Initiate the run
			    try {
			    	// Runs outside the lock, so enqueue and requeue can proceed during a long
			    	// call. The task stays at index 0 meanwhile, which is why the enqueue paths
			    	// skip that slot.
			    	task.run();
			    	
                } catch (RuntimeException ex) {
                  
                	// Re-enqueue the task safely
                	requeue(task);
                	
                } finally {
                	
                    // Lock to avoid cross-concurrency
                    synchronized (mConnectionTaskQueue) {
                    	
                        // If there is a retry boolean set to true inside the task, re-enqueue
                    	if (task.isRetry()) {
                    		
                    		// The retry goes to the back of the queue, so tasks already waiting
                    		// run first.
                    		requeue(task);
                    	}
                    	
                        // Remove the element also after all checking is done
                        if (mConnectionTaskQueue.size() > 0) {

                        	// Index 0 is taken to be the task just run, because the enqueue paths
                        	// never insert before index 1 and requeue only appends.
                        	mConnectionTaskQueue.removeElementAt(0); 
                            
                            // If no task of this ID is left in the queue (not requeued, or requeue
                            // refused after a logout, and no push duplicate), remove it from the
                            // registry also
                            boolean isStillQueued = false;
                            // The ID stays registered while any queued task still carries it, for
                            // example a requeued copy or a push duplicate. Once none does, a later
                            // enqueue of that ID is treated as new.
                            for (Task queuedTask : mConnectionTaskQueue) {
                                isStillQueued |= queuedTask.getTaskID().equals(task.getTaskID());
                            }
            		    	if (!isStillQueued) {            		
            		    		mHashTaskInQueue.remove(task.getTaskID());
            		    	}
                        }
                    }	
    			}
			}
		}
	}
	
	// endregion
}
