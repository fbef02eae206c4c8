/*
 * Static, lazily loaded user settings, each saved in Storage under its own key. The traffic
 * counter is stored as an 8-byte long, the font indices, image quality, auto-load and text
 * compression as single bytes, and the list-images flag and image format as text. A field value of
 * -1 (or null for the format) means the value has not yet been read. The first getter call reads
 * the key, and if the key is missing or unreadable it writes a default and returns it. Setters
 * update the field and write to Storage at once, logging storage errors instead of throwing them.
 */
package deit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Класс для работы с настройками
 */
public final class Settings
{
	/**
	 * Total bytes counted across runs, loaded from the "traffic" key; -1 means it has not yet been
	 * loaded.
	 */
	private static long storedCounter = -1;
	/**
	 * Bytes counted since this process started; this value is never saved.
	 */
	private static long sessionCounter = 0;

	private static int listFontIndex = -1;
	private static int slideFontIndex = -1;
	private static int imageQualityIndex = -1;

	private static int autoLoadImages = -1;
	private static String imageFormat = null;

	private static int textCompression = -1;

	public static final long getStoredCounter()
	{
		if (Settings.storedCounter == -1)
		{
			long tmp = -1;
			try
			{
				if (Storage.getInstance().exists("traffic"))
				{
					byte[] data = Storage.getInstance().read("traffic");
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
					DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
					tmp = dataInputStream.readLong();
					byteArrayInputStream.close();
				}
			} catch (Exception e)
			{
				// Ошибка
				Log.error(e);
			}

			// A stored value of exactly -1 cannot be told apart from a missing key, so it is also
			// reset to 0.
			if (tmp == -1)
			{
				// Начальное значение
				saveCounter(0);
				// saveCounter has already set the field to 0, so later calls skip the read.
				return 0;
			}

			Settings.storedCounter = tmp;
		}

		return Settings.storedCounter;
	}

	public static long getSessionCounter()
	{
		return Settings.sessionCounter;
	}

	private static void saveCounter(long value)
	{
		Settings.storedCounter = value;
		try
		{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeLong(Settings.storedCounter);
			Storage.getInstance().write("traffic", byteArrayOutputStream.toByteArray());
			byteArrayOutputStream.close();
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final void addCounter(long size)
	{
		// The stored total is loaded first so the addition does not start from the -1 marker. For
		// example, a stored 500 plus a size of 20 becomes 520, and the total is written back on
		// every call.
		if (Settings.storedCounter == -1)
			getStoredCounter();

		Settings.storedCounter += size;
		Settings.sessionCounter += size;

		saveCounter(Settings.storedCounter);
	}

	public static final boolean isTextCompression()
	{
		if (Settings.textCompression == -1)
		{
			byte enabled = -1;
			try
			{
				// Only the first byte is read. Any value other than 1 reads as disabled, and a
				// stored -1 byte counts as missing.
				if (Storage.getInstance().exists("gzip"))
					enabled = Storage.getInstance().read("gzip")[0];
			} catch (Exception e)
			{
			}

			if (enabled == -1)
			{
				setTextCompression(true);
				return true;
			}

			Settings.textCompression = enabled;
		}

		return (Settings.textCompression == 1);
	}

	public static final void setTextCompression(boolean enabled)
	{
		Settings.textCompression = enabled ? 1 : 0;

		try
		{
			Storage.getInstance().write("gzip", new byte[]{(byte) Settings.textCompression});
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getTextFont()
	{
		// The index goes straight into the three size names, so a stored index outside 0 to 2
		// makes this throw ArrayIndexOutOfBoundsException; the list and slide font getters work
		// the same way.
		return getFontNames()[getTextFontIndex()];
	}

	/**
	 * Declared here beside its accessors; it defaults to index 1 when nothing is stored.
	 */
	private static int textFontIndex = -1;

	public static final int getTextFontIndex()
	{
		if (Settings.textFontIndex == -1)
		{
			byte index = -1;
			try
			{
				if (Storage.getInstance().exists("textFont"))
					index = Storage.getInstance().read("textFont")[0];
			} catch (Exception e)
			{
			}

			if (index == -1)
			{
				setTextFont(1);
				return 1;
			}

			Settings.textFontIndex = index;
		}

		return Settings.textFontIndex;
	}

	public static final void setTextFont(int value)
	{
		Settings.textFontIndex = value;

		try
		{
			// The index is narrowed to one byte, so only values from -128 to 127 survive a
			// restart, and -1 reads back as missing.
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("textFont", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}




	public static final String getListFont()
	{
		return getFontNames()[getListFontIndex()];
	}

	public static final int getListFontIndex()
	{
		if (Settings.listFontIndex == -1)
		{
			byte index = -1;
			try
			{
				if (Storage.getInstance().exists("listFont"))
					index = Storage.getInstance().read("listFont")[0];
			} catch (Exception e)
			{
			}

			// List text defaults to the smallest size, index 0, while the text and slide fonts
			// default to index 1.
			if (index == -1)
			{
				setListFont(0);
				return 0;
			}

			Settings.listFontIndex = index;
		}

		return Settings.listFontIndex;
	}

	public static final void setListFont(int value)
	{
		Settings.listFontIndex = value;

		try
		{
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("listFont", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final void setSlideFont(int value)
	{
		Settings.slideFontIndex = value;

		try
		{
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("slideFont", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getSlideFont()
	{
		return getFontNames()[getSlideFontIndex()];
	}

	public static final int getSlideFontIndex()
	{
		if (Settings.slideFontIndex == -1)
		{
			byte index = -1;
			try
			{
				if (Storage.getInstance().exists("slideFont"))
					index = Storage.getInstance().read("slideFont")[0];
			} catch (Exception e)
			{
			}

			if (index == -1)
			{
				setSlideFont(1);
				return 1;
			}

			Settings.slideFontIndex = index;
		}

		return Settings.slideFontIndex;
	}

	public static final void setImageQuality(int value)
	{
		Settings.imageQualityIndex = value;

		try
		{
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("imageQuality", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getImageQuality()
	{
		return getImageQualities()[getImageQualityIndex()];
	}

	public static final int getImageQualityIndex()
	{
		if (Settings.imageQualityIndex == -1)
		{
			byte index = -1;
			try
			{
				if (Storage.getInstance().exists("imageQuality"))
					index = Storage.getInstance().read("imageQuality")[0];
			} catch (Exception e)
			{
			}

			if (index == -1)
			{
				// The default quality index 2 selects the third of the four quality names.
				setImageQuality(2);
				return 2;
			}

			Settings.imageQualityIndex = index;
		}

		return Settings.imageQualityIndex;
	}

	/*
		Таблица имён размеров шрифта
	 */
	public static final String[] getFontNames() {
		return new String[] {
				"Мелкий",
				"Средний",
				"Крупный"
				};
	}

	public static final String[] getImageQualities()
	{
		return new String[] { "Низкое", "Среднее", "Высокое", "Наилучшее" };
	}

	public static final boolean isAutoLoadImages()
	{
		if (Settings.autoLoadImages == -1)
		{
			byte enabled = -1;
			try
			{
				if (Storage.getInstance().exists("autoLoad"))
					enabled = Storage.getInstance().read("autoLoad")[0];
			} catch (Exception e)
			{
			}

			if (enabled == -1)
			{
				// Auto-loading defaults to on, and that default is written back immediately.
				setAutoLoadImages(true);
				return true;
			}

			Settings.autoLoadImages = enabled;
		}

		return (Settings.autoLoadImages == 1);
	}

	public static final void setAutoLoadImages(boolean enabled)
	{
		Settings.autoLoadImages = enabled ? 1 : 0;

		try
		{
			Storage.getInstance().write("autoLoad", new byte[]{(byte) Settings.autoLoadImages});
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final boolean isShowImagesInList()
	{
		// Unlike the other flags, this one has no cached field, so every call reads storage; only
		// the exact text "1" means true.
		String storeValue = null;
		try
		{
			if (Storage.getInstance().exists("listImages"))				
				storeValue = new String(Storage.getInstance().read("listImages"), "UTF-8");
		} catch (IOException e)
		{
		}
		
		if (storeValue == null)
		{
			// A missing or unreadable key writes "0" and returns false.
			setShowImagesInList(false);
			return false;
		}		
		
		return storeValue.equals("1");
	}

	public static final void setShowImagesInList(boolean value)
	{
		try
		{
			// The value is written with the platform default encoding but read back as UTF-8; both
			// give the same byte for "0" and "1".
			Storage.getInstance().write("listImages", value ? "1".getBytes() : "0".getBytes());
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getImageFormat()
	{
		if (Settings.imageFormat != null)
			return Settings.imageFormat;

		Log.info("getImageFormat()");

		String format = null;

		try
		{
			if (Storage.getInstance().exists("imageFormat"))
				format = new String(Storage.getInstance().read("imageFormat"), "UTF-8");
		} catch (Exception e)
		{
			Log.error(e);
		}

		// When nothing is stored, the format is chosen by checking whether the bundled JPEG
		// resource decodes on this device: jpg if it does, png otherwise. The choice is then
		// saved.
		if (format == null)
		{
			if (resourceExists("/res/test.jpg"))
				format = "jpg";
			else
				format = "png";

			setImageFormat(format);
		}

		// The format is cached after the first lookup, so the storage read and the image check run
		// only once per process.
		Settings.imageFormat = format;

		return format;
 	}
	
	public static final String[] getImageFormats()
	{
		// png is always offered, and jpg only when the same check succeeds.
		if (resourceExists("/res/test.jpg"))
			return new String[] { "png", "jpg" };
		else
			return new String[] { "png" };
	}

	private static boolean resourceExists(String resource)
	{
		InputStream inputStream = null;
		try
		{
			// Integer's class serves only as a handle for getResourceAsStream, which resolves the
			// absolute path from the classpath root.
			inputStream = new Integer(0).getClass().getResourceAsStream(resource);
			Image testImage = Image.createImage(inputStream);
			// The resource counts as present only if it decodes as an image. A missing resource
			// gives a null stream, createImage throws on it, and the method returns false.
			if (testImage == null)
				return false;
		} catch (Exception e)
		{
			return false;
		} finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e)
			{
			}
		}

		return true;
	}

	public static final void setImageFormat(String format)
	{
		Settings.imageFormat = format;

		try
		{
			Storage.getInstance().write("imageFormat", format.getBytes());
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	
	

}
