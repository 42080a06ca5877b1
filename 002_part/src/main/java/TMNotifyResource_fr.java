public class TMNotifyResource_fr extends TMNotifyResource 
{
	private final static String lang = "fr";

	/**
	 * Strings are looked up by position, e.g. 0 for the dialog title and 13 for the image error
	 * prefix, so entries must not be reordered.
	 */
	private static final String[] data =
	{
		// Dialog Title
		/* 0 */   "Trend Micro OfficeScan",
		// Button
		/* 1 */  "    OK    ",
		// Titles of columns of the main table		
		/* 2 */  "Ordinateur", "IP", "État",
		// Dialog Messages
		/* 5 */	"Sélectionnez un client et réessayez.", "Notification terminée !", "Notification interrompue !",
		// Status
		/* 8 */	"Notifié", "Échec", "En attente...", "Arrêt en cours...", "Arrêté",
		// image loading error
		/* 13 */	"erreur au chargement de l\'image ",
		// Status of column
		/* 14 */	"Erreur"
	};

	public static String sAppletInfo = "Trend Micro OfficeScan";

	public String getLanguage()
	{
		return lang;
	}
	public String getString(int nIndex)
	{
		// An index outside the table yields null instead of throwing.
		try
		{
			return data[nIndex];
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			return null;
		}
	}
}
