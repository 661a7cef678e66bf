/*
 * Checks that PIPacket writes each of four message types as a header of two big-endian INTs, the
 * type and then the body length, followed by a body of the expected size. The test plays the peer
 * on a loopback server socket and echoes each message back byte for byte. The client's waitMessage
 * must then return the same type, and getString must give back every sent field that the type's
 * body carries.
 */
package priralio.phoneinfo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Hashtable;

import org.junit.Test;

public class PIPacketTest {
	@Test
	public void bodiesHaveTheirWireLengthAndFieldsComeBackAsSent () throws Exception {
		Hashtable<String, String> data = new Hashtable<>();
		data.put (PIField.ID, "user01");
		data.put (PIField.PWD, "secret");
		data.put (PIField.TID, "7");
		data.put (PIField.DSTADDR, "01012345678");
		data.put (PIField.SN, "1234");
		data.put (PIField.RESULT, "5");
		data.put (PIField.TEL, "011");
		data.put (PIField.SIZE, "640*480");
		data.put (PIField.MODEL, "AAAAA");
		// Each pair is a message type and the body length in bytes the test requires on the wire,
		// so a schema change that alters a body's size fails here.
		int [][] typeAndBodyLen = {
			{ PIPacket.T_BIND, 32 }, { PIPacket.T_DELIVER, 56 }, { PIPacket.T_REPORT, 60 }, { PIPacket.T_REPORT2, 160 } };

		// Port 0 takes any free port, and a backlog of 1 is enough for the single client; binding
		// to loopback keeps the socket off other interfaces.
		try (ServerSocket server = new ServerSocket (0, 1, InetAddress.getLoopbackAddress ())) {
			PIPacket net = new PIPacket ("127.0.0.1", server.getLocalPort ());
			assertTrue (net.getErrMsg (), net.makeSocket (1000));
			// Accepting after makeSocket works because the connection already waits in the
			// backlog.
			try (Socket peer = server.accept ()) {
				DataInputStream in = new DataInputStream (peer.getInputStream ());
				DataOutputStream out = new DataOutputStream (peer.getOutputStream ());
				byte [] body = null;
				for (int [] t : typeAndBodyLen) {
					assertTrue (net.send (t[0], data));
					assertEquals (t[0], in.readInt ());
					assertEquals (t[1], in.readInt ());
					body = new byte [t[1]];
					in.readFully (body);

					// Echoing the exact bytes makes the client parse its own encoding, so what is
					// checked is encode-then-decode symmetry.
					out.writeInt (t[0]);
					out.writeInt (t[1]);
					out.write (body);
					assertEquals (t[0], net.waitMessage ());
					for (String key : data.keySet ()) {
						String got = net.getString (key);
						// A null means this type's body has no such field, so only fields the body
						// carries are compared.
						if (got != null) assertEquals (key, data.get (key), got);
					}
				}
				// The last body is REPORT2: RESULT as a big-endian INT, then TEL padded to 4 bytes.
				assertEquals (5, ByteBuffer.wrap (body).getInt ());
				// "011" is three bytes, so the four-byte TEL field holds one padding space.
				assertEquals ("011 ", new String (body, 4, 4, "UTF-8"));
				assertEquals ("AAAAA", net.getString (PIField.MODEL));
				// RESERVE was never put in data, so it comes from the schema default and must read
				// back as empty text.
				assertEquals ("", net.getString (PIField.RESERVE));
			}
		}
	}
}
