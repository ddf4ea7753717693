/*
 * Runs a background logcat process that writes the main and system log buffers to a timestamped
 * file on external storage, and stops it again. startLogToFile stores the storage root in
 * m_SdcardPath and the process in m_logProc, then writes a pid file under x1player. stopLogToFile
 * destroys that process and deletes the pid file using the same stored root and m_LogPID. Stopping
 * therefore depends on a prior start. The pid helpers only work once m_SdcardPath has been set by
 * a start.
 */
package com.galnefen.media;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用辅助函数.
 */
public class Util {
	
	
	/**
	 * Set by startLogToFile. It is null until then, which would make the pid file paths start with
	 * "null".
	 */
	private static String	m_SdcardPath;
	/**
	 * Non-null only while a logcat process started here is running. Both start and stop use it to
	 * reject repeated calls.
	 */
	private static Process	m_logProc	= null;
	/**
	 * Pid parsed by saveLogcatPid. deleteLogcatPid uses it later to rebuild the pid file name.
	 */
	private static int		m_LogPID	= 0;
	

	/**
	 * Lists the x1player directory under the stored storage root and logs the name of each regular
	 * file found there. It always returns 0.
	 */
	private static int checkLogcatPid() {

		String Path = m_SdcardPath + "/x1player/";
		File fp = new File(Path);
		File[] files = fp.listFiles();

		for (int i = 0; i < files.length; i++) {
			File filename = files[i];
			
			if (filename.isFile()) {
				Log.i("X1PlayerSDK-Util", "check logcat pidfile=" + filename.getName());
			}
			
		}

		return 0;

	}
	
	/**
	 * Takes the pid from the process's text form: the characters after "pid=" up to the next "]".
	 * For example, text ending in "[pid=1234]" gives "1234". If either marker is missing, nothing
	 * is written. A non-numeric pid throws NumberFormatException, which the IOException catch here
	 * does not handle.
	 */
	private static int saveLogcatPid(String proc) {
		
		try{
			FileOutputStream outputStream;
			int pos1 = proc.indexOf("pid=");
			if (pos1 > -1) {
				int pos2 = proc.indexOf("]", pos1 + 4);
				if (pos2 > -1) {
					String pid = proc.substring(pos1 + 4, pos2);
					m_LogPID = Integer.parseInt(pid);
					String pidfile = m_SdcardPath + "/x1player/logcat." + m_LogPID;
					Log.i("X1PlayerSDK-Util", "save logcat pidfile=" + pidfile);
					File file = new File(pidfile);
					if (!file.exists())
						file.createNewFile();
					

					// The file is opened in append mode, so a pid file that already exists gets
					// the pid text added after its old content. The return value is 0 in all
					// handled cases.
					outputStream = new FileOutputStream(file, true);
					outputStream.write(pid.getBytes());
					outputStream.close();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return 0;
		
	}
	
	
	/**
	 * Removes logcat.<m_LogPID> under x1player. The result of delete is ignored, so a missing file
	 * is not reported.
	 */
	private static int deleteLogcatPid() {

		String pidfile = m_SdcardPath + "/x1player/logcat." + m_LogPID;
		Log.i("X1PlayerSDK-Util", "delete logcat pidfile=" + pidfile);
		File	file = new File(pidfile);
		file.delete();
		return 0;
	}

	/**
	 * Returns -1 if a logcat process from an earlier call is still recorded. Otherwise it returns
	 * 0, even when an IOException stopped the setup partway. The log goes to
	 * <storage>/<packageName>/log, or to <storage>/log when packageName is null or blank, in a
	 * file named X1Player.<yyyy.MM.dd-HHmmss>.txt.
	 */
	public static int startLogToFile(String packageName) {
		
		if ( m_logProc != null) {
			return -1;
		}
		
		try {
			
			String str_SDcard_Path = Environment.getExternalStorageDirectory().getPath();    

			Log.i("X1PlayerSDK-Util", "External Storage Directory:" + str_SDcard_Path);
			
			m_SdcardPath = str_SDcard_Path;
				
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HHmmss");
			String dateMark = sdf.format(new Date());
				
			String logfilename = "X1Player." + dateMark + ".txt";
				
			String path;
			if (packageName != null && packageName.trim().length() > 0) {
				path = str_SDcard_Path + "/" + packageName + "/log";
			} else {
					
				path = str_SDcard_Path + "/log";
			}
				
			File filedir = new File(path);
			if (!filedir.exists())
				filedir.mkdirs();

			String logfile = path + "/" + logfilename;
			Log.i("X1PlayerSDK-Util", "startLogToFile logfile=" + logfile);
			File file = new File(logfile);
			if (!file.exists())
					file.createNewFile();

			// logcat's -f option makes logcat itself write to the file, and -v threadtime sets the
			// line format. The process is stored before its pid is saved, so a later stop can
			// still destroy it even if saving the pid fails.
			m_logProc = Runtime.getRuntime().exec("logcat -b main -b system -f " + logfile + " -v threadtime");
			Log.i("X1PlayerSDK-Util", "m_logProc=" + m_logProc.toString());
			saveLogcatPid(m_logProc.toString());
				
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		return 0;
	}

	/**
	 * Returns -1 when nothing was started. Clearing m_logProc after destroy lets startLogToFile
	 * run again.
	 */
	public static int stopLogToFile() {
		
		if (m_logProc == null) {
			return -1;
		}

		m_logProc.destroy();
		m_logProc = null;

		deleteLogcatPid();
		
		return 0;
	}

}
