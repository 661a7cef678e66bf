/*
 * Stands in for the outside yoyozo library, which no registry serves: written from its callers in
 * src/main/java, with only the members they call.
 */
package yoyozo.net.spec;

/**
 * Collects fields into a schema. reset starts a new one, so a schema already handed out stays as
 * it was.
 */
public class YNSSchemaMaker {
	YNSSchema mSchema = new YNSSchema ();

	public void reset () { mSchema = new YNSSchema (); }
	public void headerType (int aType) { mSchema.mHeaderType = aType; }
	public void headerLen (int aLen) { mSchema.mHeaderLen = aLen; }
	public void add (String aName, int aLen, String aType, String aDefault) {
		mSchema.mFields.add (new YNSSchema.Field (aName, aLen, aType, aDefault));
	}
	public YNSSchema getYNSSchema () { return mSchema; }
}
