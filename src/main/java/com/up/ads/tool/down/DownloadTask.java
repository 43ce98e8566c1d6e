/*
 * Runs one resumable download of request.url into request.savepath and reports progress, failure
 * and success through request.processCallback. startAsync builds a DownloadInfo on the executor,
 * either splitting a new file into segments or restoring saved ones, and startThreads then runs
 * one DownloadThread per unfinished segment. Those threads call back into onProgress and
 * onSegmentDone, which update and save the DownloadInfo state and end the run. The executor field
 * must be assigned before startAsync or doStart, and the listener field, if set, is told through
 * onDownEnd when a run finishes.
 */
package com.up.ads.tool.down;

import java.io.File;
import java.util.Vector;

public class DownloadTask implements DownloadListener {
	private File saveFile;
	private DownloadInfo info;
	/**
	 * startThreads replaces this vector with a new one, and abort cancels and clears it.
	 */
	private Vector<DownloadThread> threads = new Vector<DownloadThread>();
	/**
	 * Once set by abort, onProgress and onSegmentDone ignore any further callbacks from threads
	 * that are still running.
	 */
	private boolean stopped;

	/**
	 * Makes onSegmentDone act only on the first result of each run; doStart and startAsync clear
	 * it.
	 */
	private boolean ended;

	private long totalSize = 0, downloadedSize = 0;

	private long startTime;
	/**
	 * Counts only the bytes received since resetTimer, so the speed leaves out bytes restored from
	 * an earlier run.
	 */
	private long sessionBytes;

	protected ResQuest request;

	protected TaskExecutor executor;
	protected NetworkDownloadListener listener;

	private void notifyProgress(long downloadedSize, long totalSize,
			long speed) {
		if (request != null) {
			DownQueue.DownCallback callback = request.processCallback;
			if (callback != null) {
				callback.onReceive(downloadedSize, totalSize, speed);
			}
		}
	}


	protected void notifyFail(Exception e,int errorCode) {
		if (request != null) {
			DownQueue.DownCallback callback = request.processCallback;
			if (callback != null) {
				callback.onDownFail(e,errorCode, request);
			}
		}
	}

	private void notifySuccess() {
		if (request != null) {
			DownQueue.DownCallback callback = request.processCallback;
			if (callback != null) {
				callback.onDownSuccess(request);
			}
		}
	}

	private void resetTimer() {
		startTime = System.currentTimeMillis();
		sessionBytes = 0;
	}


	/**
	 * With cancel true, the saved state and the partial file are deleted; with false, the state is
	 * saved so a later doStart can resume. Clearing lastReportTime starts the one-second save
	 * timer afresh.
	 */
	private void abort(boolean cancel) {
		if (threads != null) {
			stopped = true;
			for (DownloadThread loader : threads) {
				loader.cancel();
			}
			if(info != null) {
				lastReportTime = 0;
				if (cancel) {
					info.remove();
					if (saveFile != null && saveFile.exists()) {
						saveFile.delete();
					}
				} else info.save();
			}
			threads.clear();
		}
	}

	protected void pause() {
		abort(false);
	}

	public DownloadTask(ResQuest request) {
		this.request = request;
		stopped = false;
	}


	void startAsync() {
		executor.execute(new Runnable() {
			@Override
			public void run() {

				stopped = false;
				ended = false;

				info = new DownloadInfo(request.url, request.savepath);
				downloadedSize = 0;

				// When nothing is saved, the size comes from the request and the segments are
				// saved before any thread starts. Otherwise the saved sizes are reused.
				if (!info.loaded) {
					try {
						totalSize = request.fileSize;
						resetTimer();
						notifyProgress(downloadedSize, totalSize,0);
						createSegments(totalSize);

						lastReportTime = 0;
						info.save();

						startThreads();

					} catch (Throwable e) {
						e.printStackTrace();
						notifyFail(new Exception(e),1002);
					}
				}else{
					try {
						totalSize = info.getTotalSize();
						downloadedSize = info.getDownloadedSize();

						// A saved download that is already complete reports success without
						// starting any threads.
						if(info.isComplete()){
							info.remove();

							notifySuccess();
							if(listener != null) listener.onDownEnd();
							return;
						}

						resetTimer();
						notifyProgress(downloadedSize,totalSize,0);
						startThreads();

					}catch (Throwable e) {
						e.printStackTrace();
						notifyFail(new Exception(e),1002);
					}
				}

			}
		});
	}

	/**
	 * Reuses the DownloadInfo kept from an earlier run, as after pause, and only builds a new one
	 * through startAsync when none exists. Errors report code 1001 here and 1002 inside
	 * startAsync.
	 */
	void doStart() {
		try {
			stopped = false;
			ended = false;
			if(info != null){
				if(info.isComplete()){
					info.remove();

					notifySuccess();
					if(listener != null)listener.onDownEnd();
				}else {
					totalSize = info.getTotalSize();
					downloadedSize = info.getDownloadedSize();

					resetTimer();
					notifyProgress(downloadedSize, totalSize, 0);
					startThreads();
				}
			}else{
				startAsync();
			}

		} catch (Throwable e) {
			e.printStackTrace();
			notifyFail(new Exception(e),1001);
		}

	}

	private void startThreads() {
		String filePath = request.savepath;
		saveFile = new File(filePath);
		// Creates the missing parent folders so the threads can write the file.
		if (!saveFile.exists()) {
			if(!saveFile.getParentFile().exists()) {
				saveFile.getParentFile().mkdirs();
			}
		}

		int numSegs = info.getSegmentCount();
		if (numSegs > 0) {
			Vector<DownloadThread> loaders = new Vector<DownloadThread>();
			for (int i = 0; i < numSegs; ++i) {
				DownloadSegment seg = info.getSegment(i);
				// Segments with no bytes left, where end minus current is zero or less, get no
				// thread.
				if ((seg.end - seg.current) > 0) {
					DownloadThread loader = new DownloadThread(request.url, seg, saveFile,true);
					loader.setListener(this);
					loaders.add(loader);

				}
			}
			// Threads are submitted last segment first.
			for(int i = loaders.size() -1;i >= 0; i--) executor.execute(loaders.get(i));
			threads = loaders;
		}

	}

	/**
	 * Uses a single segment, so the whole file becomes segment 0 from 0 to size-1; for example,
	 * size 1000 gives 0..999.
	 */
	private void createSegments(long size) {
		info.setFileSize(size);
		long segSize =  size / (1) ;
		long start = 0, end = 0;
		for (int ii = 0; ii < 1; ++ii) {
			if (ii < (1) - 1) {
				end = start + segSize - 1;
			} else {
				end = size - 1;
			}
			info.addSegment(start, end, ii);
			start +=segSize;
		}
	}

	/**
	 * Static, so this one timer is shared by every DownloadTask and limits info.save to about once
	 * per second across all of them.
	 */
	private static long lastReportTime;
	private static boolean sChecked;
	@Override
	public synchronized void onProgress(long count, int id) {
		try {
			if (stopped) return;

			DownQueue.DownCallback callback =  request.processCallback;
			if(info != null){
				info.updateProgress(count,id);
				downloadedSize = info.getDownloadedSize();
				if(lastReportTime == 0){
					lastReportTime = System.currentTimeMillis();
				}else{
					long delt = (System.currentTimeMillis() - lastReportTime);
					if(delt >= 1000){

						lastReportTime = System.currentTimeMillis();
						info.save();
					}
				}
				long speed = 0;
				sessionBytes += count;
				if (startTime > 0) {
					long timeElapsed = System.currentTimeMillis() - startTime;
					// Speed is in bytes per second; for example, 500000 session bytes after 2000
					// ms gives 250000.
					speed = (sessionBytes * 1000) / timeElapsed;
				} else {
					startTime = System.currentTimeMillis();
				}
				if(callback != null)callback.onReceive(downloadedSize, totalSize,speed);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onSegmentDone(boolean success, Exception e, int responseCode, DownloadSegment segment, long tag) {
		if(ended) return;
		if(stopped) return;
		if(!success){                        //有分段请求失败
			ended = true;
			info.save();
			pause();
			notifyFail(e,responseCode);
			// The listener is told of the end after a failure only while the listener reports a
			// network connection.
			if(isNetworkAvailable()){
				if(listener != null) listener.onDownEnd();
			}
		}else{
			// The first successful segment is treated as the end of the whole download, which
			// matches the single segment made by createSegments.
			info.isComplete();
			ended =  true;
			info.remove();

			notifySuccess();
			if(listener != null) listener.onDownEnd();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Returns true when no listener is set.
	 */
	public boolean isNetworkAvailable() {
		if (listener != null) {
			return listener.isNetConnected();
		}
		return true;

	}

	/**
	 * Pauses first, so progress is saved, then drops the executor, so the task cannot start again
	 * until a new executor is set.
	 */
	protected void release() {
		try {
			pause();
			this.listener = null;
			this.executor = null;
			this.info = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
