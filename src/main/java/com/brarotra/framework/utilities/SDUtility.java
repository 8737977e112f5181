/*
 * Stores and reads files for the app on external storage and in the activity's private files
 * folder, as Java-serialized objects, raw bytes, PNG bitmaps or unpacked zip entries. Object saves
 * serialize into memory first and then pass the bytes through MyFileOutputStream, which XORs each
 * byte with `code` when asked to. Loads read through MyFileInputStream, which XORs again, so data
 * comes back only if the same needEncrypt flag is used both ways. Most save and load methods are
 * synchronized on the class. setGameName must run before getGameFolder() returns anything but
 * null.
 */
package com.brarotra.framework.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brarotra.framework.ui.UIUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SDUtility
{
	/**
	 * XOR key shared by codeXOR and both stream wrappers. Applying it twice restores the original
	 * byte.
	 */
	public final static byte code = (byte) 110;
	
	/**
	 * Set only by setGameName. Stays null until that call.
	 */
	private static String gameFolder;

	/**
	 * Appends every entry of the folder, subfolders included, to files, and its extension-free
	 * name to names, in matching order. Returns true only if at least one entry was added. An
	 * absent folder leaves both lists unchanged.
	 */
	public static boolean getFiles(String folder, ArrayList<String> names,
			ArrayList<File> files)
	{
		boolean getFile = false;
		File dir = new File(folder);
		if (dir.exists())
		{
			File[] allFiles = dir.listFiles();
			for (File file : allFiles)
			{
				files.add(file);
				names.add(cutShortName(file.getName()));
				getFile = true;
			}
		}
		return getFile;
	}

	/**
	 * 获得该目录下所有的非目录文件
	 */
	public static ArrayList<File> getFilesInsideFolder(String folder)
	{
		ArrayList<File> files = new ArrayList<File>();

		File dir = new File(folder);
		if (dir.exists())
		{
			File[] allFiles = dir.listFiles();
			for (File file : allFiles)
			{
				if(file.isFile())
					files.add(file);
			}
		}
		return files;
	}

	/**
	 * 删除该目录下的一个文件
	 * @param i 文件序号=0，表示第一个
	 */
	public static void removeFile(String folder, int i)
	{
		File dir = new File(folder);
		if (dir.exists())
		{
			File[] allFiles = dir.listFiles();
			if (allFiles != null)
			{
				if(i < allFiles.length)
				{
					File file = allFiles[i];
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Compares each entry's name without its extension, so "save" deletes both "save.dat" and
	 * "save.bak".
	 */
	public static void removeFiles(String folder, String fileName)
	{
		File dir = new File(folder);
		if (dir.exists())
		{
			File[] allFiles = dir.listFiles();
			for (File file : allFiles)
			{
				if(cutShortName(file.getName()).equals(fileName))
					file.delete();
			}
		}
	}

	public static boolean isSDPresent()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Strips the directory and the last extension. For "a/b/c.txt", head is 4 and end is 5, so the
	 * result is "c". A name without a dot keeps everything after the last slash.
	 */
	public static String cutShortName(String name)
	{
		int head = name.lastIndexOf('/') + 1;
		int end = name.lastIndexOf('.');
		if (end >= 0)
			return name.substring(head, end);
		return name.substring(head);
	}

	/**
	 * 载入Context里的私有文件
	 */
	synchronized public static <T> T loadObjectInContext(String contextFileName, boolean needEncrypt)
	{
		File file = getContextFile(contextFileName);
		return loadObject(file, needEncrypt);
	}

	/**
	 * Returns null when storage is not mounted or the file does not exist.
	 */
	synchronized public static <T> T loadObject(String name, boolean needEncrypt)
	{
		File file = openFile(name);
		if (file != null)
			return loadObject(file, needEncrypt);
		return null;
	}
	
	/**
	 * The cast is unchecked because of erasure. A wrong type only fails, with ClassCastException,
	 * where the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	synchronized public static <T> T loadObject(File file, boolean needEncrypt)
	{
		if (file == null)
			return null;
		
		T obj = null;
		
		MyFileInputStream fin = null;
		ObjectInputStream oin = null;
		try
		{
			fin = new MyFileInputStream(file, needEncrypt);
			oin = new ObjectInputStream(fin);
			obj = (T)oin.readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		finally
		{
			// 关闭资源
			try
			{
				if (fin != null)
					fin.close();
				if (oin != null)
					oin.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Reads the whole file in one call, sized by available(). Returns null if the file is missing
	 * or an IOException occurs.
	 */
	synchronized public static byte[] load(String name, boolean needEncrypt)
	{
		byte[] bytes = null;
		File file = new File(name);
		if (file.exists())
		{
			MyFileInputStream fin = null;
			try
			{
				fin = new MyFileInputStream(file, needEncrypt);
				int len = fin.available();
				byte[] buffer = new byte[len];
				fin.read(buffer);
				bytes = buffer;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally
			{
				try {
					if (fin != null)
						fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bytes;
	}

	/**
	 * Requires mounted external storage. createFile makes missing parent folders first.
	 */
	synchronized public static boolean saveObject(String fileName, Serializable outputObj, boolean needEncrypt)
	{
		boolean isSaved = false;
		if (isSDPresent())
		{
			File file = createFile(fileName);
			if (file != null)
				isSaved = saveObject(file, outputObj, needEncrypt);
		}
		return isSaved;
	}
	
	/**
	 * 保存成Context里的私有文件
	 */
	synchronized public static boolean saveObjectInContext(String contextFileName, Serializable outputObj, boolean needEncrypt)
	{
		boolean isSaved = false;
		File file = getContextFile(contextFileName);
		if (file != null)
		{
			// Creates the file only when it is absent. If createFile fails, file becomes null and
			// saveObject returns false.
			if(!file.exists())
				file = createFile(file.getAbsolutePath());
			isSaved = saveObject(file, outputObj, needEncrypt);
		}
		return isSaved;
	}
	
	/**
	 * Returns null when UIUtility has no current activity. Both context-file methods then skip the
	 * read or save.
	 */
	public static File getContextFile(String contextFileName)
	{
		File file = null;
		Context context = UIUtility.getActivity();
		if (context != null)
			file = new File(context.getFilesDir(), contextFileName);
		return file;
	}
	
	/**
	 * 加密文件保存方式：
	 *            1. 将Object通过ByteArrayOutputStream写到缓存
	 *            2. 将缓存写到MyFileOutputStream
	 *            3. MyFileOutputStream自动调用write(byte[]).若需要加密，则将buffer进行异或并写到FileOutputStream
	 */
	synchronized public static boolean saveObject(File file, Serializable outputObj, boolean needEncrypt)
	{
		if (file == null)
			return false;
		
		boolean isSaved = false;
	    
		ByteArrayOutputStream bout = null;
	    ObjectOutputStream oout = null;
		MyFileOutputStream fout = null;
		try
		{
			// The object is fully serialized into memory before the file is opened. A writeObject
			// failure therefore never truncates an existing file.
			bout = new ByteArrayOutputStream();
			oout = new ObjectOutputStream(bout);
			oout.writeObject(outputObj);

			fout = new MyFileOutputStream(file, needEncrypt);
			// Pushes the whole buffer through the wrapper's write(byte[],int,int), where the XOR
			// is applied.
			bout.writeTo(fout);
			
			isSaved = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bout != null)
					bout.close();
				if (oout != null)
					oout.close();
				if (fout != null)
					fout.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
				e.printStackTrace();
			}
		}

		return isSaved;

	}

	/**
	 * Writes content in a single call. Returns true only if the write finished without an
	 * IOException.
	 */
	synchronized public static boolean save(String fileName, byte[] content, boolean needEncrypt)
	{
		boolean isSaved = false;
		if (isSDPresent())
		{
			File file = createFile(fileName);
			if (file != null)
			{
				MyFileOutputStream fout = null;
				try
				{
					fout = new MyFileOutputStream(file, needEncrypt);
					fout.write(content);
					isSaved = true;
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (fout != null)
					{
						try
						{
							fout.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		return isSaved;
	}

	public static boolean saveAsPng(Bitmap bitmap, String fileName)
	{
		boolean isSaved = false;
		if (isSDPresent())
		{
			File file = createFile(fileName);
			if (file != null)
			{
				MyFileOutputStream fout = null;
				try
				{
					fout = new MyFileOutputStream(file, false);
					// Writes PNG at quality 100 with no XOR, because needEncrypt is false. The
					// stream is closed here and again in finally, and the second close is
					// harmless.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.flush();
					fout.close();
					isSaved = true;
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (fout != null)
					{
						try
						{
							fout.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
							e.printStackTrace();
						}
					}
				}
			}
		}
		return isSaved;
	}

	/**
	 * XORs in place. Calling it twice on the same array restores the original bytes.
	 */
	public static void codeXOR(byte[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
			bytes[i] ^= code;
	}

	/**
	 * Returns null both when storage is unmounted and when the file is missing, so callers cannot
	 * tell these cases apart.
	 */
	public static File openFile(String name)
	{
		File file = null;
		if (isSDPresent())
		{
			file = new File(name);
			if (!file.exists())
				file = null;
		}
		return file;
	}
	
	/**
	 * For "x/y/z.dat" this creates "x/y/" if needed. A name without a slash makes no folder.
	 * createNewFile leaves an existing file alone, and that file is still returned. Returns null
	 * only when creation throws.
	 */
	public static File createFile(String name)
	{
		File folder = null;
		int head = name.lastIndexOf('/');
		File file = null;
		if (head >= 0)
		{
			folder = new File(name.substring(0, head + 1 ));
			if (!folder.exists())
				folder.mkdirs();
		}
		file = new File(name);
		try
		{
			file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			file = null;
		}
		return file;
	}
	
	public static boolean removeFile(String name)
	{
		File file = openFile(name);
		boolean removed = false;
		if (file != null)
			removed = file.delete();
		return removed;
	}

	public static boolean hasFile(String name)
	{
		boolean hasFile = false;
		if (!isSDPresent())
			hasFile = false;
		else
		{
			File file = new File(name);
			hasFile = file.exists();
		}
		return hasFile;
	}
	
	/**
	 * For "chess" this stores the external-storage path plus "/.brarotra/.chess/".
	 */
	public static void setGameName(String gameName)
	{
		gameFolder = getGameFolder(gameName);
	}
	
	public static String getGameFolder()
	{
		return gameFolder;
	}
	
	/*
	 * 解压zip文件
	 * @param folderPath 文件解压缩后存放目录
	 * @param filePath zip文件目录
	 */
	public static void unzipFile(String folderPath, String filePath)
	{
		// Adds a trailing slash so entry names join onto the folder as child paths.
		if(folderPath == null || filePath == null)
			throw new IllegalArgumentException();
		if(!folderPath.endsWith("/"))
			folderPath = folderPath + "/";
		try
		{
			// 先指定压缩档的位置和档名，建立FileInputStream对象
			FileInputStream fins = new FileInputStream(filePath);
			// 将fins传入ZipInputStream中
			ZipInputStream zins = new ZipInputStream(fins);
			ZipEntry ze = null;
			byte[] ch = new byte[1024];
			while ((ze = zins.getNextEntry()) != null)
			{
				// Skips any entry whose resolved path falls outside folderPath, such as a name
				// containing "../".
				if (!isInsideFolder(folderPath, folderPath + ze.getName()))
					continue;
				if (ze.isDirectory())
				{
					File zfile = new File(folderPath + ze.getName());
					zfile.mkdirs();
				}
				else
				{
					// 以指定的档名往下writer
					new File(folderPath + ze.getName()).getParentFile().mkdirs();
					MyFileOutputStream fouts = new MyFileOutputStream(folderPath + ze.getName(), false);
					while (true)
					{
						int i = zins.read(ch);
						// A read of 0 or -1 ends the current entry.
						if (i <= 0)
							break;
						// 将zins的资料写入fouts
						fouts.write(ch, 0, i);
					}
					zins.closeEntry();
					// 将fouts关闭
					fouts.close();
				}
			}
			zins.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved before the check.
	 * The separator suffix stops "/a/bc" from matching base "/a/b".
	 */
	private static boolean isInsideFolder(String folderPath, String path) throws IOException
	{
		String base = new File(folderPath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	public static String getGameFolder(String gameName)
	{
		return Environment.getExternalStorageDirectory().getPath() + "/.brarotra/." + gameName + "/";
	}

	/**
	 * Undoes the XOR on reads when needEncrypt is set. Otherwise it behaves as a plain
	 * FileInputStream.
	 */
	private static class MyFileInputStream extends FileInputStream
	{
		private boolean needEncrypt;
		/**
		 * Set during a single-byte read. If the superclass routes read() through the array read,
		 * this flag stops the byte being XORed twice.
		 */
		private boolean readOnlyOne;

		public MyFileInputStream(String name, boolean needEncrypt) throws FileNotFoundException
		{
			super(name);
			this.needEncrypt = needEncrypt;
		}
		
		public MyFileInputStream(File file, boolean needEncrypt) throws FileNotFoundException
		{
			super(file);
			this.needEncrypt = needEncrypt;
		}
		
		@Override
		public int read() throws IOException {
			if (needEncrypt)
			{
				readOnlyOne = true;
				int rawData = super.read();
				readOnlyOne = false;
				// keep the end-of-stream marker intact
				if (rawData < 0)
					return rawData;
				return rawData ^ SDUtility.code;
			}
			return super.read();
		}
		
		@Override
		public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
			int readCount = super.read(buffer, byteOffset, byteCount);
			// Only the bytes actually read are XORed. A count of -1 at end of stream is returned
			// untouched.
			if(needEncrypt && !readOnlyOne && readCount > 0)
			{
				for (int i = 0; i < readCount; i++)
					buffer[byteOffset + i] ^= SDUtility.code;
			}
			return readCount;
		}
	}
	
	/**
	 * encryptBuffer is non-null exactly when needEncrypt was true. It holds XORed copies, so the
	 * caller's array is never changed.
	 */
	private static class MyFileOutputStream extends FileOutputStream
	{
		private byte[] tempByte;
		private byte[] encryptBuffer;
		
		public MyFileOutputStream(String name, boolean needEncrypt) throws FileNotFoundException
		{
			super(name);
			if(needEncrypt)
				setEncryptBuffer();
		}
		
		public MyFileOutputStream(File file, boolean needEncrypt) throws FileNotFoundException
		{
			super(file);
			if(needEncrypt)
				setEncryptBuffer();
		}
		
		private void setEncryptBuffer()
		{
			encryptBuffer = new byte[1024];
		}
		
		/**
		 * Routes single bytes through the array write so they get the same XOR handling.
		 */
		@Override
		public void write(int oneByte) throws IOException {
			if(tempByte == null)
				tempByte = new byte[1];
			tempByte[0] = (byte) oneByte;
			write(tempByte, 0, 1);
		}
		
		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
			if(encryptBuffer != null)
			{
				if(buffer != null)
				{
					// Works in chunks the size of the buffer. For 2500 bytes, it writes 1024, then
					// 1024, then 452.
					while(byteCount > 0)
					{
						int realLen = byteCount;
						if(realLen > encryptBuffer.length)
							realLen = encryptBuffer.length;
						for (int i = 0; i < realLen; i++)
							encryptBuffer[i] = (byte) (buffer[byteOffset + i] ^ SDUtility.code);
						super.write(encryptBuffer, 0, realLen);
						byteCount -= realLen;
						byteOffset += realLen;
					}
				}
			}
			else
				super.write(buffer, byteOffset, byteCount);
		}
	}
}
