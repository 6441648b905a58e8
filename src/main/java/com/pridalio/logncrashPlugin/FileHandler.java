/*
 * Stores serialized events in a text file that is only appended to, under the app's files
 * directory, and later replays them into LogQueue's system queue. Each entry is written followed
 * by a comma. When the tracked size reaches FileMaxSize, the file is renamed to a backup named
 * with a seconds timestamp. fileRead lists every file in the directory, including backups.
 * onFileRead parses each one as a JSON array and rebuilds a NeloHandle and NeloEvent for each
 * object. Every non-empty file it read is then deleted. dirPath, filePath, logQueue and
 * currentHost are static, so the most recently constructed instance sets them for all instances.
 */
package com.pridalio.logncrashPlugin;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileHandler
{
	private static final String TAG = "LOGNCRASH";
	public static final String SAVEFILEPATH = "logncrash";
	public static final String SAVEFILE = "lnc_log.txt";
	public static String dirPath = "";
	private static String filePath = "";
	/**
	 * 2097152 = 2 × 1024 × 1024. It is compared against CurrentFileSize, not against the file's
	 * length on disk.
	 */
	public static final int FileMaxSize = 2097152;
	public static final int FileMaxCount = 10;
	/**
	 * Both counters are re-read from disk at the start of each fileWrite, so their values do not
	 * depend on which instance wrote last.
	 */
	public static int CurrentFileSize = 0;
	public static int CurrentFileCount = 0;
	private static LogQueue logQueue;
	public static String currentHost = "";

	public boolean isCreate = false;
	public boolean isMaximumFileCount = false;

	FileHandler(Context context, LogQueue logQueue, String host)
	{
        // The queue and host are stored before createFileStorage runs, because onFileRead later
        // reads them through these statics.
        FileHandler.logQueue = logQueue;
		FileHandler.currentHost = host;

		createFileStorage(context);
	}

	boolean createFileStorage(Context context)
	{
		if(isMaximumFileCount)
			return false;

		boolean result = false;
		// The directory used is internal, but it is only set up when external storage reports
		// MEDIA_MOUNTED. Otherwise dirPath and filePath keep whatever value they had before.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			dirPath = context.getFilesDir().getAbsolutePath()+File.separator + SAVEFILEPATH;
			File file = new File(dirPath);
			filePath = dirPath + File.separator + SAVEFILE;
			// An existing directory returns false; only a fresh mkdirs returns true.
			if(isFileExist(file))
				return result;

			if (file.mkdirs())
			{
				result = true;
			}
		}
        return result;
	}

	/**
	 * Appends one entry and may rotate the file. Example: the file is 2097100 bytes and log is 60
	 * chars. 2097100 + 60 + 1 = 2097161 ≥ 2097152, so the file is renamed to lnc_log_<seconds>.txt
	 * and the next write creates a fresh lnc_log.txt.
	 */
	boolean fileWrite(String log)
	{
		if(log == null)
			return false;

		File dirFile = new File(dirPath);
		File saveFile = new File(filePath);
		if(saveFile.exists() == false)
		{
			saveFile = makeFile(dirFile, filePath);
			if(saveFile == null)
				return false;
		}

		CurrentFileSize = (int)saveFile.length();
		CurrentFileCount = fileCount();

		FileOutputStream fos = null;
		try
		{
			// The true flag opens in append mode, so earlier entries are kept and each call only
			// adds text.
			fos = new FileOutputStream(saveFile,true);
			OutputStreamWriter out = new OutputStreamWriter(fos);
			out.append(log+",");
			out.flush();
			out.close();
			fos.close();
		}
		catch (Throwable t)
		{
			Log.e(TAG, "Could not parse malformed JSON");
			if(fos != null)
				try { fos.close(); } catch (IOException e) { }
			return false;
		}

		// The +1 accounts for the comma written after the entry. This is a char count added to the
		// byte length read from disk.
		CurrentFileSize = CurrentFileSize+log.length()+1;
		if(CurrentFileSize >= FileMaxSize)
		{
			// rotate the full log file into a timestamped backup
			CurrentFileCount++;
			CurrentFileSize = 0;
			File backupFile = new File(dirPath + File.separator + "lnc_log_" + this.getCurrentTimeStamp() + ".txt");
			// A backup with the same seconds timestamp is deleted first so renameTo can take that
			// name.
			if(backupFile.exists())
				fileDelete(backupFile);

			fileRename(saveFile, backupFile);
			// CurrentFileCount is the number of files before rotation, plus one. Example: 9 files
			// present gives 10, which sets isMaximumFileCount. Only a later createFileStorage call
			// on this same instance reads that flag.
			if(CurrentFileCount >= FileMaxCount)
			{
				isMaximumFileCount = true;
			}
		}

		return true;
	}

	/**
	 * Returns null when dirFile is not a directory or createNewFile throws. fileWrite then gives
	 * up without writing.
	 */
	private File makeFile(File dirFile, String filePath)
	{
		File file = null;
		if(dirFile.isDirectory())
		{
			file = new File(filePath);
			if(file.exists() == false)
			{ 
				try
				{
					file.createNewFile();
				} catch (IOException e)
				{
					return null;
				}
			}
		}
		return file;
	}

	/**
	 * Replays every file in the directory, backups included, and deletes each one whose events
	 * were queued; a re-send that fails is cached again.
	 */
	boolean fileRead(NeloHandle handle)
	{
		String[] list = getList(new File(dirPath));
		// A missing directory means there is nothing to replay, and the method still reports true.
		if(list == null)
			return true;
		for(int i=0; i < list.length; i++)
		{
			// Each file is deleted only when onFileRead returns true. That happens for any file
			// that exists and could be read with non-empty content, even if its JSON then failed
			// to parse.
			if(this.onFileRead(handle, dirPath + File.separator + list[i]))
				fileDelete(new File(dirPath + File.separator + list[i]));
		}
		return true;
	}

	int fileCount()
	{
		String[] list = getList(new File(dirPath));
		return list.length;
	}

    boolean onFileRead(NeloHandle handle, String filePath)
	{
	    File file = new File(filePath);
		if (file.exists() != true)
		{
			Log.e(TAG, "onFileRead Failed : " + filePath);
			return false;
		}

		String readBuffer;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			// The buffer is sized to the file length and filled by a single read call.
			byte[] buf = new byte[(int)file.length()];
			fis.read(buf);
			readBuffer = new String(buf);
			fis.close();
		} catch(Throwable t)
		{
			if(fis != null)
				try { fis.close(); } catch (IOException e) { }
			return false;
		}

		int size = readBuffer.length();
		// An empty file returns false, so fileRead leaves it in place.
		if(size == 0)
			return false;

		// entries are stored comma-terminated; drop the trailing comma and wrap as a JSON array
		String parsingBuffer = "[" + readBuffer.substring(0, readBuffer.length()-1) + "]";
		try
		{
			JSONArray jArray = new JSONArray(parsingBuffer);
			for(int i=0;i<jArray.length();i++)
			{
				JSONObject sObject = jArray.optJSONObject(i);
				Iterator<String> itr = sObject.keys();

				NeloHandle loghandle   = new NeloHandle();
				HashMap<String, String> customfields = new HashMap<String, String>();
				String tempbody = "";
				String logLevel = "";
				String key = "";
				String value = "";

				// reportServer and reportPort are not written by NeloEventToJSONString, so they
				// are taken from the caller's handle.
				loghandle.reportServer = handle.reportServer;
				loghandle.reportPort = handle.reportPort;
				while(itr.hasNext())
				{
					key = itr.next();
					value = sObject.getString(key);

					if (key.equals("logVersion"))
					{
						loghandle.logVersion = value;
					}
					else if (key.equals("UserID"))
					{
						loghandle.userId = value;
					}
					else if (key.equals("SessionID"))
					{
						loghandle.sessionID = value;
					}
					else if (key.equals("DeviceID"))
					{
						loghandle.deviceID = value;
					}
					else if (key.equals("projectName"))
					{
						loghandle.projectName = value;
					}
					else if (key.equals("projectVersion"))
					{
						loghandle.projectVersion = value;
					}
					else if (key.equals("logType"))
					{
						loghandle.logType = value;
					}
					else if (key.equals("logSource"))
					{
						loghandle.logSource = value;
					}
					else if (key.equals("NetworkType"))
					{
						loghandle.networkType = value;
					}
					else if (key.equals("host"))
					{
						// The stored host value is ignored. The host given to the constructor is
						// used when it is non-empty; otherwise loghandle.host stays null.
						if(currentHost != null && currentHost.equals("") == false)
						{
							loghandle.host = currentHost;
						}
					}
					else if (key.equals("SdkVersion"))
					{
						loghandle.sdkVersion = value;
					}
					else if (key.equals("DeviceModel"))
					{
						loghandle.deviceModel = value;
					}
					else if (key.equals("Platform"))
					{
						loghandle.platform = value;
					}
					else if (key.equals("SymMethod"))
					{
						loghandle.symMethod = value;
					}
					else if (key.equals("CrashStyle"))
					{
						loghandle.crashStyle = value;
					}
					else if (key.equals("CountryCode"))
					{
						loghandle.countryCode = value;
					}
					else if (key.equals("Carrier"))
					{
						loghandle.carrier = value;
					}
					else if (key.equals("sendTime"))
					{
						long currentTime = System.currentTimeMillis();
						loghandle.sendTime = String.valueOf(currentTime);
					}
					else if(key.equals("body"))
					{
						tempbody = value;
					}
					else if(key.equals("logLevel"))
					{
						logLevel = value;
					}
					else
					{
						// Unknown keys become custom fields. NeloEventToJSONString writes them
						// back as top-level keys, so they survive another round trip.
						customfields.put(key, value);
					}
				}

				// The NeloEvent constructor also sets loghandle.sendTime to the current time.
				NeloEvent event = new NeloEvent(tempbody, logLevel, loghandle.logType, loghandle.logSource, loghandle, loghandle.sessionID);
				for (Map.Entry<String, String> ele : customfields.entrySet()) 
				{
					event.putCustomMessage(ele.getKey(), ele.getValue());
				}

				// sysPut places replayed events in the separate system queue, which LogSendThread
				// sends before any live events.
				logQueue.sysPut(event);
			}
		}
		catch (Throwable t)
		{
			Log.e(TAG, "Could not parse malformed JSON");
		}

		return true;
	}

	private String[] getList(File directories)
	{
		if(directories == null || directories.exists() == false)
			return null;
		
		return directories.list();
	}

	boolean fileRename(File file, File newFile)
	{
		if(file == null || file.exists() == false)
			return false;
		
		// The result of renameTo is not checked. True means only that the source existed.
		file.renameTo(newFile);
		return true;
	}

	String getCurrentTimeStamp()
	{
		// Whole seconds since the epoch, as decimal text.
		return "" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
	}

	boolean fileDelete(File file)
	{
		if(file == null || file.exists() == false)
			return false;

		file.delete();

		return true;
	}

	boolean isFileExist(File file)
	{
		if(file == null || file.exists() == false)
			return false;

		return true;
	}

	int GetCurrentFileSize()
	{
		return CurrentFileSize;
	}

	int GetCurrentFileCount()
	{
		return CurrentFileCount;
	}

	int GetMaxSize()
	{
		return FileMaxSize;
	}
}
