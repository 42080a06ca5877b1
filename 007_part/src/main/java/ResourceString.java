/*
	Resource Bundle for applet's displayed string
*/
public interface ResourceString {
	/**
	 * Language code of this resource, e.g. "fr".
	 */
	public String getLanguage();
	/**
	 * Returns null for unknown IDs in the implementations here.
	 */
	public String getString (int resourceID);
}
