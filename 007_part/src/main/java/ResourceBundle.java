/**
 * Creates a ResourceString by class name through reflection: a language other than null, empty or
 * "en" tries name_language first, e.g. TMUpdateResource_fr, and any failure falls back to the base
 * class, or null if that also fails.
 */
public class ResourceBundle {
	public static ResourceString getResourceString (String resourceName, String language) {
		/* default is english */
		if (resourceName == null || resourceName.length() == 0) {
			return null;
		}
		if (language == null || language.length() == 0 || language.equals ("en")) {
			return getDefault (resourceName);
		}
		String locale = resourceName + "_" + language;
		ResourceString resource;
		try {
			resource = (ResourceString)(Class.forName (locale).newInstance());
		} catch (Exception e) {
			resource = getDefault (resourceName);
		}
		return resource;
	}
	private static ResourceString getDefault (String className) {
		ResourceString resource;
		try {
			resource = (ResourceString)(Class.forName (className).newInstance());
		} catch (Exception e) {
			return null;
		}
		return resource;
	}
}
