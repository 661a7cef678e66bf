/*
 * Stands in for the outside yoyozo library, which no registry serves: written from its callers in
 * src/main/java, with only the members they call.
 */
package yoyozo.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class Util {
	/** 0 for null or text that is no number. */
	public static int atoi (String aText) {
		try {
			return Integer.parseInt (aText.trim ());
		} catch (NullPointerException | NumberFormatException e) {
			return 0;
		}
	}

	public static void log (String aMsg) { llog (aMsg); }

	/** One time-stamped line on standard output. */
	public static void llog (String aMsg) {
		System.out.println (new SimpleDateFormat ("[yyyy-MM-dd HH:mm:ss.SSS] ").format (new Date ())+aMsg);
	}

	/** Each {} in aFormat is filled by the next of aValues. */
	public static void llog (String aFormat, Serializable [] aValues) {
		StringBuilder sb = new StringBuilder ();
		int from = 0, at, i = 0;
		while (i < aValues.length && (at = aFormat.indexOf ("{}", from)) >= 0) {
			sb.append (aFormat, from, at).append (aValues[i++]);
			from = at + 2;
		}
		llog (sb.append (aFormat.substring (from)).toString ());
	}

	/** key=value arguments; others are passed over. */
	public static Hashtable<String, String> parseArguments (String [] aArgs) {
		Hashtable<String, String> args = new Hashtable<>();
		for (String arg : aArgs) {
			int at = arg.indexOf ('=');
			if (at > 0) args.put (arg.substring (0, at), arg.substring (at + 1));
		}
		return args;
	}

	public static void sleep (long aMs) {
		try {
			Thread.sleep (aMs);
		} catch (InterruptedException e) {
			Thread.currentThread ().interrupt ();
		}
	}
}
