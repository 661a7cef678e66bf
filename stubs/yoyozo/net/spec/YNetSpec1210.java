/*
 * Stands in for the outside yoyozo library, which no registry serves: written from its callers in
 * src/main/java, with only the members they call.
 */
package yoyozo.net.spec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import yoyozo.util.Util;

/**
 * A message channel over one TCP socket: a registered header, then the body schema that the
 * header's type selects. Failures come back through return values and getErrMsg.
 */
public class YNetSpec1210 {
	/** How long waitMessage waits for a message to start before it returns R_TIMEOUT. */
	public static final int WAIT_MS = 1000;
	public static final int R_TIMEOUT = -100;
	/** A closed socket or an I/O error. */
	public static final int R_ERROR = -1;
	public static final int R_UNKNOWN_TYPE = -2;

	String mIP;
	int mPort;
	Socket mSock;
	InputStream mIn;
	OutputStream mOut;
	YNSSchema mHeader;
	Hashtable<Integer, YNSSchema> mSchemas = new Hashtable<>();
	/** The header and body fields of the last message read, in wire order. */
	Map<String, String> mRead = new LinkedHashMap<>();
	String mErrMsg = "";

	public YNetSpec1210 () { }
	public YNetSpec1210 (Socket aSock) { open (aSock); }
	public YNetSpec1210 (String aIP, int aPort) { mIP = aIP; mPort = aPort; }

	public void registerHeader (YNSSchema aSchema) { mHeader = aSchema; }
	public void registerSchema (YNSSchema aSchema) { mSchemas.put (aSchema.mHeaderType, aSchema); }

	/** Connects to the constructor's address; aTimeout is the connect timeout in ms, 0 for none. */
	public boolean makeSocket (int aTimeout) {
		Socket sock = new Socket ();
		try {
			sock.connect (new InetSocketAddress (mIP, mPort), aTimeout);
		} catch (IOException e) {
			return fail ("connect to "+mIP+":"+mPort+" failed: "+e.getMessage ());
		}
		return open (sock);
	}

	boolean open (Socket aSock) {
		try {
			aSock.setSoTimeout (WAIT_MS);
			mSock = aSock;
			mIn = aSock.getInputStream ();
			mOut = aSock.getOutputStream ();
			return true;
		} catch (IOException e) {
			return fail ("socket failed: "+e.getMessage ());
		}
	}

	/** Fields missing from aData take their schema default. */
	public boolean send (int aType, Hashtable<String, String> aData) {
		YNSSchema body = mSchemas.get (aType);
		if (body == null) return fail ("unknown type=["+aType+"]");
		if (mOut == null) return fail ("not connected");
		ByteBuffer buf = ByteBuffer.allocate (mHeader.getLength () + body.getLength ());
		for (int i = 0; i < mHeader.mFields.size (); i++) {
			YNSSchema.Field f = mHeader.mFields.get (i);
			f.write (buf, i == mHeader.mIndexOfHeaderType ? String.valueOf (aType)
				: i == mHeader.mIndexOfBodyLen ? String.valueOf (body.getLength ()) : f.mDefault);
		}
		for (YNSSchema.Field f : body.mFields) f.write (buf, aData.getOrDefault (f.mName, f.mDefault));
		try {
			mOut.write (buf.array ());
			mOut.flush ();
			return true;
		} catch (IOException e) {
			return fail ("send failed: "+e.getMessage ());
		}
	}

	/** Reads one whole message and returns its type, R_TIMEOUT, R_ERROR or R_UNKNOWN_TYPE. */
	public int waitMessage () {
		mRead.clear ();
		if (mIn == null) {
			fail ("not connected");
			return R_ERROR;
		}
		try {
			ByteBuffer head = read (mHeader.getLength (), true);
			if (head == null) return R_TIMEOUT;
			mHeader.readInto (head, mRead);
			int type = Util.atoi (mRead.get (mHeader.mFields.get (mHeader.mIndexOfHeaderType).mName));
			int len = Util.atoi (mRead.get (mHeader.mFields.get (mHeader.mIndexOfBodyLen).mName));
			YNSSchema body = mSchemas.get (type);
			if (body == null) {
				fail ("unknown type=["+type+"]");
				return R_UNKNOWN_TYPE;
			}
			body.readInto (read (len, false), mRead);
			return type;
		} catch (IOException | RuntimeException e) {
			fail ("receive failed: "+e);
			return R_ERROR;
		}
	}

	/** Returns null when aMayWait and nothing arrived within WAIT_MS. */
	ByteBuffer read (int aLen, boolean aMayWait) throws IOException {
		byte [] buf = new byte [aLen];
		int off = 0;
		while (off < aLen) {
			try {
				int n = mIn.read (buf, off, aLen - off);
				if (n < 0) throw new EOFException ("socket closed");
				off += n;
			} catch (SocketTimeoutException e) {
				if (off == 0 && aMayWait) return null;
			}
		}
		return ByteBuffer.wrap (buf);
	}

	/** A field of the last message read; an INT as decimal text. */
	public String getString (String aField) { return mRead.get (aField); }

	/** aLabel, then each field of the last message read as NAME=[value], on one line. */
	public String getPacketContent (String aLabel) {
		StringBuilder sb = new StringBuilder (aLabel);
		mRead.forEach ((k, v) -> sb.append (' ').append (k).append ("=[").append (v).append (']'));
		return sb.toString ();
	}

	public String getErrMsg () { return mErrMsg; }

	public void close () {
		try {
			if (mSock != null) mSock.close ();
		} catch (IOException e) {
			fail ("close failed: "+e.getMessage ());
		}
	}

	boolean fail (String aMsg) {
		mErrMsg = aMsg;
		return false;
	}
}
