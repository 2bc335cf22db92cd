/*
 * Pairs an internal directory with an external one that share the same relative layout, and
 * creates both when constructed. initialize must run first: it fixes the two app roots and builds
 * the app storage under folder. If the external root does not exist, it falls back to an
 * ExtStorage folder under the internal files dir. Corporation and user storages sit under Cor/<id>
 * and Usr/<id> beneath those roots, not under folder, and become current only when a caller sets
 * them.
 */
package android.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Storage {
	private String internalPath;
	private String externalPath;
	
	/**
	 * Private, so instances come only from initialize, the static factories and createSubStorage.
	 */
	private Storage(String internalPath, String externalPath)
	{
		this.internalPath = internalPath;
		File file = new File(this.internalPath);
		if(!file.exists())
			file.mkdirs();
		
		this.externalPath = externalPath;
		file = new File(this.externalPath);
		if(!file.exists())
			file.mkdirs();
	}
	
	public Storage createSubStorage(String path) {
		return new Storage(StorageUtility.combinePath(internalPath, path), 
				StorageUtility.combinePath(externalPath, path));
	}
	
	/**
	 * The get*Path methods only join paths, while the build*Path methods also create the
	 * directory.
	 */
	public String getInternalPath(String path) {
		return StorageUtility.combinePath(internalPath, path);
	}
	
	public String getInteranlTempPath() {
		return buildInternalPath("Temp/");
	}
	
	public String getExternalTempPath() {
		return buildExternalPath("Temp/");
	}
	
	/**
	 * The joined path is always created as a directory, so it must not name a file.
	 */
	public String buildInternalPath(String path) {
		String fullPath = getInternalPath(path);
		
		File file = new File(fullPath);
		if(!file.exists() || !file.isDirectory())
			file.mkdirs();
		
		return fullPath;
	}

	public String getExternalPath(String path) {
		return StorageUtility.combinePath(externalPath, path);
	}
	public String buildExternalPath(String path) {
		String fullPath = getExternalPath(path);
		
		File file = new File(fullPath);
		if(!file.exists() || !file.isDirectory())
			file.mkdirs();
		
		return fullPath;
	}

	private static String appInternalRoot;
	private static String appExternalRoot;
	
	private static Storage appStorage;
	private static Storage corporationStorage;
	private static Storage userStorage;
	
	public static boolean initialize(Context currentContext, String folder) {
		return initialize(currentContext, folder, true);
	}
	
	public static boolean initialize(Context currentContext, String folder, boolean useFallbackLocation) {
		appInternalRoot = currentContext.getApplicationContext().getFilesDir().getAbsolutePath();
		File externalRoot = Environment.getExternalStorageDirectory();
		if(externalRoot.exists()) {
			appExternalRoot = externalRoot.getAbsolutePath();
		} else {
			// When fallback is off and there is no external root, nothing is assigned and false is
			// returned.
			if(!useFallbackLocation)
				return false;
			
			appExternalRoot = StorageUtility.combinePath(appInternalRoot, "ExtStorage");
		}
		
		appStorage = new Storage(StorageUtility.combinePath(appInternalRoot, folder)
				, StorageUtility.combinePath(appExternalRoot, folder));
		
		return true;
	}
	
	public static Storage getAppStorage() {
		return appStorage;
	}
	
	public static Storage getCurrentCorporationStorage() {
		return corporationStorage;
	}
	
	public static void setCurrentCorporationStorage(Storage corporationStorage) {
		Storage.corporationStorage = corporationStorage;
	}
	
	public static Storage getCurrentUserStorage() {
		return userStorage;
	}
	
	public static void setCurrentUserStorage(Storage userStorage) {
		Storage.userStorage = userStorage;
	}
	
	/**
	 * Depends on the roots set by initialize, and the new directories are created at once.
	 */
	public static Storage createCorporationStorage(Guid id) {
		String path = "Cor/" + id.toString();
		
		return new Storage(StorageUtility.combinePath(appInternalRoot, path), 
				StorageUtility.combinePath(appExternalRoot, path));
	}
	
	public static Storage createUserStorage(Guid id) {
		String path = "Usr/" + id.toString();
		
		return new Storage(StorageUtility.combinePath(appInternalRoot, path), 
				StorageUtility.combinePath(appExternalRoot, path));
	}
}
