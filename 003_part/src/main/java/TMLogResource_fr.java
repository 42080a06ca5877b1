/**** TMLogResource_fr.java: French subclass of TMLogResource *****/
public class TMLogResource_fr extends TMLogResource 
{
	private static final String lang_fr = "fr";  // The language code
	/**
	 * Each entry's position is its resource index, so the order must match the constants below:
	 * indexes 0 and 14 both hold the product name, 1 is the OK label, and 2 to 13 are the column
	 * headers, button labels and messages that TMLog reads.
	 */
	private static final String data[] =  // The resource bundle strings
		{
			"Example Antivirus Suite",
			"    OK    ",
			"Type de scan",
			"Station de travail",
			"Date",
			"Heure",
			"Virus",
			"Fichier",
			"R\u00e9pertoire",
			"Action",
			"Aucun journal n'est disponible. Veuillez r\u00e9essayer.",	
			"  Suivant  ",
			"Pr\u00e9c\u00e9dent",
			" Le journal de virus demand\u00e9 est de trop grande taille.\n Veuillez red\u00e9finir la requ\u00eate d'affichage du journal.",
			"Example Antivirus Suite"
		};
		
	public static final int MESSAGE_DIALOG = 0;
	public static final int OK = 1;

	public static final int SCAN_TYPE = 2;
	public static final int WORKSTATION = 3;
	public static final int DATE = 4;
	public static final int TIME = 5;
	public static final int VIRUS = 6;
	public static final int FILE = 7;
	public static final int DIRECTORY = 8;
	public static final int ACTION = 9;
	public static final int NO_LOG_AVAILABLE_MESSAGE = 10;
	public static final int NEXT = 11;
	public static final int PREVIOUS = 12;
	public static final int MESSAGE_TO_MANY_LOG = 13;
	public static final int PRODUCT_INFO = 14;
	
	public String getLanguage() {
		return lang_fr;
	}

	/**
	 * Any index outside 0 to 14 gives null instead of an exception. TMLog.setResources treats a
	 * null as the signal to switch every label to its built-in English defaults.
	 */
	public String getString(int index) {
		try {
			return data[index];
		} 
		catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
}
