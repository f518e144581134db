/*
 * Builds the list of storage locations a capture can be saved to and tracks which one is current.
 * The constructor takes the primary external storage plus mount points read from /proc/mounts,
 * gives each a localized label, and keeps only the writable ones. Each kept location becomes a
 * Storage whose selection calls setCurrent. setCurrent creates the capture folder, notifies the
 * listener, checks free space and saves the chosen index, which setDefault reads back at the end
 * of construction. generatePath then builds capture file names inside the current folder.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.elnovel.common.settings.OnSettingsSelectListener;
import com.elnovel.common.settings.Storage;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.MimeType;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ErrorManager;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraIntents;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class StorageSettings extends BaseSettings<Storage> {

	/**
	 * The mount table is read line by line, and the second space-separated token of a matching
	 * line is taken as the mount point.
	 */
	private static final String MOUNTS_PATH = "/proc/mounts";
	private static final String STORAGE_FOLDER_MNT = "/mnt";
	private static final String STORAGE_FOLDER_MNT_ASEC = "/mnt/asec";
	private static final String STORAGE_FOLDER_MNT_OBB = "/mnt/obb";
	private static final String STORAGE_FOLDER_MNT_SECURE = "/mnt/secure";
	private static final String STORAGE_FOLDER_DEV_MAPPER = "/dev/mapper";
	private static final String STORAGE_FOLDER_DEV_BLOCK_VOLD = "/dev/block/vold";
	/**
	 * These filesystem and folder markers are plain substring tests against the whole mount line,
	 * not against a single field.
	 */
	private static final String STORAGE_FOLDER_VFAT = "vfat";
	private static final String STORAGE_FOLDER_TMPFS = "tmpfs";
	
	/**
	 * Appended to every mount point, so each Storage path and every path compared in getTask ends
	 * with this folder.
	 */
	private static final String DEFAULT_STORAGE_FOLDER = "/DCIM/ElnoVel";
	private static final String SMART_CAMERA_FILE_PREFIX = "/ElnoVel_";
	
	/**
	 * The STORAGE_* markers are tested by isExternal against the path in its original case; the
	 * STORAGE_PATH_* markers are tested by getStorage against the lowercased path.
	 */
	private static final String STORAGE_USB = "usb";
	private static final String STORAGE_EXTERNAL = "ext";
	private static final String STORAGE_PATH_SD = "sd";
	private static final String STORAGE_SDCARD="sdcard";
	
	private static final String STORAGE_PATH_CARD="card";
	private static final String STORAGE_PATH_USB = "usb";
	private static final String STORAGE_PATH_EXTERNAL = "external";
	/**
	 * Evaluated once, when the class loads, and compared to mount points by exact string equality.
	 */
	public static final String DEFAULT_STORAGE=Environment.getExternalStorageDirectory().getAbsolutePath();
	
	private boolean mHasAvailableSpace;

	public StorageSettings(OnCameraNotificationListener listener) {
		super(listener, R.string.CPSC_STORAGE_MENU_TITLE);

		// The map is keyed by mount path, so mounts that get the same label each keep an entry.
		// HashMap order is unspecified, so a saved index can point to another mount if the mounts
		// change.
		Map<String, String> storageList=getStorage(getStorageDirectories());
		
		// An entry is created for each writable storage device
		for (Map.Entry<String, String> item : storageList.entrySet()) {
			if (new File(item.getKey()).canWrite()) {
				// The same icon, chosen by getStorageIcon, fills all four icon slots, and the
				// label fills both name slots.
				mAvailableSettings.add(createStorage(item.getKey(), item.getValue(), item.getValue(), getStorageIcon(item.getKey()), getStorageIcon(item.getKey()), getStorageIcon(item.getKey()), getStorageIcon(item.getKey())));
			}
		}

		// With an empty list setDefault selects nothing, so mCurrent stays null and generatePath
		// returns null.
		setDefault();
	}

	/**
	 * The select listener captures this exact instance, so selecting it later calls setCurrent
	 * with an object that is in mAvailableSettings.
	 */
	private Storage createStorage(String path, String name, String nameCostanza, int resource, int resourceCostanza, int resourceCostanzaInactive, int resourceNewman) {
		final Storage storage = new Storage();
		storage.setName(name);
		storage.setResource(resource);
		// For example, "/mnt/sdcard" becomes "/mnt/sdcard/DCIM/ElnoVel".
		storage.setPath(path + DEFAULT_STORAGE_FOLDER);
		storage.setNameCostanza(nameCostanza);
		storage.setResourceCostanza(resourceCostanza);
		storage.setResourceCostanzaInactive(resourceCostanzaInactive);
		storage.setResourceNewman(resourceNewman);
		storage.setOnSettingsSelectListener(new OnSettingsSelectListener() {

			@Override
			public void onSelect() {
				setCurrent(storage);
			}
		});
		return storage;
	}
	
	 @SuppressLint("DefaultLocale")
	private Map<String, String> getStorage(ArrayList<String> storageList) {
        Map<String, String> storage=new HashMap<String, String>();
        boolean hasInternalStorage=false;
        if(storageList!=null){
	        final int size=storageList.size();
	        // Internal storage counts as present only when the primary path was listed and the
	        // platform reports it as not removable, which decides the label of ext/card paths.
	        hasInternalStorage=storageList.contains(DEFAULT_STORAGE) && !Environment.isExternalStorageRemovable() ;
	        for(int i=0;i<size;i++){
	        	String realName="";
	        	
	        	String name = storageList.get(i);
	        	String originalName=name;
	        	if(name!=null){
	        		// Only the matching uses the lowercased copy; the map key keeps the original
	        		// case so the later File checks see the real path.
	        		name=name.toLowerCase();
		            if(DEFAULT_STORAGE.equals(name)){
		                if(!Environment.isExternalStorageRemovable()){
		                	realName=CameraApp.getAppContext().getString(R.string.CPSC_STORAGE_DIALOG_INTERNAL_MEMORY);
		                }else{
		                	realName=CameraApp.getAppContext().getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD);
		                }
		            }else if(name.contains(STORAGE_EXTERNAL) && name.contains(STORAGE_PATH_CARD)){
		            	if(hasInternalStorage){
		            		realName=CameraApp.getAppContext().getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD);
		            	}else{
		            		realName=CameraApp.getAppContext().getString(R.string.CPSC_STORAGE_DIALOG_EXTERNAL_MEMORY);
		            	}
		            }else if(name.contains(STORAGE_PATH_SD) && name.contains(STORAGE_PATH_CARD)){
		            	realName=CameraApp.getAppContext().getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD);
		            }else if(name.contains(STORAGE_PATH_USB)){
		            	realName=CameraApp.getAppContext().getString(R.string.CPSC_STORAGE_DIALOG_EXTERNAL_MEMORY);
		            }else if(name.contains(STORAGE_PATH_EXTERNAL)){
		            	realName=CameraApp.getAppContext().getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD);
		            }else{
		            	// Unrecognized mount points are skipped
		            	continue;
		            }
	        	
	        	}
	            storage.put(originalName, realName);
	        }
        }
        return storage;
    }
	 /**
	  * Picks the SD-card icon when isExternal holds for the raw path, otherwise the internal icon.
	  */
	 private int getStorageIcon(String name){
		 int res=0;
		 if(isExternal(name)){
			 res=R.drawable.phone_icon_storage_sdcard;
		 }else{
			 res=R.drawable.phone_icon_storage_internal;
		 }
		 return res;
	 }
	 /**
	  * Case-sensitive tests: a path holding "usb" or "ext", or holding "sdcard" while not being
	  * the primary path, is external. When the primary storage is removable, every path is
	  * external.
	  */
	 private boolean isExternal(String name){
		 boolean isExternal=false;
		 if(name.contains(STORAGE_USB) 
				 || name.contains(STORAGE_EXTERNAL) 
				 || (name.contains(STORAGE_SDCARD) && (!name.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))) 
				 || Environment.isExternalStorageRemovable()){
			 isExternal=true;
		 }
		 return isExternal;
	 }
	 /**
	  * Asks the media scanner URI for its "volume" column; it reports running only when a first
	  * row exists with a non-null volume. A null cursor or an empty result gives false.
	  */
	 public boolean isMediaScannerRunning(){
		 boolean isRunning=false;
		 final Cursor cursor  = CameraApp.getAppContext().getContentResolver().query(
				    MediaStore.getMediaScannerUri(),
				    new String[] { "volume" },
				    null,
				    null,
				    " LIMIT 1");
		 if (cursor != null) {
		    if (cursor.moveToFirst()) {
		        String volume = cursor.getString(cursor.getColumnIndex("volume"));
		        if (volume != null) {
		        	isRunning=true;
		        }
		    }
		    cursor.close();
		}
		 return isRunning;
	 }
	 /**
	  * Returns the primary storage first (when mounted), then each distinct mount point from lines
	  * backed by /dev/block/vold that mention none of the excluded markers. For example,
	  * "/dev/block/vold/disk /mnt/extSd vfat rw" yields "/mnt/extSd". On an IOException, whatever
	  * was collected before it is returned.
	  */
	 private ArrayList<String> getStorageDirectories(){
		 final ArrayList<String> storageDirectories = new ArrayList<String>();
	     BufferedReader bufferedReader = null;
	     try {
	       bufferedReader = new BufferedReader(
	        		new FileReader(MOUNTS_PATH));
	       String state = Environment.getExternalStorageState();
	        // The primary path is added whether or not it appears in the mount table; the contains
	        // check below keeps it from being listed twice.
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            storageDirectories.add(DEFAULT_STORAGE);
	        }
	        String line;
	        while ((line = bufferedReader.readLine()) != null) {
	          
	            if (line.contains(STORAGE_FOLDER_VFAT) || line.contains(STORAGE_FOLDER_MNT)) {
	                StringTokenizer tokens = new StringTokenizer(line, " ");
	                tokens.nextToken(); //device
	                String mountPoint = tokens.nextToken(); //mount point
	                if(mountPoint!=null && line.contains(STORAGE_FOLDER_DEV_BLOCK_VOLD) 
	                		 && !line.contains(STORAGE_FOLDER_MNT_SECURE) 
	                		 && !line.contains(STORAGE_FOLDER_MNT_ASEC) 
	                		 && !line.contains(STORAGE_FOLDER_MNT_OBB)
	                		 && !line.contains(STORAGE_FOLDER_DEV_MAPPER)
	                		 && !line.contains(STORAGE_FOLDER_TMPFS)){
		                if (!storageDirectories.contains(mountPoint)) {
		                    storageDirectories.add(mountPoint);
		                }
	                }
	            }
	        }
	    } catch (IOException e) {
	       LogUtils.d(getClass().getSimpleName(), "Error reading mounted folders");
	    }finally{
	    	if(bufferedReader!=null){
	    		try {
					bufferedReader.close();
				} catch (IOException e) {
				}
	    	}
	    }
       return storageDirectories;
	 }
	 

	 /**
	  * Gives a name like ".../DCIM/ElnoVel/ElnoVel_<millis><extension>", or null when
	  * mimeType, the current storage or its path is missing. Two calls in the same millisecond
	  * give the same name.
	  */
	 public String generatePath(MimeType mimeType) {

		 String path = null;
		 if ((mimeType != null)&&(mCurrent!=null)&&(mCurrent.getPath()!=null)) {

			 File dir = getAndMakeDirIfNecessary(mCurrent.getPath());
			 path = dir.getAbsolutePath() + SMART_CAMERA_FILE_PREFIX + System.currentTimeMillis() + mimeType.getExtension();
		 }
		 return path;
	 }
	 
	 /**
	  * The result of mkdirs is not checked, so the File is returned whether or not the folder
	  * could be created.
	  */
	 private File getAndMakeDirIfNecessary(String path){
		 File dir = new File(path);
		 if (!dir.exists()) {
			 dir.mkdirs();
		 }
		 
		 return dir;
	 }

	@Override
	protected void setCurrent(Storage current) {
		if (current != null) {
			getAndMakeDirIfNecessary(current.getPath());
			mCurrent = current;
			if (mISettingsListener != null) {
				mISettingsListener.onCameraNotification(getNotification(), true, mCurrent);
			}
			checkAvailableSpace();
			// The saved index is the position in mAvailableSettings, which setDefault reads back.
			savePreference(R.string.key_settings_storage, mAvailableSettings.indexOf(mCurrent));
		}
	}

	@Override
	public Storage getCurrent() {
		return mCurrent;
	}

	@Override
	public ArrayList<Storage> getAvailable() {
		return mAvailableSettings;
	}

	/**
	 * A single location offers nothing to choose, so the menu is shown only for two or more.
	 */
	@Override
	public boolean isSupported() {

		return mAvailableSettings.size() > 1;
	}

	@Override
	public Runnable getTask(Bundle bundle) {
		// Matches against the full folder path, including the /DCIM/ElnoVel suffix, and
		// returns null if none matches.
		String storagePath = bundle.getString(CameraIntents.EXTRA_STORAGE);
		if (storagePath != null && mAvailableSettings != null) {
			for (final Storage storage : mAvailableSettings) {
				if (storage != null) {
					String path = storage.getPath();
					if (path != null && path.equals(storagePath)) {
						return new Runnable() {
							@Override
							public void run() {
								storage.select();
							}
						};
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads the saved index from the second element of the preference array. For example, a saved
	 * index of 2 with three entries restores the third; with only two entries, or with no
	 * preference, the first entry is chosen.
	 */
	@Override
	public void setDefault() {
		int[] preference = getPreference(R.string.key_settings_storage);
		int index = -1;
		if (preference != null && preference.length > 1) {
			index = preference[1];
		}
		if (mAvailableSettings != null) {
			if (index >= 0 && mAvailableSettings.size() > index) {
				setCurrent(mAvailableSettings.get(index));
			} else if (mAvailableSettings.size() > 0) {
				setCurrent(mAvailableSettings.get(0));
			}
		}
	}

	/**
	 * The threshold is strict: exactly 50 MB free counts as too little. Each call that fails also
	 * sends MEMORY_ERROR. With no current storage it returns false and sends nothing.
	 */
	public final boolean checkAvailableSpace(){
		
		boolean hasAvailableSpace = false;
		if (mCurrent != null) {

			// Require more than 50MB of free space
			if (ElnoVelUtils.getAvailableMB(mCurrent.getPath()) > 50) {
				hasAvailableSpace = true;
			} else {
				hasAvailableSpace = false;
			}

			if (!hasAvailableSpace) {
				ErrorManager.sendError(ErrorManager.ErrorCode.MEMORY_ERROR);
			}
		}

		return hasAvailableSpace;
	}

	@Override
	public int getNotification() {

		return CameraNotification.NOTIFICATION_SETTINGS_STORAGE_CHANGE;
	}
}
