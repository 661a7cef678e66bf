/*
 * Defines the result codes of the phone-info protocol in three prefixed families, BA_, DAK_ and
 * RPT_. Each constant carries a name, a numeric code and a description. The constructor trims the
 * padded literals, so getName returns, for example, "BA_E_OK" rather than the column-aligned text.
 * Numeric codes repeat across families (0, 1, 20 and 22 each appear more than once), so a code
 * identifies a constant only together with its family.
 */
package priralio.phoneinfo.api;

public enum PICode {
	BA_E_OK        ("BA_E_OK           ",  0, "\ufffd\ufffd\ufffd\ufffd\t\t\t\t\t\t".trim()),
	BA_E_SYSFAIL   ("BA_E_SYSFAIL      ",  1, "\ufffd\u00fd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd                ".trim()),
	BA_E_AUTH_FAIL ("BA_E_AUTH_FAIL    ",  2, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd       ".trim()),
	BA_E_NOT_BOUND ("BA_E_NOT_BOUND    ",  4, "BIND \ufffd\u0235\ufffd                 ".trim()),
	BA_E_UNKNOWN   ("BA_E_UNKNOWN      ", 20, "UNKNOWN                   ".trim()),
	
	DAK_E_OK        ("DAK_E_OK             ",  0, "\ufffd\ufffd\ufffd\ufffd                    "),          
	DAK_E_SYSFAIL   ("DAK_E_SYSFAIL        ",  1, "\ufffd\u00fd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd             "),          
	DAK_E_FORMAT_ERR("DAK_E_FORMAT_ERR     ",  3, "\ufffd\u07bd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd        "),          
	DAK_E_DUP_MSG   ("DAK_E_DUP_MSG        ", 18, "\ufffd\u07bd\ufffd\ufffd\ufffd \ufffd\u07fa\ufffd \ufffd\u07fc\ufffd        ") ,         
	DAK_E_UNKNOWN   ("DAK_E_UNKNOWN        ", 20, "UNKNOWN                 "),          
	DAK_E_DEST_CODE ("DAK_E_DEST_CODE      ", 22, "\ufffd\ufffd\u0179\ufffd\u0223 \ufffd\ufffd\ufffd\ufffd(\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd)"),                         
	                                                                                                    
	RPT_E_OK        ("RPT_E_OK             ",  0, "\ufffd\ufffd\u06fc\ufffd\ufffd\ufffd                "),          
	RPT_E_SYSFAIL   ("RPT_E_SYSFAIL        ",  1, "\ufffd\u00fd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd             "),          
	RPT_E_NO_DESTIN ("RPT_E_NO_DESTIN      ",  5, "\ufffd\ufffd\u0170\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd(\ufffd\u0335\ufffd\ufffd) "),                           
	RPT_E_UNKNOWN   ("RPT_E_UNKNOWN        ", 20, "\ufffd\ufffd\u0178\ufffd\ufffd\ufffd\ufffd                "),          
	RPT_E_DEST_CODE ("RPT_E_DEST_CODE      ", 22, "\ufffd\ufffd\u0179\ufffd\u0223 \ufffd\ufffd\ufffd\ufffd(\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd)");                         
	
	/**
	 * Starts as the trimmed constant name but can be replaced through setName. Each enum constant
	 * is a single shared instance, so every user of that constant sees the change.
	 */
	String name;
	int    code;
	String desc;
		
	/**
	 * This trim removes the padding from the DAK_ and RPT_ descriptions, which are passed in
	 * untrimmed.
	 */
	PICode (String aCodeName, int aCode, String aDesc) {
		name = aCodeName.trim();
		code = aCode;
		desc = aDesc.trim();
	};
	
	public String getName () { return name; }
	public void setName (String aCodeName) { name = aCodeName; }
	public int getCode () { return code; }
};
