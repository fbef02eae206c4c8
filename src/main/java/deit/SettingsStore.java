/*
 * Singleton that holds app settings in one JsonObject, read from and written to "settings.json" as
 * UTF-8 text. Each setter changes one key and saves the whole object at once, and getters fall
 * back to defaults when a key is absent.
 */
package deit;

import java.io.IOException;

/*
 * Settings store persisted as JSON
 */

public final class SettingsStore {

	private static SettingsStore instance = null;
	private JsonObject store = new JsonObject();
	
	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	public final void load() {
		try {
			// If the file is missing or cannot be read or parsed, the exception is logged and the
			// current store stays in place, which at start is empty.
			if (Storage.getInstance().exists("settings.json") == true) {
				this.store = new JsonObject(new String(Storage.getInstance().read("settings.json"), "UTF-8"));
			}
		} catch (Exception e) {
			Log.warn(e);
			// skip
		}
	}
	
	public final void save() {
		try {
			// encode data
			Storage.getInstance().write("settings.json", this.store.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Log.error(e);
		}
	}
	
	// put integer value (and update)
	private void putInt(String name, int v) {
		// The value is written and then saved at once; if putInt throws, the save is skipped.
		try {
			this.store.putInt(name, v);
			this.save();
		} catch (AppException e) {
			// skip
		}
	}
	
	/*
	 * last version
	 */

	public final String getLastVersion() {
		return this.store.optString("lastVer", "0.31");
	}
	
	public final void setLastVersion(String v) {
		try {
			this.store.put("lastVer", v);
			this.save();
		} catch (AppException e) {
			// skip
		}
	}
	
	/*
	 * last view
	 */
	
	public final int getLastView() {
		return this.store.optInt("lastView", 0);
	}
	
	public final void setLastView(int v) {
		this.putInt("lastView", v);
	}
	
	/*
	 * last article id
	 */
	
	public final int getLastAid() {
		return this.store.optInt("lastAid", 0);
	}
	
	public final void setLastAid(int v) {
		this.putInt("lastAid", v);
	}
	
	/*
	 * Gzip
	 */
	public final void setGzip(boolean v) {
		try {
			this.store.putBoolean("gzip", v);
			this.save();
		} catch (AppException e) {
			// skip
		}
	}
	
}
