package com.fentevel.upload;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;

import com.fentevel.DataManager;
import com.fentevel.cdn.CDNLib;
import com.fentevel.data.UploadCCSData;
import com.fentevel.data.UploadContentData;
import com.fentevel.data.UploadData;
import com.fentevel.data.UploadThumbData;
import com.fentevel.network.NetworkUserServiceByJSON;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton upload queue. A job offered to uploadQueue (status 30) is analysed, searched, gets its
 * thumbnails and subtitle registered and its push policy set, and goes on to pushQueue at status
 * 35; from there the file is sent through the CDN and registered with the post (39). A failed
 * step sets its error code and status 40. Every change is told to each handler set here by a
 * message whose what is the job's status and whose obj is the job.
 */
public class UploadManager {
	private static final int POLL_MS = 500;
	private static final int THUMB_COUNT = 5;

	private static UploadManager sInstance = null;
	private static final ArrayList<UploadData> sUploadList = new ArrayList<UploadData>();

	public LinkedBlockingQueue<UploadData> uploadQueue = new LinkedBlockingQueue<UploadData>();
	public LinkedBlockingQueue<UploadData> pushQueue = new LinkedBlockingQueue<UploadData>();

	public Handler checkingUploadStatusHandler_Home = null;
	public Handler checkingUploadStatusHandler_Me = null;
	public Handler checkingUploadStatusHandler_Post2 = null;
	public Handler menuHandler = null;
	public Handler refreshProgressUIHandler = null;

	public static synchronized UploadManager getInstance() {
		if (sInstance == null) {
			sInstance = new UploadManager();
		}
		return sInstance;
	}

	private UploadManager() {
		startWorker(uploadQueue, false);
		startWorker(pushQueue, true);
	}

	/**
	 * The manager's own list, not a copy; it lives as long as the process.
	 */
	public static ArrayList<UploadData> getUploadList() {
		return sUploadList;
	}

	public void addUploadList(UploadData data) {
		synchronized (sUploadList) {
			sUploadList.add(data);
		}
		notifyHandlers(data);
	}

	public void removeUploadList(UploadData data) {
		synchronized (sUploadList) {
			sUploadList.remove(data);
		}
		notifyHandlers(data);
	}

	public int getUploadCount() {
		return sUploadList.size();
	}

	private void notifyHandlers(UploadData data) {
		int status = data.getUploadContentData().getFileUploadStatus();
		Handler[] handlers = { checkingUploadStatusHandler_Home, checkingUploadStatusHandler_Me,
				checkingUploadStatusHandler_Post2, menuHandler, refreshProgressUIHandler };
		for (Handler h : handlers) {
			if (h != null) {
				h.obtainMessage(status, data).sendToTarget();
			}
		}
	}

	private void setStatus(UploadData data, int status) {
		data.getUploadContentData().setFileUploadStatus(status);
		notifyHandlers(data);
	}

	/**
	 * One thread per queue, so one job is analysed while another is sent. A job deleted
	 * (isAvail false) is skipped, and is not marked failed when its step stops.
	 */
	private void startWorker(final LinkedBlockingQueue<UploadData> queue, final boolean push) {
		Thread t = new Thread() {
			@Override
			public void run() {
				while (true) {
					UploadData data;
					try {
						data = queue.take();
					} catch (InterruptedException e) {
						return;
					}
					if (!data.getIsAvail()) {
						continue;
					}
					int err = push ? send(data) : prepare(data);
					if (err != UploadContentData.ERR_UPLOAD_OK && data.getIsAvail()) {
						data.getUploadContentData().setErrorCode(err);
						setStatus(data, UploadContentData.Failed);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Status 30 to 35. err always holds the code of the step under way, so an exception fails
	 * that step.
	 */
	private int prepare(UploadData data) {
		UploadContentData cd = data.getUploadContentData();
		int err = UploadContentData.ERR_UPLOAD_GET_CONTENT_FILE_ID;
		try {
			CDNLib lib = CDNLib.getInstance();
			NetworkUserServiceByJSON json = NetworkUserServiceByJSON.getInstance();
			cd.setAccessToken(DataManager.getInstance().getAccessToken());
			if (cd.getFileTotalSize() <= 0) {
				cd.setFileTotalSize(new File(cd.getFilePath()).length());
			}

			// analysis: the content id, then the storage id once the CDN has read the file
			setStatus(data, UploadContentData.Analizing);
			String contentId = lib.CDNContentID(cd.getFilePath());
			int handle = contentId.length() > 0 ? lib.CDNAnalyze(contentId) : -1;
			data.setCdnHandle(handle);
			int pct = handle < 0 ? -1 : 0;
			while (pct >= 0 && pct < 100 && data.getIsAvail()) {
				cd.setAnalPercentage(pct);
				notifyHandlers(data);
				Thread.sleep(POLL_MS);
				pct = lib.CDNAnalyzeStatus(handle);
			}
			String fileId = pct == 100 ? lib.CDNID(handle) : "";
			if (fileId.length() == 0) {
				return err;
			}
			cd.setAnalPercentage(100);
			cd.setFileID(fileId);

			err = UploadContentData.ERR_UPLOAD_GET_CONTENT_SUBTITLE_ID;
			boolean hasSubtitle = new File(cd.getSubtitlePath()).isFile();
			if (hasSubtitle) {
				cd.setSubtitleID(lib.CDNContentID(cd.getSubtitlePath()));
				if (cd.getSubtitleID().length() == 0) {
					return err;
				}
			}

			// file handling: search for the same content already on the CDN
			err = UploadContentData.ERR_UPLOAD_CCS_SEARCH;
			setStatus(data, UploadContentData.FileHandling);
			JSONObject ftp = json.getFtpServer();
			int found = lib.ccsSearch(contentId, ftp.optString("FTPServer"));
			if (found < 0) {
				return err;
			}
			UploadCCSData ccs = new UploadCCSData(lib.ccsGetSearchId(), lib.ccsGetMasterId(),
					lib.ccsGetMasterContentId(), lib.ccsGetWorkingTime(), found, found > 0);
			data.setUploadCCSData(ccs);

			// thumbnails: frames spread over a video, or the album art that came with a track
			err = UploadContentData.ERR_UPLOAD_SAVE_THUMB_FILE;
			if (!data.getIsAvail()) {
				return UploadContentData.ERR_UPLOAD_OK;
			}
			cd.setThumbExtractStatus(0);
			cd.setThumbRegistStatus(0);
			setStatus(data, UploadContentData.ThumbExtracting);
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			if ("video".equals(cd.getFileMediaType())) {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(cd.getFilePath());
					long us = cd.getFileDuration() * 1000;
					for (int i = 0; i < THUMB_COUNT; i++) {
						Bitmap b = mmr.getFrameAtTime(us * (2 * i + 1) / (2 * THUMB_COUNT));
						if (b != null) {
							bitmaps.add(b);
						}
					}
				} finally {
					mmr.release();
				}
				if (bitmaps.isEmpty()) {
					return err;
				}
			} else {
				for (UploadThumbData t : cd.getUploadThumbDataArrayList()) {
					if (t.getBitmap() != null) {
						bitmaps.add(t.getBitmap());
					}
				}
			}
			File dir = new File(Environment.getExternalStorageDirectory(), "PlayTogether");
			dir.mkdirs();
			ArrayList<UploadThumbData> thumbs = new ArrayList<UploadThumbData>();
			for (int i = 0; i < bitmaps.size(); i++) {
				err = UploadContentData.ERR_UPLOAD_SAVE_THUMB_FILE;
				Bitmap b = bitmaps.get(i);
				File tmp = new File(dir, cd.getUuID() + "_" + i + ".tmp");
				File jpg = new File(dir, cd.getUuID() + "_" + i + ".jpg");
				FileOutputStream out = new FileOutputStream(tmp);
				boolean saved = b.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				if (!saved) {
					return err;
				}
				err = UploadContentData.ERR_UPLOAD_SAVE_THUMB_RENAME;
				jpg.delete();
				if (!tmp.renameTo(jpg)) {
					return err;
				}
				thumbs.add(new UploadThumbData(b, "", b.getWidth(), b.getHeight(), jpg.getAbsolutePath()));
				cd.setThumbExtractStatus(i + 1);
				notifyHandlers(data);
			}
			cd.clearUploadThumbDataArrayList();
			cd.setUploadThumbDataArrayList(thumbs);

			err = UploadContentData.ERR_UPLOAD_WEBSERVICE_REGIST_THUMB;
			setStatus(data, UploadContentData.ThumbRegistering);
			for (int i = 0; i < thumbs.size(); i++) {
				String ret = json.uploadRegisterPicture22(thumbs.get(i).getThumbFilePath(), cd.getShootUid(), fileId);
				String pictureId = new JSONObject(ret).getString("PictureID").trim();
				if (pictureId.length() == 0) {
					return err;
				}
				thumbs.get(i).setID(pictureId);
				cd.setThumbRegistStatus(i + 1);
				notifyHandlers(data);
			}

			err = UploadContentData.ERR_UPLOAD_WEBSERVICE_REGIST_SUBTITLE;
			if (hasSubtitle) {
				if (cd.getSongLyric().length() > 0) {
					if (!isOk(json.uploadRegisterLyric2(cd.getSubtitleID(), cd.getSubtitleName(), fileId, cd.getShootUid(), cd.getSongLyric()))) {
						return err;
					}
				} else if (!isOk(new JSONObject(json.uploadRegisterSubtitleV22(cd.getSubtitlePath(), cd.getSubtitleID(), fileId, cd.getShootUid())))) {
					return err;
				}
			}

			err = UploadContentData.ERR_UPLOAD_WEBSERVICE_PUSH_POLICY;
			JSONObject policy = ccs.getIsCCS()
					? json.uploadPushPolicyV2(fileId, ccs.getMasterContentID(), ccs.getMasterID(), ccs.getSearchID(), ccs.getCcsTime(), cd.getFileName())
					: json.uploadPushPolicy(fileId);
			if (!isOk(policy)) {
				return err;
			}
			if (data.getIsAvail()) {
				setStatus(data, UploadContentData.UploadReady);
				pushQueue.offer(data);
			}
			return UploadContentData.ERR_UPLOAD_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return err;
		}
	}

	/**
	 * Status 35 to 39. Content the CCS search found already on the CDN is not sent again
	 * (status 36); any other goes up through the analysed handle (status 37).
	 */
	private int send(UploadData data) {
		UploadContentData cd = data.getUploadContentData();
		UploadCCSData ccs = data.getUploadCCSData();
		int err = UploadContentData.ERR_UPLOAD_CDN_PUSH;
		try {
			if (ccs.getIsCCS()) {
				setStatus(data, UploadContentData.FakeUploading);
			} else {
				CDNLib lib = CDNLib.getInstance();
				int handle = data.getCdnHandle();
				cd.setPercentage(0);
				cd.setFileUploadSize(0);
				setStatus(data, UploadContentData.Uploding);
				int pct = lib.CDNUploadStart(handle) < 0 ? -1 : 0;
				while (pct >= 0 && pct < 100 && data.getIsAvail()) {
					cd.setPercentage(pct);
					cd.setFileUploadSize(lib.CDNUploadBytes(handle));
					notifyHandlers(data);
					Thread.sleep(POLL_MS);
					pct = lib.CDNUploadPercent(handle);
				}
				if (pct < 100 || lib.CDNUploadEnd(handle) < 0) {
					return err;
				}
			}
			cd.setPercentage(100);
			cd.setFileUploadSize(cd.getFileTotalSize());
			if (!data.getIsAvail()) {
				return UploadContentData.ERR_UPLOAD_OK;
			}

			err = UploadContentData.ERR_UPLOAD_WEBSERVICE_SHOOT;
			setStatus(data, UploadContentData.Registering);
			NetworkUserServiceByJSON json = NetworkUserServiceByJSON.getInstance();
			StringBuilder thumbIds = new StringBuilder();
			for (UploadThumbData t : cd.getUploadThumbDataArrayList()) {
				thumbIds.append(thumbIds.length() > 0 ? "," : "").append(t.getID());
			}
			if (!isOk(json.uploadShootFileV22(cd.getFileID(), cd.getShootUid(), thumbIds.toString(), cd.getFileName(),
					cd.getFileWidth(), cd.getFileHeight(), cd.getFileTotalSize(), cd.getOpnSect(), cd.getShootKind(),
					cd.getArtist(), cd.getSongTitle(), cd.getAlbum(), cd.getAccessToken()))) {
				return err;
			}

			err = UploadContentData.ERR_UPLOAD_WEBSERVICE_NOTIFYCACHESTAUTS;
			if (!isOk(json.uploadNotifyCacheStatus(cd.getFileID(), 1, ccs.getMasterContentID()))) {
				return err;
			}
			cd.setErrorCode(UploadContentData.ERR_UPLOAD_OK);
			setStatus(data, UploadContentData.Success);
			return UploadContentData.ERR_UPLOAD_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return err;
		}
	}

	/**
	 * Code 1 in ReturnValue, or returnValue as some endpoints spell it.
	 */
	private static boolean isOk(JSONObject json) {
		if (json == null) {
			return false;
		}
		JSONObject ret = json.optJSONObject("ReturnValue");
		if (ret == null) {
			ret = json.optJSONObject("returnValue");
		}
		return ret != null && ret.optInt("Code") == 1;
	}
}
