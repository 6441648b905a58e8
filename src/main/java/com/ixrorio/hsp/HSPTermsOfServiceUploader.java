/*
 * Keeps members' terms-of-service answers in a JSON file in the app's files directory and uploads
 * them to the HSP mashup service, while getTermsOfService reads the current answers back
 * asynchronously. A set call first merges the new answers into the file under the member number.
 * Then, once a member is logged in, it sends each stored member's list with a blocking request and
 * rewrites the file without the entries that were accepted. Entries stored under a member number
 * below 1 are moved under the logged-in member when executeDelayedRequest is called without data.
 * The set and delayed paths do their file and upload work on the HSPThreadPoolManager pool inside
 * one block synchronized on sLock, so runs from different calls do not overlap.
 */
package com.ixrorio.hsp;

import XDR.XDRException;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTermsOfService;
import com.ixrorio.hsp.xdr.hsp13.request.TermsOfService;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTermsOfService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HSPTermsOfServiceUploader {
	private static final String TAG = HSPTermsOfServiceUploader.class.getSimpleName();
	
	/**
	 * Zero-length array used only as a monitor. Java monitors are reentrant, so the write and
	 * delete helpers can lock it again while executeDelayedRequest already holds it.
	 */
	private static final Object[] sLock = new Object[0];
	
	/**
	 * Size limit in bytes (500 × 1024 = 512000); when the existing file is larger,
	 * writeTermsDataFileSync skips the write.
	 */
	private static final int sMaxDumpFileSize = 500 * 1024;
	private static final String sTermsDataFileName = "hsptermsofservice.json";
	
	/**
	 * Server status for a member number the server rejects. updateToServerSync counts it as
	 * success, so that member's entry is dropped from the file instead of being retried.
	 */
	private static final int HSP_SERVER_STATUS_CODE_INVALID_SNO = 1310822;
	
	private HSPTermsOfServiceUploader() {}
	
	/**
	 * Holder class: the instance is created when Singleton is first touched, which happens on the
	 * first getInstance call.
	 */
	private static class Singleton {
		public static final HSPTermsOfServiceUploader instance = new HSPTermsOfServiceUploader();
	}
	
	private static synchronized HSPTermsOfServiceUploader getInstance() {
		return HSPTermsOfServiceUploader.Singleton.instance;
	}
	
	/**
	 * Sends a read request (isGetter true) for the given member without touching the local file.
	 * The reply arrives on uiResHandler; when callback is null the reply is only logged.
	 */
	public static void getTermsOfService(long memberNo, final HSPUtil.HSPTermsOfServiceCB callback) {
		Log.d(TAG, "getTermsOfService");
		
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] resParam) {
				Log.d(TAG, "onReceive().result : " + result);
				
				if(callback != null) {
					if(result.isSuccess()) {
						AnsTermsOfService ansMsg = new AnsTermsOfService();
						MashupMessageUtil.load(ansMsg, resParam);
						// A transport success can still carry a non-zero server status; that case
						// is reported as code 4116 with the server status and a null list.
						if(ansMsg.header.status == 0) {
							List<HSPTermsOfService> responseList = getHSPTermsListFromResponse(ansMsg);
							
							callback.onReceive(responseList, result);
						} else {
							callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, ansMsg.header.status));
						}
					} else {
						callback.onReceive(null, result);
					}
				}
			}
		};
		
		ReqTermsOfService reqMsg = new ReqTermsOfService();
		
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = memberNo;
		reqMsg.isGetter = true;
		
		MashupMessageUtil.request(reqMsg, uiResHandler);
	}
	
	/**
	 * Returns at once; the merge into the file and the upload run on the pool, and callback is
	 * answered from there.
	 */
	public static void setTermsOfService(long memberNo, List<HSPTermsOfService> termsList, final HSPUtil.HSPTermsOfServiceCB callback) {
		Log.d(TAG, "setTermsOfService()");
		
		HSPTermsOfServiceUploader.getInstance().executeDelayedRequest(memberNo, termsList, callback);
	}
	
	/**
	 * Uploads what is already in the file without adding new data. Before that, answers stored
	 * under a member number below 1 are moved to the logged-in member.
	 */
	public static void executeDelayedRequest(HSPUtil.HSPTermsOfServiceCB callback) {
		HSPTermsOfServiceUploader.getInstance().executeDelayedRequest(null, null, callback);
	}
	
	/**
	 * On the delayed path memberNo and termsList are both null. This selects
	 * updateNotLoggedInDataSync instead of a merge, and a null memberNo matches no file key in the
	 * loop below.
	 */
	private void executeDelayedRequest(final Long memberNo, final List<HSPTermsOfService> termsList, final HSPUtil.HSPTermsOfServiceCB callback) {
		HSPThreadPoolManager.execute(new Runnable(){
			@Override
			public void run() {
				// Holding sLock for the whole run keeps the read, upload and rewrite of the file
				// from interleaving with another call's run.
				synchronized (sLock) {
				if(memberNo != null && termsList != null) {
					// Add parameter data
					HSPTermsOfServiceUploader.getInstance().updateTermsDataFileSync(memberNo, termsList);
				} else {
					// Not exist parameter data
					HSPTermsOfServiceUploader.getInstance().updateNotLoggedInDataSync();
				}
				
				// With no logged-in member the data stays only in the file, and the upload waits
				// for a later call.
				if(HSPCore.getInstance().getMemberNo() < 1) {
					if(callback != null) {
						callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4105, "Data will be sent to server automatically after log in"));
					}
					
					return;
				}
				
				Map<Long, List<HSPTermsOfService>> termsMap = null;
				Map<Long, List<HSPTermsOfService>> failedTermsMap = null;
				try {
					termsMap = HSPTermsOfServiceUploader.this.readTermsDataFileSync();
					
					// Copy of every entry read. Entries leave it as they upload, so it holds
					// whatever has not yet been accepted.
					failedTermsMap = new HashMap<Long, List<HSPTermsOfService>>();
					failedTermsMap.putAll(termsMap);
				} catch(Exception e) {
					e.printStackTrace();
					Log.w(TAG, "Exception : " + e.getMessage());
					
					if(callback != null) {
						callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "Exception : " + e.getMessage()));
					}
					
					return;
				}
				
				boolean isSuccess = true;
				// The callback goes to the request of the given member; otherwise it reports the overall result
				HSPUtil.HSPTermsOfServiceCB pendingCallback = callback;
				HSPUtil.HSPTermsOfServiceCB tempCallback = null;
				// Worked routing: with memberNo 7 and file keys {3, 7}, key 3 is sent with no
				// callback and key 7 with the caller's. This also clears pendingCallback, so no
				// overall result follows. With memberNo null no key matches, and the caller gets
				// the overall result.
				for(Long mbrNo : termsMap.keySet()) {
					if(mbrNo.equals(memberNo)) {
						tempCallback = pendingCallback;
						pendingCallback = null;
					} else {
						tempCallback = null;
					}
					
					List<HSPTermsOfService> termsList = termsMap.get(mbrNo);
					// Blocks on the network; a false result leaves the entry in failedTermsMap and
					// thus in every later rewrite of the file.
					boolean result = HSPTermsOfServiceUploader.getInstance().updateToServerSync(mbrNo, termsList, tempCallback);
					
					// After each success the file is replaced by failedTermsMap. That map still
					// holds the entries not yet processed, so the file left after each success
					// lacks only the entries already accepted.
					if(result) {
						failedTermsMap.remove(mbrNo);
						
						// Short pauses separate deletion from rewrite and one upload from the
						// next; an interrupt is only logged and the loop continues.
						try{ Thread.sleep(100); }
						catch (InterruptedException e) {
							e.printStackTrace();
							Log.w(TAG, e.getMessage());
						}
						
						HSPTermsOfServiceUploader.getInstance().deleteTermsDataFileSync();
						
						try{ Thread.sleep(100); }
						catch (InterruptedException e) {
							e.printStackTrace();
							Log.w(TAG, e.getMessage());
						}

						String jsonString = makeJsonString(failedTermsMap);
						HSPTermsOfServiceUploader.getInstance().writeTermsDataFileSync(jsonString);
					} else {
						isSuccess = false;
					}
					
					try{ Thread.sleep(200); }
					catch (InterruptedException e) {
						e.printStackTrace();
						Log.w(TAG, e.getMessage());
					}
				}
				
				// Reached with a callback only when the caller's member was not among the keys.
				// isSuccess is false if any upload in the loop returned false; with an empty file
				// the loop does not run and success is reported.
				if(pendingCallback != null) {
					if(isSuccess) {
						pendingCallback.onReceive(null, HSPResult.getSuccessResult("HSPSERVICE"));
					} else {
						pendingCallback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "There is failed list : " + sTermsDataFileName));
					}
				}
				}
			}
		});
	}
	
	/**
	 * Returns true when the server accepted the list or rejected the member number. It returns
	 * false on any other status, a timeout, an exception or an empty list, and callback, if given,
	 * gets the specific result. The caller uses the boolean to decide whether the entry leaves the
	 * file.
	 */
	private boolean updateToServerSync(long memberNo, List<HSPTermsOfService> termsList, HSPUtil.HSPTermsOfServiceCB callback) {
		boolean isSuccess = false;

		Log.d(TAG, "updateToServerSync("+memberNo+")");
		StringBuilder stringBuilder = new StringBuilder("ReqTermsOfService(");
		
		List<TermsOfService> reqDataList = new ArrayList<TermsOfService>();
		boolean isFirstNode = true;
		for(HSPTermsOfService termsItem : termsList) {
			TermsOfService newTerms = new TermsOfService();

			// Items without a category are dropped from the request.
			if(TextUtils.isEmpty(termsItem.category)) {
				Log.w(TAG, "The category is empty in the input list.");
				continue;
			}
			
			// An unknown category only produces a warning log; the item is still sent.
			checkInputCategory(termsItem.category);
			
			// Overwrite to request data
			newTerms.category = termsItem.category;
			// The request carries answers as "Y" or "N" text; the log line built here reads e.g.
			// "ReqTermsOfService(A : Y, B : N)".
			newTerms.answer = termsItem.answer ? "Y":"N";

			if(isFirstNode) {
				isFirstNode = false;
			} else {
				stringBuilder.append(", ");
			}

			stringBuilder.append(newTerms.category).append(" : ").append(newTerms.answer);
			
			reqDataList.add(newTerms);
		}
		stringBuilder.append(")");
		Log.v(TAG, stringBuilder.toString());
		
		// If every item lacked a category, nothing is sent, and false keeps the entry in the file.
		if(reqDataList.size() < 1) {
			Log.w(TAG, "Input parameter is not exist");
			
			if(callback != null) {
				callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "Input parameter is not exist"));
			}
			
			return false;
		}
		
		ReqTermsOfService reqMsg = new ReqTermsOfService();

		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = memberNo;
		reqMsg.isGetter = false;
		
		reqMsg.tosList.addAll(reqDataList);
		
		try {
			// Save() can throw IOException or XDRException, caught below. A null reply is treated
			// as a timeout and reported as code 4098.
			byte[] resultByte = HSPMashupService.requestSync(reqMsg.Save());//Receiving Data
			if(resultByte != null) {
				// Check response value

				AnsTermsOfService ans = new AnsTermsOfService();
				MashupMessageUtil.load(ans, resultByte);
				if (ans.header.status == 0) {
					if(callback != null) {
						callback.onReceive(getHSPTermsListFromResponse(ans), HSPResult.getSuccessResult("HSPSERVICE"));
					}

					isSuccess = true;
				} else if(ans.header.status == HSP_SERVER_STATUS_CODE_INVALID_SNO) {
					Log.w(TAG, "Failed to update terms data to the HSP server. Given SNO("+memberNo+") is not valid. So the SNO will be ignored.");
					String statusMsg = "Failed to update terms data to the HSP server. Given SNO("+memberNo+") is not valid. So the SNO will be ignored.";
					if(callback != null) {
						callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4099, ans.header.status, statusMsg));
					}

					isSuccess = true;
				} else {
					// Any other status is reported as code 4115 with the server status, and
					// isSuccess stays false, so the entry is sent again on a later call.
					Log.w(TAG, "Failed to request mashup service. AnsHeader.status : " + ans.header.status);

					if(callback != null) {
						callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4115, ans.header.status, "Failed to request mashup service."));
					}
				}
			} else {
				isSuccess = false;

				Log.w(TAG, "Timeout occurred when request mashup service.");

				if(callback != null) {
					callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4098, "Timeout occurred when request mashup service."));
				}
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.w(TAG, "SocketTimeoutException occurred when request mashup service : " + e.getMessage());

			if(callback != null) {
				callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4098, "SocketTimeoutException occurred when request mashup service : " + e.getMessage()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.w(TAG, "IOException occurred when reqMsg.Save() : " + e.getMessage());

			if(callback != null) {
				callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "IOException occurred when request mashup service : " + e.getMessage()));
			}
		} catch (XDRException e) {
			e.printStackTrace();
			Log.w(TAG, "XDRException occurred when reqMsg.Save() : " + e.getMessage());

			if(callback != null) {
				callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "XDRException occurred when request mashup service : " + e.getMessage()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "An exception occurred when request mashup service : " + e.getMessage());

			if(callback != null) {
				callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "An exception occurred when request mashup service : " + e.getMessage()));
			}
		}
		
		return isSuccess;
	}

	/**
	 * Converts the server's list into HSPTermsOfService objects. It skips entries with an empty
	 * category and copies both dates unchanged.
	 */
	private static List<HSPTermsOfService> getHSPTermsListFromResponse(AnsTermsOfService response) {
		List<com.ixrorio.hsp.xdr.hsp13.response.TermsOfService> hsp13List = new ArrayList<com.ixrorio.hsp.xdr.hsp13.response.TermsOfService>(response.tosList);
		List<HSPTermsOfService> hspTosList = new ArrayList<HSPTermsOfService>();
		
		StringBuilder stringBuilder = new StringBuilder("getHSPTermsListFromResponse() : ");
		boolean isFirstNode = true;
		for(com.ixrorio.hsp.xdr.hsp13.response.TermsOfService hsp13Item : hsp13List) {
			if(TextUtils.isEmpty(hsp13Item.category)) {
				continue;
			}
			
			HSPTermsOfService hspItem = new HSPTermsOfService();
			hspItem.category = hsp13Item.category;
			// Only "Y" in either case gives true: "y" gives true, while "N", an empty string or
			// null gives false.
			hspItem.answer = (!TextUtils.isEmpty(hsp13Item.answer) && hsp13Item.answer.equalsIgnoreCase("Y")) ? true:false;
			hspItem.firstDate = hsp13Item.firstDate;
			hspItem.modDate = hsp13Item.modDate;
			
			if(isFirstNode) {
				isFirstNode = false;
			} else {
				stringBuilder.append(", ");
			}

			stringBuilder.append(hsp13Item.category).append(" : (");
			stringBuilder.append(hsp13Item.answer).append(", ");
			stringBuilder.append(hsp13Item.firstDate).append(", ");
			stringBuilder.append(hsp13Item.modDate).append(")");
			
			hspTosList.add(hspItem);
		}
		stringBuilder.append("]");
		Log.v(TAG, stringBuilder.toString());
		
		return hspTosList;
	}
	
	/**
	 * The check is delegated to HSPUtil.containsStringInClass with the HSPTermsOfService class
	 * name; a false result logs a warning.
	 */
	private static boolean checkInputCategory(String category) {
		Log.d(TAG, "checkInputCategory("+category+")");
		
		if(!HSPUtil.containsStringInClass("com.ixrorio.hsp.HSPTermsOfService", category)) {
			Log.w(TAG, "The input category '" + category + "' is not defined in HSPTermsOfService.");
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds one JSON object keyed by member number text, each value an array of items, e.g.
	 * {"7":[{"category":"A","answer":true}]}. Items without a category are left out, empty dates
	 * are omitted, and any exception gives null.
	 */
	private static String makeJsonString(Map<Long, List<HSPTermsOfService>> termsMap) {
		String jsonString = null;
		
		try {
			JSONObject fileJson = new JSONObject();
			
			for(Long memberNo : termsMap.keySet()) {
				JSONArray termsArray = new JSONArray();
				
				List<HSPTermsOfService> tempList = termsMap.get(memberNo);
				for(HSPTermsOfService termsItem : tempList) {
					if(TextUtils.isEmpty(termsItem.category)) {
						continue;
					}
					
					JSONObject termsJson = new JSONObject();
					
					termsJson.put("category", termsItem.category);
					termsJson.put("answer", termsItem.answer);
					
					if(!TextUtils.isEmpty(termsItem.firstDate)) {
						termsJson.put("firstDate", termsItem.firstDate);
					}
					
					if(!TextUtils.isEmpty(termsItem.modDate)) {
						termsJson.put("modDate", termsItem.modDate);
					}
					
					termsArray.put(termsJson);
				}
				
				fileJson.put(memberNo.toString(), termsArray);
			}

			jsonString = fileJson.toString();
			Log.v(TAG, "makeJsonString : " + jsonString);
		} catch(Exception e) {
			return null;
		}
		
		return jsonString;
	}
	
	/**
	 * Appends jsonData plus a newline in MODE_APPEND mode; each caller deletes the file just
	 * before, so the new content replaces the old. Nothing is written when the existing file is
	 * over sMaxDumpFileSize.
	 */
	private void writeTermsDataFileSync(String jsonData){
		Log.d(TAG, "writeTermsDataFileSync("+jsonData+")");
		
		FileOutputStream fos = null;

		File file = new File(ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);

		Log.d(TAG, "file path:" + file.getAbsolutePath() + ", file size : " + file.length());
		
		if( file.length() > sMaxDumpFileSize ) {
			return;
		}
			
			
		// write log
		String logString = jsonData + "\n";
		
		Log.d(TAG, "save log:" + logString);
		
		synchronized (sLock) {
			try{
				fos = ResourceUtil.getContext().openFileOutput(sTermsDataFileName, Context.MODE_APPEND);
				
				fos.write(logString.getBytes());
				fos.close();
			}catch(Exception e) {
				Log.d(TAG,e.toString(),e);
			} finally {
				if(fos != null) {
					try { fos.close(); } catch(IOException e) {}
				}
			}
		}
	}

	/**
	 * Reads the file on the pool and discards both the result and any exception.
	 */
	private void readTermsDataFile() {
		Log.d(TAG, "readTermsDataFile");
		
		HSPThreadPoolManager.execute(new Runnable(){
			@Override
			public void run() {
				try {
					readTermsDataFileSync();
				} catch(Exception e) {
				}
			}
		});
	}
	
	/**
	 * Parses the file line by line, each line a JSON object mapping a member-number string to an
	 * array of items. An absent file gives an empty map. A line that is not valid JSON, or an I/O
	 * error, is logged and rethrown to the caller.
	 */
	private Map<Long, List<HSPTermsOfService>> readTermsDataFileSync() throws Exception {
		Log.d(TAG, "readTermsDataFileSync");
		Map<Long, List<HSPTermsOfService>> termsDataMap = new HashMap<Long, List<HSPTermsOfService>>();
		
		try {
			File file = new File(ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);

			if(file.isFile()) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				try {
				
				String tempReadString = reader.readLine();
				
				while(tempReadString != null) {
					Log.v(TAG, tempReadString);
					
					JSONObject jsonItemObject = new JSONObject(tempReadString);
					
					Iterator<String> keys = jsonItemObject.keys();
					if(keys.hasNext()) {
						String memberNoString = keys.next();
						try {
							Long memberNo = Long.parseLong(memberNoString);
							List<HSPTermsOfService> termsItemList = new ArrayList<HSPTermsOfService>();
							
							JSONArray termsArray = jsonItemObject.getJSONArray(memberNoString);
							StringBuilder stringBuilder = new StringBuilder(memberNo.toString());
							
							for(int i=0; i<termsArray.length(); i++) {
								JSONObject termsItemObject = termsArray.getJSONObject(i);
							
								// Items without "category" are skipped. answer, firstDate and
								// modDate are each optional and keep the values a new
								// HSPTermsOfService holds when absent.
								if(!termsItemObject.has("category")) {
									continue;
								}

								HSPTermsOfService item = new HSPTermsOfService();
								
								if(i == 0) {
									stringBuilder.append(" : [");
								} else {
									stringBuilder.append(", ");
								}

								if(termsItemObject.has("category")) {
									item.category = termsItemObject.getString("category");
									stringBuilder.append(item.category);
								}
								stringBuilder.append("(");
								if(termsItemObject.has("answer")) {
									item.answer = termsItemObject.getBoolean("answer");
									stringBuilder.append(item.answer);
								}
								stringBuilder.append(")");
								if(termsItemObject.has("firstDate")) {
									item.firstDate = termsItemObject.getString("firstDate");
								}
								if(termsItemObject.has("modDate")) {
									item.modDate = termsItemObject.getString("modDate");
								}
								
								termsItemList.add(item);
							}
							stringBuilder.append("]");
							Log.v(TAG, stringBuilder.toString());
							
							termsDataMap.put(memberNo, termsItemList);
						} catch(NumberFormatException e) {
							e.printStackTrace();
							Log.w(TAG, "Wrong memberNo ["+memberNoString+"] : " + e.getMessage());
							
							break;
						} catch(Exception e) {
							e.printStackTrace();
							Log.w(TAG, e.getMessage());
							
							break;
						}
					}
					
					tempReadString = reader.readLine();
				}
				
				} finally {
					reader.close();
				}
			} else {
				Log.d(TAG, file.getCanonicalPath() + " is not existed");
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
			
			throw e;
		}
		
		return termsDataMap;
	}
	
	/**
	 * Runs updateTermsDataFileSync on the pool.
	 */
	private void updateTermsDataFile(final long memberNo, final List<HSPTermsOfService> termsList) {
		Log.d(TAG, "updateTermsDataFile");
		
		HSPThreadPoolManager.execute(new Runnable(){
			@Override
			public void run() {
				updateTermsDataFileSync(memberNo, termsList);
			}
		});
	}
	
	/**
	 * Merges newTermsList into the stored list for memberNo by category, ignoring case. New items
	 * come first, and an old item survives only when no new item shares its category. Example:
	 * stored [A:Y, B:N] and new [a:N] give [a:N, B:N].
	 */
	private void updateTermsDataFileSync(final long memberNo, final List<HSPTermsOfService> newTermsList) {
		Log.d(TAG, "updateTermsDataFileSync");

		Map<Long, List<HSPTermsOfService>> termsDataMap = null;
		// An unreadable file is treated as empty, so the rewrite below keeps only this member's
		// merged list.
		try {
			termsDataMap = readTermsDataFileSync();
		} catch(Exception e) {
			termsDataMap = new HashMap<Long, List<HSPTermsOfService>>();
		}
		
		List<HSPTermsOfService> targetList = null;
		targetList = new ArrayList<HSPTermsOfService>();
		
		if(newTermsList != null && newTermsList.size() > 0) {
			targetList.addAll(newTermsList);
		}
		
		if(termsDataMap.containsKey(memberNo)) {
			List<HSPTermsOfService> oldTermsList = termsDataMap.get(memberNo);
			
			for(HSPTermsOfService oldItem : oldTermsList) {
				boolean isFind = false;
				
				for(HSPTermsOfService newItem : targetList) {
					if(newItem.category != null && oldItem.category != null && newItem.category.equalsIgnoreCase(oldItem.category)) {
						isFind = true;
						
						break;
					}
				}
				
				if(!isFind) {
					targetList.add(oldItem);
				}
			}
		}
		
		// With no new items and nothing stored, the member gets no entry at all.
		if(targetList.size() > 0) {
			termsDataMap.put(memberNo, targetList);
		}
		
		// Delete before write because writeTermsDataFileSync appends.
		deleteTermsDataFileSync();
		
		String jsonString = makeJsonString(termsDataMap);
		writeTermsDataFileSync(jsonString);
	}
	
	/**
	 * Acts only when a member is logged in. It takes the first key below 1 met in the map, moves
	 * its items under the logged-in member number and rewrites the file.
	 */
	private void updateNotLoggedInDataSync() {
		Log.d(TAG, "updateTermsDataFileSync");
		
		long memberNo = HSPCore.getInstance().getMemberNo();

		if(memberNo < 1) {
			return;
		}
		
		Map<Long, List<HSPTermsOfService>> termsDataMap = null;
		try {
			termsDataMap = readTermsDataFileSync();
		} catch(Exception e) {
			termsDataMap = new HashMap<Long, List<HSPTermsOfService>>();
		}
		
		Long targetMemberNo = null;
		for(Long tempMemberNo : termsDataMap.keySet()) {
			if(tempMemberNo < 1) {
				targetMemberNo = tempMemberNo;
				
				break;
			}
		}
		
		if(targetMemberNo != null) {
			List<HSPTermsOfService> targetList = new ArrayList<HSPTermsOfService>();

			targetList.addAll(termsDataMap.get(targetMemberNo));
			termsDataMap.remove(targetMemberNo);
			
			// When the member already has an entry, the file is first written without the moved
			// entry. The move then goes through updateTermsDataFileSync, so moved answers replace
			// stored ones of the same category: stored 7:[A:N, B:N] and moved [A:Y] give 7:[A:Y,
			// B:N].
			if(termsDataMap.containsKey(memberNo)) {
				deleteTermsDataFileSync();
				
				String jsonString = makeJsonString(termsDataMap);
				writeTermsDataFileSync(jsonString);

				updateTermsDataFileSync(memberNo, targetList);
				
				return;
			} else {
				// Otherwise the moved list becomes the member's list unchanged.
				termsDataMap.put(memberNo, targetList);
			}
		}
		
		// The file is rewritten even when nothing was moved.
		deleteTermsDataFileSync();
		
		String jsonString = makeJsonString(termsDataMap);
		writeTermsDataFileSync(jsonString);
	}
	
	/**
	 * Deletes the file under sLock; a missing file only makes the log show isDeleted as false.
	 */
	private void deleteTermsDataFileSync(){
		synchronized (sLock) {
			File file = new File(ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);
			
			boolean isDeleted = file.delete();

			Log.d(TAG, "file path:" + file.getAbsolutePath() + ", isDeleted : " + isDeleted);
		}
	}
	
}
