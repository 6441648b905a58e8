/*
 * A background sender with two phases. In the first pass it initializes NeloNetworkInsight and
 * copies its crash, session and log switches into static flags. It then replays stored files into
 * the system queue, starts the insight object and waits 2 s. After that it loops forever. It first
 * sends everything in the system queue unconditionally. Then, roughly every 500 ms, it takes a
 * live event from LogQueue.get and sends it if checkSendCondition allows. Log events can be
 * deduplicated through a map from body+level+type to repeat count. When the map holds 1000 keys,
 * the least frequent half is dropped.
 */
package com.pridalio.logncrashPlugin;

import android.os.SystemClock;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class LogSendThread extends Thread
{
	private final static String TAG = "LOGNCRASH";

	/**
	 * These flags are set once from networkInsight during startup and read by checkSendCondition.
	 */
	public static boolean logStatus;
	public static boolean crashStatus;
	public static boolean sessionStatus;
	public static boolean networkInSightsStatus;

	/**
	 * Limits deDuplicateQueue, not LogQueue.
	 */
	private int maxQueueSize    = 1000;
	private LogQueue  logQueue	= null;
	private NeloHttpTransport transport = null;
	public boolean localFileCheck = false;
	public boolean deDuplicate = true;
	/**
	 * Maps each dedup key to how many times it repeated after its first appearance.
	 */
	private HashMap <String, Integer> deDuplicateQueue = null;
	public int fetchTime = 0;
	public boolean networkInsightInit = false;
	public boolean networkInsightReady = false;
	public static boolean Sending = false;
	/**
	 * startSendThread false means the one-time initialization phase. checkNetworkInsight false
	 * means the system queue is still being drained.
	 */
	public boolean startSendThread = false;
	public boolean checkNetworkInsight = false;

	private HttpsURLConnection httpsURLConnection = null;
	private HttpURLConnection httpURLConnection = null;
	private NeloNetworkInsight networkInsight = null;

	public LogSendThread(LogQueue logQueue, NeloHttpTransport transport, String sessionID)
	{
		this.logQueue     = logQueue;
		this.transport    = transport;
        this.deDuplicateQueue = new HashMap<String, Integer>();
        // transport.neloHandle must already be set, because the insight object is built from it.
        networkInsight = new NeloNetworkInsight(this.transport.neloHandle, this.transport, sessionID);
	}
	
	/**
	 * sort by comparator
	 */
	public static List sortByValue(final HashMap<String, Integer> map)
	{
		List<String> list = new ArrayList<String>();
		list.addAll(map.keySet());

		Collections.sort(list,new Comparator() {
			public int compare(Object o1,Object o2) {
				Object v1 = map.get(o1);
				Object v2 = map.get(o2);
 
				return ((Comparable) v1).compareTo(v2);
			}
		});

		return list;
	}

	/**
	 * 입력받은 키(로그 메세지와 로그레벨, 로그타입의 조합)의 빈도수(등장 횟수를 리턴함)
	 * @param key 로그 메세지와 로그레벨, 로그타입의 조합
	 */
	public int getLastFrequentCount(String key)
	{
		if(deDuplicateQueue == null || key.isEmpty())
			return 0;

		int frequentCount = 0;
		try
		{
			if(deDuplicateQueue.containsKey(key))
			{
				frequentCount = deDuplicateQueue.get(key);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "[LogSendThread] getLastFrequentCount error occur : " + e);
		}

		return frequentCount;
	}

	/**
	 * 현재 중복조회 큐의 사이즈
	 */
	public int getCurrentSize()
	{
		if(deDuplicateQueue == null)
			return 0;

		return deDuplicateQueue.size();
	}

	/**
	 * 큐의 수정(추가 또는 앞에서 반 삭제) 특정 키의 빈도수를 즉, 등장 횟수(frequency)를 지정함
	 * @param key 로그 메세지와 로그레벨, 로그타입의 조합
	 * @param frequency 반영할 빈도 수
	 */
	public void setKeyandValue(String key, int frequency)
	{
		int currentSize = getCurrentSize();
		if(deDuplicateQueue == null || key.isEmpty())
			return;

		for (String a : deDuplicateQueue.keySet())
		{
			int value = deDuplicateQueue.get(a);
		}

		if(currentSize < maxQueueSize)
		{
			if(frequency != 0)
			{
				deDuplicateQueue.remove(key);
				deDuplicateQueue.put(key, frequency);
			}
			else
			{
				deDuplicateQueue.put(key, frequency);
			}
		}
		else
		{
			//중복횟수를 기준으로 오름차순 정렬
			List<String> keySetList = sortByValue(deDuplicateQueue);
			Iterator<String> keyList = keySetList.iterator();

			int deleteCount = deDuplicateQueue.size();
			List<String> deleteList = new ArrayList<String>();

			for(int i=0; i<deleteCount/2; i++)
			{
				deleteList.add(keyList.next());
			}

			for(int i=0; i<deleteList.size(); i++)
			{
				deDuplicateQueue.remove(deleteList.get(i));
			}

			if(deDuplicateQueue.size() < maxQueueSize)
			{
				deDuplicateQueue.put(key, frequency);
			}
			else
			{
				deDuplicateQueue.clear();
				deDuplicateQueue.put(key, frequency);
			}

			for (String a : deDuplicateQueue.keySet())
			{
				int value = deDuplicateQueue.get(a);
			}
		}
	}

	/**
	 * key값이 현재 큐에 있는지 체크
	 * @param key 로그 메세지와 로그레벨, 로그타입의 조합
	 */
	public boolean isContainKey(String key)
	{
		// An empty key reports as present. With dedup on, such an event is therefore never sent,
		// and setKeyandValue does not record it.
		if(deDuplicateQueue == null || key.isEmpty())
			return true;

		return deDuplicateQueue.containsKey(key);
	}

	public void setDuplicate(boolean duplicate)
	{
		this.deDuplicate = duplicate;
	}

	public boolean checkDuplicate(NeloEvent event)
	{
		// Concatenating a null field yields the text "null", so the key is never null. Example:
		// body "a", level "b", type "c" gives the key "abc".
		String key = event.body + event.logLevel + event.logType;
		if(key != null)
		{
			// A first sighting is stored with count 0 and sent. Each later sighting increments the
			// count and is held back until the key is evicted.
			if(isContainKey(key) == false)
			{
				//큐에 해당 메세지 타입이 없으면 해당 메세지가 중복된 이력이 없어서 메세지 빈도수(등장 횟수)는 0값을 가짐
				int frequentCount = getLastFrequentCount(key);
				setKeyandValue(key, frequentCount);
				return true;
			}
			else
			{
				//큐에 해당 메세지 타입이 중복된 값으로 있으면 해당 메세지가 중복된 횟수를 기록 1증가 시켜서 모니터링 가능하게 함
				int frequentCount = getLastFrequentCount(key);
				frequentCount++;
				setKeyandValue(key, frequentCount);
				return false;
			}
		}

		return false;
	}

	public boolean checkSendCondition(NeloEvent event)
	{
		try
		{
			boolean isSend = false;
			// CRASH and HANDLED events pass when crashStatus is set, and SESSION events when
			// sessionStatus is set. Anything else needs logStatus. Example: a CRASH event with
			// crashStatus false and logStatus true goes through the dedup check like a plain log.
			if( ((event.logType.equals("HANDLED") || event.logType.equals("CRASH")) && crashStatus) || (event.logType.equals("SESSION") && sessionStatus) )
			{
				isSend = true;
			}
			else
			{
				if(logStatus)
				{
					if(deDuplicate)
					{
						isSend = checkDuplicate(event);
					}
					else
					{
						isSend = true;
					}
				}
			}

			return isSend;
		}
		catch(Exception e)
		{
			// Any exception, such as a null logType, counts as "do not send".
			Log.e(TAG, "[LogSendThread] checkSendCondition error occur : " + e);
		}

		return false;
	}

	public void update()
	{
		// The sleep comes before the blocking get, which limits live sending to about two events
		// per second.
		SystemClock.sleep(500);
		NeloEvent event = logQueue.get();
		if(checkSendCondition(event))
		{
			transport.sendNeloEvent(event);
		}
	}

	public void run()
	{
		while(true)
		{
			if(startSendThread)
			{
				if(checkNetworkInsight)
				{
					update();
				}
				else
				{
					// drain events restored from local files before normal sending
					if(logQueue.sysSize() == 0)
					{
						// The flag is set once the system queue empties and is never cleared in
						// this class. Events replayed later would stay unsent.
						checkNetworkInsight = true;
					}
					else
					{
						NeloEvent event = logQueue.sysGet();
						// Replayed events skip checkSendCondition and deduplication.
						transport.sendNeloEvent(event);
					}
				}
			}
			else
			{
				networkInsight.initService();
				networkInsight.get_performance_list();

				// The switches are read only after get_performance_list has run.
				crashStatus   = networkInsight.crashStatus;
				sessionStatus = networkInsight.sessionStatus;
				logStatus     = networkInsight.logStatus;

				try
				{
					// Constructing FileHandler here sets its static paths and queue before
					// fileRead uses them.
					FileHandler handler = new FileHandler(transport.neloHandle.context, logQueue, transport.neloHandle.host);
					handler.fileRead(transport.neloHandle);
				}
				catch(Exception e)
				{
					Log.e(TAG, "[File] load from file error occur : " + e.getMessage());
				}

				networkInsight.start();

				SystemClock.sleep(2000);

				// Set only after the 2 s pause. This class never resets it, so the initialization
				// branch runs once.
				startSendThread = true;
			}
		}
	}
}
