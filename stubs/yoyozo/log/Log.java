/*
 * Stands in for the outside yoyozo library, which no registry serves: written from its callers in
 * src/main/java, with only the members they call.
 */
package yoyozo.log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import yoyozo.util.Util;

/**
 * new Log (dir, name, suffix, timeFormat) appends lines to the file dir/name+suffix+".log": the
 * third argument is a suffix of the file's name. Each line starts with the time in the
 * SimpleDateFormat pattern timeFormat.
 */
public class Log {
	Path mFile;
	SimpleDateFormat mTime;

	public Log (String aDir, String aName, String aSuffix, String aTimeFormat) {
		mFile = Path.of (aDir, aName+aSuffix+".log");
		mTime = new SimpleDateFormat (aTimeFormat);
	}

	public synchronized void log (String aMsg) {
		try {
			Files.writeString (mFile, mTime.format (new Date ())+" "+aMsg+System.lineSeparator (), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			Util.llog ("[ERROR] log to "+mFile+" failed: "+e.getMessage ());
		}
	}

	public void warning (String aMsg) { log ("[WARNING] "+aMsg); }
}
