/*
 * Runs SimPhoneInfoRelay in-process and drives it over loopback through PIPacket. startRelay
 * launches the relay on a free port and returns once it accepts connections. connect opens a
 * client, next skips read timeouts and data builds field tables. One test runs a whole session:
 * bind, two delivers with their acks and REPORT2 messages, then a second bind that must end the
 * connection, after which it checks the log written under the bind id. The other test checks that
 * a first message other than a bind is closed without reply.
 */
package priralio.phoneinfo.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.Test;

import priralio.phoneinfo.api.PIField;
import priralio.phoneinfo.api.PIPacket;

import yoyozo.net.spec.YNetSpec1210;
import yoyozo.util.Util;

public class SimPhoneInfoRelayTest {
	/** Starts the relay on a free loopback port in a daemon thread and returns once it listens. */
	public static int startRelay () throws Exception {
		int port;
		// The probe socket is closed before the relay starts, which frees its port for the relay
		// to bind.
		try (ServerSocket probe = new ServerSocket (0)) { port = probe.getLocalPort (); }
		// The relay takes its settings as key=value text, the same form as command-line arguments.
		Hashtable<String, String> args = Util.parseArguments (new String [] { "port="+port });
		Thread relay = new Thread (() -> {
			try {
				new SimPhoneInfoRelay ().execute (args);
			} catch (Exception e) {
				e.printStackTrace ();
			}
		});
		// Nothing here stops the relay, so a daemon thread keeps it from holding the JVM open
		// after the tests.
		relay.setDaemon (true);
		relay.start ();
		// Tries to connect up to 51 times, 100 ms apart, about 5 seconds in all; when i reaches 50
		// the last connect error is rethrown.
		for (int i = 0; ; i++) {
			try (Socket probe = new Socket ("127.0.0.1", port)) {
				return port;
			} catch (Exception e) {
				if (i == 50) throw e;
				Util.sleep (100);
			}
		}
	}

	static PIPacket connect (int aPort) {
		PIPacket net = new PIPacket ("127.0.0.1", aPort);
		assertTrue (net.getErrMsg (), net.makeSocket (1000));
		return net;
	}

	/** The next message, passing over the waits while the handler sleeps after the bind. */
	static int next (PIPacket aNet) {
		int type = aNet.waitMessage ();
		// Only R_TIMEOUT is retried, at most 10 more waits after the first; any other result, an
		// error included, returns at once.
		for (int i = 0; i < 10 && type == YNetSpec1210.R_TIMEOUT; i++) type = aNet.waitMessage ();
		return type;
	}

	static Hashtable<String, String> data (String... aKeyValues) {
		Hashtable<String, String> data = new Hashtable<>();
		// Arguments are read as key, value pairs; every call here passes an even count, and data()
		// gives an empty table.
		for (int i = 0; i < aKeyValues.length; i += 2) data.put (aKeyValues[i], aKeyValues[i + 1]);
		return data;
	}

	@Test
	public void sessionAcksDeliversSendsTheirReportsAndEndsOnAnInvalidType () throws Exception {
		PIPacket net = connect (startRelay ());
		assertTrue (net.send (PIPacket.T_BIND, data (PIField.ID, "sessiontest", PIField.PWD, "secret")));
		assertEquals (PIPacket.T_BIND_ACK, next (net));
		// The bind ack is expected to carry RESULT "0".
		assertEquals ("0", net.getString (PIField.RESULT));

		// The relay answers a deliver with an ack that echoes DSTADDR and SN, then sends a REPORT2
		// for the same destination and SN.
		assertTrue (net.send (PIPacket.T_DELIVER, data (PIField.TID, "1", PIField.ID, "sender", PIField.DSTADDR, "01011112222", PIField.SN, "77")));
		assertEquals (PIPacket.T_DELIVER_ACK, next (net));
		assertEquals ("0", net.getString (PIField.RESULT));
		assertEquals ("01011112222", net.getString (PIField.DSTADDR));
		assertEquals ("77", net.getString (PIField.SN));

		assertEquals (PIPacket.T_REPORT2, next (net));
		assertEquals ("01011112222", net.getString (PIField.DSTADDR));
		assertEquals ("77", net.getString (PIField.SN));
		// TEL, SIZE and MODEL are not sent by the client, so these values come from the simulator.
		assertEquals ("011", net.getString (PIField.TEL));
		assertEquals ("320*240", net.getString (PIField.SIZE));
		assertEquals ("AAAAA", net.getString (PIField.MODEL));

		// Neither the report ack nor the link message gets a reply that next reads: the next
		// message must be the ack for SN 78.
		assertTrue (net.send (PIPacket.T_REPORT2_ACK, data (PIField.RESULT, "0")));
		assertTrue (net.send (PIPacket.T_LINK, data (PIField.RESULT, "0")));
		assertTrue (net.send (PIPacket.T_DELIVER, data (PIField.DSTADDR, "01033334444", PIField.SN, "78")));
		assertEquals (PIPacket.T_DELIVER_ACK, next (net));
		assertEquals ("78", net.getString (PIField.SN));
		assertEquals (PIPacket.T_REPORT2, next (net));

		// A bind inside a session is a type the handler does not take: it logs it and closes.
		assertTrue (net.send (PIPacket.T_BIND, data ()));
		// R_ERROR here means the relay closed the socket.
		assertEquals (YNetSpec1210.R_ERROR, next (net));
		// The handler's log is named after the bind id; it is deleted after reading so the next
		// run starts from an empty file.
		Path log = Path.of ("sessiontest.log");
		String text = Files.readString (log);
		Files.delete (log);
		assertTrue (text, text.contains ("SimPhoneInfoRelayHandler starts. id=[sessiontest]"));
		// The first deliver must appear on a DLV line and the second on a DAK line, each by its
		// SN.
		assertTrue (text, text.contains ("DLV K=[77]") && text.contains ("DAK K=[78]"));
		assertTrue (text, text.contains ("[WARN] invalid type=[0]"));
	}

	@Test
	public void firstMessageOtherThanBindIsClosedWithoutReply () throws Exception {
		PIPacket net = connect (startRelay ());
		assertTrue (net.send (PIPacket.T_LINK, data (PIField.RESULT, "0")));
		// The relay sends nothing back before closing, so the first read already fails.
		assertEquals (YNetSpec1210.R_ERROR, next (net));
	}
}
