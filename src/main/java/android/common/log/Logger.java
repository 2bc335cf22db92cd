/*
 * Static logging facade: every call stamps the current time, attaches a numeric level and hands
 * the record to one shared ILogger. That logger starts as ConsoleLogger and can be swapped with
 * SetLogger for all later calls. The exception overloads append the full stack trace directly
 * after the message, with no separator.
 */
package android.common.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
	private static ILogger logger = new ConsoleLogger();

	public static void SetLogger(ILogger iLogger){
		logger = iLogger;
	}
	// 级别：20 info, 30 warning, 40 error
	public static void info(String tag, String message){
		logger.log(20, new Date(System.currentTimeMillis()), tag, message);
	}
	
	public static void warning(String tag, String message){
		logger.log(30, new Date(System.currentTimeMillis()), tag, message);
	}
	
	public static void warning(String tag, String message, Exception e){
		logger.log(30, new Date(System.currentTimeMillis()), tag, message + stackTraceToString(e));
	}
	
	public static void error(String tag, String message){
		logger.log(40, new Date(System.currentTimeMillis()), tag, message);
	}
	
	public static void error(String tag, String message, Exception e){
		logger.log(40, new Date(System.currentTimeMillis()), tag, message + stackTraceToString(e));
	}	
	
	private static String stackTraceToString(Exception e){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(bos);
		e.printStackTrace(writer);
		
		// PrintWriter buffers its output, so without this flush the byte stream could still be
		// empty when it is read.
		writer.flush();
		return bos.toString();
	}
}
