/**
 * French strings for the updater, looked up by resource ID as an index into a fixed array; an ID
 * outside the array yields null instead of an exception.
 */
public class TMUpdateResource_fr extends TMUpdateResource {
	private static final String lang_fr = "fr";
	private static final String data[] = {
		"Erreur d'appel CGI.",
		"Fichier de signature de virus",
		"Programme client XP/2000/NT",
		"Moteur XP/2000/NT",
		"Programme client Windows ME/98/95",
		"Moteur ME/98/95",
		"Programme client Win 3.1",
		"Moteur Win 3.1",
		"Programmes serveur et clients"
	};
	public String getLanguage() {
		return this.lang_fr;
	}
	public String getString (int resourceID) {
		try {
			return this.data[resourceID];
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
}
