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
	private static long storedCounter = -1;
	private static long sessionCounter = 0;

	private static int sectionIndex = -1;
	private static int regionIndex = -1;
	private static int typeIndex = -1;

	private static int imageEnabled = -1;
	private static String imageFormat = null;

	private static int soundEnabled = -1;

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

			if (tmp == -1)
			{
				// Начальное значение
				saveCounter(0);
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
		if (Settings.storedCounter == -1)
			getStoredCounter();

		Settings.storedCounter += size;
		Settings.sessionCounter += size;

		saveCounter(Settings.storedCounter);
	}

	public static final boolean isSoundEnabled()
	{
		if (Settings.soundEnabled == -1)
		{
			byte enabled = -1;
			try
			{
				if (Storage.getInstance().exists("gzip"))
					enabled = Storage.getInstance().read("gzip")[0];
			} catch (Exception e)
			{
			}

			if (enabled == -1)
			{
				setSoundEnabled(true);
				return true;
			}

			Settings.soundEnabled = enabled;
		}

		return (Settings.soundEnabled == 1);
	}

	public static final void setSoundEnabled(boolean enabled)
	{
		Settings.soundEnabled = enabled ? 1 : 0;

		try
		{
			Storage.getInstance().write("gzip", new byte[]{(byte) Settings.soundEnabled});
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getSourceName()
	{
		return getNameTable()[getSourceIndex()];
	}

	private static int sourceIndex = -1;

	public static final int getSourceIndex()
	{
		if (Settings.sourceIndex == -1)
		{
			byte source = -1;
			try
			{
				if (Storage.getInstance().exists("textFont"))
					source = Storage.getInstance().read("textFont")[0];
			} catch (Exception e)
			{
			}

			if (source == -1)
			{
				setSourceIndex(1);
				return 1;
			}

			Settings.sourceIndex = source;
		}

		return Settings.sourceIndex;
	}

	public static final void setSourceIndex(int value)
	{
		Settings.sourceIndex = value;

		try
		{
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("textFont", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}




	public static final String getSectionName()
	{
		return getNameTable()[getSectionIndex()];
	}

	public static final int getSectionIndex()
	{
		if (Settings.sectionIndex == -1)
		{
			byte section = -1;
			try
			{
				if (Storage.getInstance().exists("listFont"))
					section = Storage.getInstance().read("listFont")[0];
			} catch (Exception e)
			{
			}

			if (section == -1)
			{
				setSectionIndex(0);
				return 0;
			}

			Settings.sectionIndex = section;
		}

		return Settings.sectionIndex;
	}

	public static final void setSectionIndex(int value)
	{
		Settings.sectionIndex = value;

		try
		{
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("listFont", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final void setRegionIndex(int value)
	{
		Settings.regionIndex = value;

		try
		{
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("slideFont", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getRegionName()
	{
		return getNameTable()[getRegionIndex()];
	}

	public static final int getRegionIndex()
	{
		if (Settings.regionIndex == -1)
		{
			byte region = -1;
			try
			{
				if (Storage.getInstance().exists("slideFont"))
					region = Storage.getInstance().read("slideFont")[0];
			} catch (Exception e)
			{
			}

			if (region == -1)
			{
				setRegionIndex(1);
				return 1;
			}

			Settings.regionIndex = region;
		}

		return Settings.regionIndex;
	}

	public static final void setTypeIndex(int value)
	{
		Settings.typeIndex = value;

		try
		{
			byte[] data = new byte[]{(byte) value};
			Storage.getInstance().write("imageQuality", data);
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getTypeName()
	{
		return getTypeNames()[getTypeIndex()];
	}

	public static final int getTypeIndex()
	{
		if (Settings.typeIndex == -1)
		{
			byte type = -1;
			try
			{
				if (Storage.getInstance().exists("imageQuality"))
					type = Storage.getInstance().read("imageQuality")[0];
			} catch (Exception e)
			{
			}

			if (type == -1)
			{
				setTypeIndex(2);
				return 2;
			}

			Settings.typeIndex = type;
		}

		return Settings.typeIndex;
	}

	/*
		Таблица имён источников, разделов и регионов
	 */
	public static final String[] getNameTable() {
		return new String[] {
				"Мелкий",
				"Средний",
				"Крупный"
				};
	}

	public static final String[] getTypeNames()
	{
		return new String[] { "Низкое", "Среднее", "Высокое", "Наилучшее" };
	}

	public static final boolean isImageEnabled()
	{
		if (Settings.imageEnabled == -1)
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
				setImageEnabled(true);
				return true;
			}

			Settings.imageEnabled = enabled;
		}

		return (Settings.imageEnabled == 1);
	}

	public static final void setImageEnabled(boolean enabled)
	{
		Settings.imageEnabled = enabled ? 1 : 0;

		try
		{
			Storage.getInstance().write("autoLoad", new byte[]{(byte) Settings.imageEnabled});
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final boolean isFlagSet()
	{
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
			saveFlag(false);
			return false;
		}		
		
		return storeValue.equals("1");
	}

	public static final void saveFlag(boolean value)
	{
		try
		{
			Storage.getInstance().write("listImages", value ? "1".getBytes() : "0".getBytes());
		} catch (Exception e)
		{
			Log.error(e);
		}
	}

	public static final String getImageFormat2()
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

		if (format == null)
		{
			if (resourceExists("/res/test.jpg"))
				format = "jpg";
			else
				format = "png";

			setImageFormat(format);
		}

		Settings.imageFormat = format;

		return format;
 	}
	
	public static final String[] getImageFormats()
	{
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
			inputStream = new Integer(0).getClass().getResourceAsStream(resource);
			Image testImage = Image.createImage(inputStream);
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
