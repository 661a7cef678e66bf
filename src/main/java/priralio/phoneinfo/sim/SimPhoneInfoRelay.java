/*
 * Runs a simulated relay server that accepts connections on the configured port and requires each
 * to open with a BIND. It answers BIND_ACK with RESULT 0 without checking the credentials, then
 * hands the connection to a SimPhoneInfoRelayHandler thread. Pending reports are kept per login ID
 * in mReport, which handlers reach through the synchronized getReport. A client that reconnects
 * under the same ID therefore finds reports left from earlier sessions.
 */
package priralio.phoneinfo.sim;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import priralio.phoneinfo.api.PIField;
import priralio.phoneinfo.api.PIPacket;

import yoyozo.util.Util;

public class SimPhoneInfoRelay {
	public Hashtable<String, String> mData = new Hashtable<>();
	/**
	 * Maps each login ID to a table of pending reports keyed by SN; each report maps field names
	 * to values.
	 */
	public Hashtable<String, Hashtable<String, Hashtable<String, String>>> mReport = new Hashtable<>();
	public SimPhoneInfoRelay () { }
	public void execute (Hashtable<String, String> aArgs) throws Exception {
		int port = Util.atoi (aArgs.get ("port"));
		                                                                           
		ServerSocket server_socket = new ServerSocket (port);                      
		Socket sock = null;                                                        
				   		                                                               
		Util.log (this.getClass ().getSimpleName ()+" starts. with port=["+port+"]");
		while (true) {                                                             
			sock = server_socket.accept (); 
			if (sock == null) break;
			distributor (sock);
		}         
	} 
	
	/**
	 * Creates and stores an empty table on the first request for an ID, so it never returns null.
	 */
	public synchronized Hashtable<String, Hashtable<String, String>> getReport (String aID) {
		Hashtable<String, Hashtable<String, String>> retReport = mReport.get (aID);
		if (retReport == null) {
			retReport = new Hashtable<>();
			mReport.put (aID, retReport);
		}
		return retReport;
	}
	/**
	 * Runs inline on the accepting thread, so no further connection is accepted until this
	 * client's first message has been read and answered.
	 */
	void distributor (Socket aSock) throws Exception {
		int n_res = -1;
		PIPacket mNet = new PIPacket (aSock);
		
		n_res = mNet.waitMessage ();
		// Any first message other than BIND, including an error result from waitMessage, closes
		// the connection.
		if (n_res != PIPacket.T_BIND) {
			Util.llog ("[ERROR] invalid header type=["+n_res+"] err=["+mNet.getErrMsg ()+"]");
			mNet.close ();
			return;
		}
		String id = mNet.getString (PIField.ID);
		mData.clear ();
		mData.put (PIField.RESULT, "0");	
		mNet.send (PIPacket.T_BIND_ACK, mData);
		Util.llog ("id = "+id);
		
		new Thread (new SimPhoneInfoRelayHandler (this, id, mNet)).start ();
	}
	
	public static void main (String[] ar) {
		try {
			new SimPhoneInfoRelay ().execute (Util.parseArguments (ar));
			
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
}
