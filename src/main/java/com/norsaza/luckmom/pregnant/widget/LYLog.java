/*
 * Sends tagged messages to Android's logcat at one of five levels. While the switches are on and
 * external storage is mounted, it also appends a formatted line to a text file under
 * LYConstant.DEFAULT_SD_PATH. Each public overload captures a stack frame and passes it, with a
 * check-digit string, to log(), which picks the logcat level and then calls writeLogtoFile(). A
 * file line carries the level, a timestamp, a running counter, the check digits, the frame's
 * class, method and line, and the message. delFile() removes that file and restarts the counter.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.os.Environment;
import android.util.Log;

import com.norsaza.luckmom.pregnant.utils.LYConstant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LYLog
{
	private static Boolean MYLOG_SWITCH = true; // 日志总开关
	private static Boolean MYLOG_WRITE_TO_FILE = true; // 日志写入文件开关
	private static String MYLOGFILEName = "LYLog.txt"; // 本类输出的日志文件名称
	private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 日志时间的输出格式
	/**
	 * Running sequence number printed in each file line; it counts only lines written to the file
	 * and is reset only by delFile().
	 */
	private static int intErrorCount = 0;

	/**
	 * Check-digit text used by every overload that takes no checkDigit argument.
	 */
	private static String defaultCheckDigit="00 00 00 00";
	
	public static void w(String tag, Object text) // 警告
	{
		// The frame is taken here rather than in log() because the fixed index counts frames from
		// this method; capturing it one call deeper would report a different frame.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text.toString(), 'w',caller);
	}

	public static void e(String tag, Object text) // 错误
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text.toString(), 'e',caller);
	}

	public static void d(String tag, Object text) // 调试
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text.toString(), 'd',caller);
	}

	public static void i(String tag, Object text) // 提示
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit ,text.toString(), 'i',caller);
	}

	public static void v(String tag, Object text) // 一般
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text.toString(), 'v',caller);
	}

	public static void w(String tag, String text) // 警告
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text, 'w',caller);
	}

	public static void e(String tag, String text) // 错误
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text, 'e',caller);
	}

	public static void d(String tag, String text) // 调试
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text, 'd',caller);
	}

	public static void i(String tag, String text) // 提示
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit ,text, 'i',caller);
	}

	public static void v(String tag, String text) // 一般
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,defaultCheckDigit, text, 'v',caller);
	}




	public static void w(String tag,String checkDigit, String text) // 警告
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,checkDigit, text, 'w',caller);
	}

	public static void e(String tag,String checkDigit, String text) // 错误
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

		log(tag,checkDigit, text, 'e',caller);
	}





	/**
	 * 根据传入的type值确定调用的函数，并按需写入日志文件
	 * 
	 * @param tag
	 * @param checkDigit
	 * @param text
	 * @param type
	 * @param caller
	 */
	private static void log(String tag,String checkDigit, String text, char type,StackTraceElement caller)
	{
		// log内容不为空且总开关打开时才输出
	    if(text != null && MYLOG_SWITCH)
	    {
		    // 输出log
		    if('e' == type) // Log.e
		    {    			
		    	Log.e(tag, text);
		    }
		    else if('w' == type)
		    {
		    	Log.w(tag, text);
		    }
		    else if('d' == type)
		    {
		    	Log.d(tag, text);
		    }
		    else if('i' == type)
		    {
		    	Log.i(tag, text);
		    }
		    else
		    {
		    	// Any type character other than e, w, d or i lands here as verbose.
		    	Log.v(tag, text);
		    }
		    
		    // 是否需要写日志文件
		    if(MYLOG_WRITE_TO_FILE && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				writeLogtoFile(type, tag, checkDigit, text , caller);
		}
    }
	
	/**
	 * 写入日志文件
	 * 
	 * @param mylogtype
	 * @param tag
	 * @param checkDigit
	 * @param text
	 * @param caller
	 */
	private static synchronized void writeLogtoFile(char mylogtype, String tag,String checkDigit, String text,StackTraceElement caller)
	{
		// Each %Ns here is a minimum width, not an argument position, so the arguments fill in
		// order. The type text ends in "time[", which brackets the timestamp that follows, giving
		// e.g. "Error time[<timestamp>] errorNo:3 errorFlag:[00 00 00 00] file:...".
		String outputStrModel="Android_pregnant %1s%2s] errorNo:%3d errorFlag:[%4s] file:%5s function:%6s line:%7d %8s";
		
		String paramType=""; // 日志类型
		String paramErrorFlag="";	// 用户自定义的错误标记 00 00 00 00
		String paramFile="";	// 调用者类名
		String paramFunction="";	// 所在函数名称
		String paramErrorDescribe="";	// 错误描述
		

					
		// 日志类型
		if('e' == mylogtype)
		{
			paramType=paramType+"Error time[";
		}
		else if('w' == mylogtype)
		{
			paramType=paramType+"Warn time[";
		}
		else if('d' == mylogtype)
		{
			paramType=paramType+"Debug time[";
		}
		else if('i' == mylogtype)
		{
			paramType=paramType+"Info time[";
		}
		else
		{
			paramType=paramType+"Verbose time[";
		}

		Date nowtime = new Date();
		String time = myLogSdf.format(nowtime);

		// The increment is inside this synchronized method, so concurrent writers each get a
		// distinct number.
		intErrorCount++;

		paramErrorFlag=checkDigit;
		paramFile=caller.getClassName();
		paramFunction=caller.getMethodName();
		paramErrorDescribe=text;
		
		
		String outputStr = String
				.format(outputStrModel,
						paramType,
						time,
						intErrorCount,
						paramErrorFlag,
						paramFile,
						paramFunction,
						caller.getLineNumber(),
						paramErrorDescribe);
		
		// The directory is created on demand; if mkdirs fails, the later createNewFile throws an
		// IOException that is caught below.
		File mDir = new File(LYConstant.DEFAULT_SD_PATH);
		if (!mDir.exists())
		{
			mDir.mkdirs();
		}
		
		File file = new File(mDir, MYLOGFILEName);
		try
		{
			if(!file.exists())
				file.createNewFile();
			
			FileWriter filerWriter = new FileWriter(file, true); // 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			// Each call opens the file, writes one line and closes it, so nothing stays buffered
			// between calls.
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);

			try
			{
				bufWriter.write(outputStr);
				bufWriter.newLine();
			}
			finally
			{
				// Closing the buffered writer flushes the line first; the inner finally still
				// closes the FileWriter if that close throws.
				try
				{
					bufWriter.close();
				}
				finally
				{
					filerWriter.close();
				}
			}
		}
		catch(IOException e)
		{
			// IO failures are only printed, so logging never throws an IOException back to the
			// caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除日志文件并重置错误序号
	 */
	public static void delFile()
	{
		File file = new File(LYConstant.DEFAULT_SD_PATH, MYLOGFILEName);
		if (file.exists())
		{
			file.delete();
			// The counter resets only when the file existed, so the next written line is numbered
			// 1.
			intErrorCount=0;
		}
	}
}
