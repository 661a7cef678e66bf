/*
 * Serves one bound connection. After a 3-second pause it fetches the shared pending-report table
 * for its login ID. It then loops, sending pending reports as REPORT2 when any exist and otherwise
 * waiting for the client's next message. Each DELIVER is acknowledged and queued as a pending
 * report with RESULT 0. The loop ends and the socket closes when a handler method returns a
 * negative value.
 */
package priralio.phoneinfo.sim;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import priralio.phoneinfo.api.PIField;
import priralio.phoneinfo.api.PIPacket;

import yoyozo.log.Log;
import yoyozo.util.SpeedGun;
import yoyozo.util.Util;

class SimPhoneInfoRelayHandler implements Runnable {
	
	SimPhoneInfoRelay mRelay = null;
	String mID = "";
	Hashtable<String, Hashtable<String, String>> mReports = null;
	Hashtable<String, String> mData = new Hashtable<>();
	PIPacket mNet;
	Log mLog = null;
	
	public SimPhoneInfoRelayHandler  (SimPhoneInfoRelay aRelay, String aId, PIPacket aNet) {
		mRelay = aRelay; mID = aId; mNet = aNet;
		mLog = new Log (".", mID, "", "[HH:mm:ss:SSS]");
		mLog.log (this.getClass ().getSimpleName ()+" starts. id=["+mID+"]");
	}
	
	public void run () {
		Util.sleep (3000);
		mReports = mRelay.getReport (mID);
		if (mReports == null) 	{
			mLog.warning ("unregistered id=["+mID+"]");
			mNet.close ();
			return;
		}
		while (true) {
			Util.llog ("mReports.size() = [{}]", new Serializable[] { Integer.valueOf (mReports.size ()) });
			// burstReports returns 1 after an ack or link, 0 after deliveries, and -1 on an
			// unexpected message; only -1 ends the loop.
			if (mReports.size () > 0) {
				if (burstReports () < 0) break;	
			} else {
				if (handleAccept() < 0) break;
			}
		}
		Util.llog ("\ufffd\ufffd\ufffd\ufffd \u016c\ufffd\ufffd\ufffd\ufffd");
		mNet.close ();
	}
	
	String [] mCodeList = { "0", "1", "5", "20", "22" };
	int mCodeListPos = 0;
	/**
	 * The position counters only increase and are reduced modulo each list's length, so the values
	 * cycle. For example, the fourth report gets size "640*360" and telco "011" (3 % 3 = 0).
	 */
	String [] mSizeList = { "320*240", "400*300", "512*384", "640*360", "640*480" };
	int mSizeListPos = 0;
	String [] mModelList = { "AAAAA", "BBBBB", "CCCCC", "DDDDD", "EEEEE" };
	int mModelListPos = 0;
	String [] mTelcoList = { "011", "016", "019" };
	int mTelcoListPos = 0;
	
	/**
	 * Sends each pending report and removes it before waiting for a reply. Example: with A and B
	 * pending, A is sent, the client's REPORT2_ACK makes handleAccept return 1, and the burst
	 * stops. run then sees one report left and sends B on the next pass. A DELIVER reply returns
	 * 0, so the burst continues with the next key.
	 */
	int burstReports () {
		int n_res = 0;
		Enumeration<String> keys = mReports.keys();
		Hashtable<String, String> report = null;
		while(keys.hasMoreElements ()){           
			String key = keys.nextElement();           
			report = mReports.get (key);
			mData.clear ();
			mData.put (PIField.RESULT, report.get (PIField.RESULT));
			mData.put (PIField.TEL, mTelcoList[(mTelcoListPos++)%mTelcoList.length]);
			mData.put (PIField.SIZE, mSizeList[(mSizeListPos++)%mSizeList.length]);
			mData.put (PIField.DSTADDR, report.get (PIField.DSTADDR));
			mData.put (PIField.SN, report.get (PIField.SN));
			mData.put (PIField.MODEL, mModelList[(mModelListPos++)%mModelList.length]);
	    	mNet.send (PIPacket.T_REPORT2, mData);
			mReports.remove (key);
			n_res = handleAccept ();  
			if (n_res != 0) {
				break;
			}
		}  		
		return n_res;
	}
	SpeedGun sg = new SpeedGun ();
	String mLastSentKey = "";
	/**
	 * Returns 0 after a DELIVER; 1 after a REPORT2_ACK, a LINK or a waitMessage result of -100;
	 * and -1 for anything else.
	 */
	int handleAccept () {
		int n_res = mNet.waitMessage ();
		
		Util.llog ("handleAccept return = [{}]", new Serializable[] { Integer.valueOf (n_res) });
		if (n_res == PIPacket.T_DELIVER) {
			return handleDeliver ();
		} else if (n_res == PIPacket.T_REPORT2_ACK) {
			mNet.getString (PIField.RESULT);
			return 1;
		} else if (n_res == PIPacket.T_LINK) {
			handleLink ();
			return 1;		
		} else if (n_res == -100) {
			return 1;
		}
		mLog.log ("[WARN] invalid type=["+n_res+"] err=["+mNet.getErrMsg ()+"]");
		return -1;
	}
	
	/**
	 * Reports are keyed by SN, so a second DELIVER with the same SN replaces the pending one. The
	 * ack reuses the report map, whose RESULT, DSTADDR and SN fields match the DELIVER_ACK schema.
	 */
	int handleDeliver () {
		Hashtable<String, String> report = new Hashtable<>();
		String sn = mNet.getString  (PIField.SN);
		String destaddr = mNet.getString  (PIField.DSTADDR);
		mLog.log ("DLV K=[" + sn + "]");
		report.put (PIField.RESULT, "0");
		report.put (PIField.DSTADDR, destaddr);
		report.put (PIField.SN, sn);
		mReports.put (sn, report);
		mNet.send (PIPacket.T_DELIVER_ACK, report);
		mLog.log ("DAK K=[" + sn + "]");
		
		return 0;
	}
	
	/**
	 * Copies the received RESULT into mData without sending a reply.
	 */
	void handleLink () {
		String rslt = mNet.getString (PIField.RESULT);
		mData.clear ();
		mData.put (PIField.RESULT, rslt);
	}
}
