/*
 * Runs a delivery stress client: it connects a PIPacket socket, logs in with a BIND, then sends
 * DELIVER messages to random phone numbers in a loop. Each pass may send one DELIVER, then waits
 * for one message and handles it. A sent receiver stays in ht_rcv until its REPORT2 arrives. The
 * loop ends on any unexpected message code, and the last packet and error are logged.
 */
package priralio.phoneinfo.test;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Random;

import priralio.phoneinfo.api.PICode;
import priralio.phoneinfo.api.PIField;
import priralio.phoneinfo.api.PIPacket;

import yoyozo.util.Util;

public class testStress {
	public static void main(String args[]) {
		
		Hashtable<String, Object> ht_rcv = new Hashtable<String, Object>();
		Hashtable<String, String> arg = Util.parseArguments(args);
		// Missing ip or port arguments fall back to the defaults given here.
		PIPacket mNet = new PIPacket(arg.getOrDefault("ip", "203.0.113.10"), Util.atoi(arg.getOrDefault("port", "4001")));
		boolean b_res = mNet.makeSocket(0);
		if(!b_res) {
			Util.llog(mNet.getErrMsg());
			return;
		}
		
		// login
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.clear();
		data.put(PIField.ID, "testuser");
		data.put(PIField.PWD, "PASSWORD");
		b_res = mNet.send(PIPacket.T_BIND, data);
		if(!b_res) {
			Util.llog(mNet.getErrMsg());
			return;
		}

		// wait for login
		int n_res; 
		n_res = mNet.waitMessage();
		Util.llog(mNet.getPacketContent("read"));
		// A DELIVER may go out only after a BIND_ACK carrying BA_E_OK; any other reply ends the
		// program after logging the packet.
		if(n_res != PIPacket.T_BIND_ACK || Util.atoi(mNet.getString(PIField.RESULT)) != PICode.BA_E_OK.getCode()) {
			return;
		}
		boolean can_send = true;
		int try_count = 0;
		DecimalFormat df8 = new DecimalFormat("00000000");
				
		Random rand = new Random(System.currentTimeMillis());
					
		while(true) {
			if(can_send) {
				// try_count caps attempts at 10. A duplicate receiver still uses up an attempt
				// without sending, and can_send stays true. After 10 attempts the loop only waits
				// for messages.
				if(try_count < 10) {
					try_count++;
					// nextInt gives 0 to 99999999, padded to eight digits, so 42 becomes
					// "01000000042".
					String receiver = "010"+df8.format(rand.nextInt(100000000));
					if(!ht_rcv.containsKey(receiver)) {
						data.clear();
						data.put(PIField.TID, "2");
						data.put(PIField.ID, "testsender");
						data.put(PIField.DSTADDR, receiver);
						data.put(PIField.SN, "1234");

						b_res = mNet.send(PIPacket.T_DELIVER, data);
						if(!b_res) {
							Util.llog(mNet.getErrMsg());
							return;
						}
									
						Util.llog("DLV D=["+receiver+"]");
						// Only one send is outstanding at a time; the next waits until the
						// DELIVER_ACK arrives.
						can_send = false;
						// Tracks receivers still awaiting a REPORT2; size/try_count in the
						// log shows pending versus attempted.
						ht_rcv.put(receiver, mNet);
					}
				}
			}
			// Runs on every pass, so the client keeps waiting for reports after sending stops.
			n_res = mNet.waitMessage();
			if(n_res == PIPacket.T_DELIVER_ACK) {
				Util.llog("DAK D=["+mNet.getString(PIField.DSTADDR)+"]");
				can_send = true;
			} else if(n_res == PIPacket.T_REPORT) {
				Util.llog("RPT1 D=["+mNet.getString(PIField.DSTADDR)+"]");
				data.clear();
				data.put(PIField.RESULT, PICode.RPT_E_OK.getCode()+"");
				mNet.send(PIPacket.T_REPORT_ACK, data);
			} else if(n_res == PIPacket.T_REPORT2) {
				String receiver = mNet.getString(PIField.DSTADDR);
				Util.llog("RPT2 D=["+receiver+"] T=["+mNet.getString(PIField.TEL)+"] M=["+mNet.getString(PIField.MODEL)+"] L=["+mNet.getString(PIField.SIZE)+"] stat "+ht_rcv.size()+"/"+try_count);
				// A receiver is no longer pending once its REPORT2 arrives, which shrinks the size
				// shown in the log.
				ht_rcv.remove(receiver);
				data.clear();
				data.put(PIField.RESULT, PICode.RPT_E_OK.getCode()+"");
				mNet.send(PIPacket.T_REPORT2_ACK, data);
			} else if(n_res == -100) {	
				// nothing received yet, keep waiting for reports
				Util.llog("waiting reports count is "+ht_rcv.size());
			} else {
				// Any code other than DELIVER_ACK, REPORT, REPORT2 or -100 ends the loop.
				break;
			}
		}

		// Reached only through the break above.
		Util.llog("---------- fail --------------");
		Util.llog("n_res="+n_res);
		Util.llog(mNet.getPacketContent("read"));
		Util.llog(mNet.getErrMsg());
		
	}
}
