/*
 * Runs the testStress program against an in-process relay and checks its console output, which
 * each test captures by swapping System.out for a buffer. receivers pulls the D=[digits] value
 * from every line with a given label. One test waits for ten RPT2 lines and requires ten distinct
 * receivers, each also seen on a DAK line. The other points main at a port with nothing listening
 * and expects the connect failure to be printed.
 */
package priralio.phoneinfo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import priralio.phoneinfo.sim.SimPhoneInfoRelayTest;

import yoyozo.util.Util;

public class testStressTest {
	ByteArrayOutputStream mOut = new ByteArrayOutputStream ();
	/**
	 * Holds the real standard output so restore can put it back after each test.
	 */
	PrintStream mConsole = System.out;

	@Before
	public void capture () { System.setOut (new PrintStream (mOut, true)); }
	@After
	public void restore () { System.setOut (mConsole); }

	static List<String> receivers (String aText, String aLine) {
		List<String> found = new ArrayList<>();
		// Quoting makes the label literal; for "RPT2", the line "RPT2 D=[01012345678]" yields
		// "01012345678".
		Matcher m = Pattern.compile (Pattern.quote (aLine+" D=[")+"(\\d+)\\]").matcher (aText);
		while (m.find ()) found.add (m.group (1));
		return found;
	}

	@Test
	public void tenDeliversEachGetTheirReport () throws Exception {
		int port = SimPhoneInfoRelayTest.startRelay ();
		Thread stress = new Thread (() -> testStress.main (new String [] { "ip=127.0.0.1", "port="+port }));
		stress.setDaemon (true);
		stress.start ();
		// Polls up to 150 times, 200 ms apart, about 30 seconds, and stops early once ten reports
		// are printed.
		for (int i = 0; i < 150 && receivers (mOut.toString (), "RPT2").size () < 10; i++) Util.sleep (200);

		String text = mOut.toString ();
		List<String> reports = receivers (text, "RPT2");
		assertEquals (text, 10, reports.size ());
		assertTrue (text, receivers (text, "DAK").containsAll (reports));
		// Ten distinct values mean no receiver got two reports.
		assertEquals (text, 10, reports.stream ().distinct ().count ());
	}

	@Test(timeout = 10000)
	public void withNoRelayItPrintsTheConnectErrorAndEnds () throws Exception {
		int port;
		// The probe's port is freed and nothing else listens on it, so main's connect is refused.
		try (ServerSocket probe = new ServerSocket (0)) { port = probe.getLocalPort (); }
		// main runs on the test thread; the 10 s timeout bounds it.
		testStress.main (new String [] { "ip=127.0.0.1", "port="+port });
		assertTrue (mOut.toString (), mOut.toString ().contains ("connect to 127.0.0.1:"+port+" failed"));
	}
}
