/*
 * Describes the phone-info wire format on top of YNetSpec1210. A header of two 4-byte INT fields,
 * MSGTYPE and MSGLEN, is followed by a body whose layout depends on the message type. The socket
 * and address constructors call init to register the header and one body schema per type. Callers
 * then use the inherited waitMessage, getString and send with the T_ constants and PIField keys.
 */
package priralio.phoneinfo.api;

import java.net.Socket;

import yoyozo.net.spec.YNSSchema;
import yoyozo.net.spec.YNSSchemaMaker;
import yoyozo.net.spec.YNetSpec1210;

public class PIPacket extends YNetSpec1210 {
	/**
	 * Request types are even and each acknowledgement is the next odd number; T_LINK stands apart
	 * at 100.
	 */
	public static final int T_BIND   			=   0;	
	public static final int T_BIND_ACK		=   1;	
	public static final int T_DELIVER   	=   2; 	
	public static final int T_DELIVER_ACK	=   3; 	
	public static final int T_REPORT   	  =   4; 	
	public static final int T_REPORT_ACK	=   5; 	
	public static final int T_REPORT2   	=   6; 	
	public static final int T_REPORT2_ACK	=   7; 	
	public static final int T_LINK        = 100;                                                          
	/**
	 * Skips init, so a packet built this way has no header or body schemas registered.
	 */
	public PIPacket () { super (); } 
	public PIPacket (Socket aSock) { 
		super (aSock); init(); 
	}
	public PIPacket (String aIP, int aPort) {
		super (aIP, aPort); init();
	}
	
	void init () {
		YNSSchemaMaker maker = new YNSSchemaMaker (); 
		YNSSchema sch_h = null;
		maker.add (PIField.MSGTYPE, 4, "INT", "");
		maker.add (PIField.MSGLEN,  4, "INT", "");
		sch_h = maker.getYNSSchema (); // 표준 헤더 규격                                                
		// Index 0 is MSGTYPE and index 1 is MSGLEN, matching the order of the two add calls above.
		sch_h.setIndexOfHeaderType (0);
		sch_h.setIndexOfBodyLen    (1);
		registerHeader (sch_h);                                                                          
		                                                                                                 
		// reset clears the previous type's fields so the one maker can be reused. headerLen 8
		// matches the two 4-byte header fields. The BIND fields total 16 + 16 = 32 bytes.
		maker.reset (); maker.headerType (T_BIND);   maker.headerLen (8);
		maker.add (PIField.ID,        16, "VARCHAR", "");  // 인증 ID                        
		maker.add (PIField.PWD,       16, "VARCHAR", "");  // 인증 비밀번호                    
		registerSchema (maker.getYNSSchema ());                                                                         
		  
		maker.reset (); maker.headerType (T_BIND_ACK);   maker.headerLen (8);
		maker.add (PIField.RESULT,     4, "INT", "");
		registerSchema (maker.getYNSSchema ());                                                                         
               
		// The DELIVER fields total 4 + 16 + 32 + 4 = 56 bytes. Its ACK echoes DSTADDR and SN
		// beside RESULT, 40 bytes in all.
		maker.reset (); maker.headerType (T_DELIVER);   maker.headerLen (8);
		maker.add (PIField.TID,        4, "INT",     "");
		maker.add (PIField.ID,        16, "VARCHAR", "");  // 로그인 아이디                     
		maker.add (PIField.DSTADDR,   32, "VARCHAR", "");
		maker.add (PIField.SN,         4, "INT",     "");
		registerSchema (maker.getYNSSchema ());                                                                         
		                                                                                                                
		maker.reset (); maker.headerType (T_DELIVER_ACK);   maker.headerLen (8);
		maker.add (PIField.RESULT,     4, "INT",     "");
		maker.add (PIField.DSTADDR,   32, "VARCHAR", "");
		maker.add (PIField.SN,         4, "INT",     "");
		registerSchema (maker.getYNSSchema ());                                                   
		
		// The REPORT fields total 60 bytes; TEL is a 4-byte VARCHAR, which fits the three-digit
		// values the simulator sends.
		maker.reset (); maker.headerType (T_REPORT);   maker.headerLen (8);
		maker.add (PIField.RESULT,     4, "INT",     "");
		maker.add (PIField.TEL,        4, "VARCHAR", "");
		maker.add (PIField.SIZE,      16, "VARCHAR", "");
		maker.add (PIField.DSTADDR,   32, "VARCHAR", "");
		maker.add (PIField.SN,         4, "INT",     "");
		registerSchema (maker.getYNSSchema ());                                                                         
		                                                                                                                
		maker.reset (); maker.headerType (T_REPORT_ACK);   maker.headerLen (8);
		maker.add (PIField.RESULT,     4, "INT",     "");
		registerSchema (maker.getYNSSchema ());
		                                                                                     
		// REPORT2 adds MODEL, SMART_YN, MMS_YN and RESERVE to the REPORT fields: 60 + 20 + 2 + 2 +
		// 76 = 160 bytes.
		maker.reset (); maker.headerType (T_REPORT2);   maker.headerLen (8);
		maker.add (PIField.RESULT,     4, "INT",     "");
		maker.add (PIField.TEL,        4, "VARCHAR", "");
		maker.add (PIField.SIZE,      16, "VARCHAR", "");
		maker.add (PIField.DSTADDR,   32, "VARCHAR", "");
		maker.add (PIField.SN,         4, "INT",     "");
		maker.add (PIField.MODEL,     20, "VARCHAR", "");
		maker.add (PIField.SMART_YN,   2, "VARCHAR", "");
		maker.add (PIField.MMS_YN,     2, "VARCHAR", "");
		maker.add (PIField.RESERVE,   76, "VARCHAR", "");
		registerSchema (maker.getYNSSchema ());                                                                         
		                                                                                                                
		maker.reset (); maker.headerType (T_REPORT2_ACK);   maker.headerLen (8);
		maker.add (PIField.RESULT,     4, "INT",     "");
		registerSchema (maker.getYNSSchema ());
		
		maker.reset (); maker.headerType (T_LINK);   maker.headerLen (8);                                       
		maker.add (PIField.RESULT,  4, "INT",  "");
		registerSchema (maker.getYNSSchema ());     
	}
}
