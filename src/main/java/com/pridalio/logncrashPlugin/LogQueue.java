/*
 * Two FIFO lists guarded by this object's monitor. queue holds live events: get blocks until one
 * arrives, and put drops the oldest at 10000 entries. sysqueue holds events replayed from files
 * and never blocks.
 */
package com.pridalio.logncrashPlugin;

import android.util.Log;

import java.util.LinkedList;

public class LogQueue 
{
	private static int MAX_QUEUE_SIZE	= 10000;
	private static final String TAG = "LOGNCRASH";

	private LinkedList<NeloEvent> queue = null;
	private LinkedList<NeloEvent> sysqueue = null;

	public LogQueue()
	{
		queue = new LinkedList<NeloEvent>();
		sysqueue = new LinkedList<NeloEvent>();
	}

	public synchronized boolean sysPut(NeloEvent log)
	{
		if(log == null)
			return false;

		sysqueue.offer(log);

		return true;
	}

	/**
	* get from queue
	* @return NeloEvent 
	*/
	public synchronized NeloEvent sysGet()
	{
		return sysqueue.poll();
	}

	public synchronized int sysSize()
	{
		if (sysqueue == null)
			return -1;

		return sysqueue.size();
	}

	/**
	* put into queue
	* @param log event to add
	* @return boolean
	*/
	public synchronized boolean put(NeloEvent log)
	{
		if (log == null){
			return false;
		}
		
		// At capacity the oldest event is discarded, so put never has to wait for a consumer.
		if (queue.size() >= MAX_QUEUE_SIZE) {
			queue.poll();
		}
		
		queue.offer(log);

		// Wakes any thread blocked in get.
		notifyAll();

		return true;
	}

	/**
	* get from queue
	* @return NeloEvent 
	*/
	public synchronized NeloEvent get()
	{
		NeloEvent event = queue.poll();
		// The loop re-polls after every wake-up or interruption. get therefore returns only a
		// non-null event and can block indefinitely.
		while (event == null) {
			try {
				wait();
				event = queue.poll();
			} catch (InterruptedException e) {
				Log.e(TAG, "[LogQueue] get InterruptedException occured : " + e);
			}
		}

		return event;
	}

	/**
	* get size of queue
	* @return int 
	*/
	public synchronized int size()
	{ 
		if (queue == null)
			return -1;
		
		return queue.size();
	}
}
