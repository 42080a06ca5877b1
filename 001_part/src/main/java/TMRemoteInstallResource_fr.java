/**
 * French message table for the remote-install resource: getLanguage reports "fr", getString(int)
 * looks a message up by numeric id, and getString(int, String, String) fetches the same message
 * and fills up to two %0/%1 placeholders with the given strings.
 */
public class TMRemoteInstallResource_fr extends TMRemoteInstallResource {

    private final static String lang_fr = "fr";
    /**
     * An entry's position in this array is its message id, so the 28 entries cover ids 0 to 27.
     */
    private static final String[] data = new String[] { "Oui", "Non", "Connexion",
    		"Installation \u00e0 distance Windows NT", "Message d'erreur", "Entrer le mot de passe",
    		"Utilisateur :", "Mot de passe :", "Domaines et ordinateurs", "Ordinateurs s\u00e9lectionn\u00e9s",
    		"R\u00e9seau", "Installer", "Mettre \u00e0 niveau", "D\u00e9sinstaller", "en mode HTTP",
    		"en mode fichier", "Voulez-vous vraiment installer le client OfficeScan \nsur %0 ?",
    		"Voulez-vous vraiment mettre \u00e0 niveau %0 ?",
    		"Voulez-vous vraiment d\u00e9sinstaller %0 ?", "%0 sur %1...", "%0 a r\u00e9ussi",
    		"Erreur de %0", "Connexion \u00e0 %0...", "Connexion pour %0", "Erreur d'appel CGI", ".",
    		"Vous avez choisi de %0 OfficeScan sur %1 station(s) \nde travail Windows NT. Voulez-vous vraiment continuer ?",
    		"Skip" };

    public String getLanguage() {
        return lang_fr;
    }

    public String getString(int id) {
        try {
            // A negative id or one of 28 and above is caught here and yields null.
            return data[id];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }

    }

    // Replaces up to two %0 / %1 placeholders with strI / strII.
    public String getString(int id, String strI, String strII) {
        // For an unknown id the null from getString(int) passes through, so result stays null.
        String str = getString(id), result = null;
        int i = 0, offset = 0;
        if (str != null) {
            String tmp = new String();
            if ((offset = str.indexOf('%')) >= 0) {
                // When the first % is followed by 0 or 1, the digit is replaced; a null argument
                // leaves nothing in its place.
                if (str.charAt(offset + 1) == '0') {
                    tmp += str.substring(0, offset);
                    if (strI != null)
                        tmp += strI;
                    offset++;
                } else if (str.charAt(offset + 1) == '1') {
                    tmp += str.substring(0, offset);
                    if (strII != null)
                        tmp += strII;
                    offset++;
                } else
                    tmp += str.substring(0, offset + 1);
                // i marks the first character not yet copied into tmp.
                i = offset + 1;
                if ((offset = str.indexOf('%', i)) >= 0) {
                    if (str.charAt(offset + 1) == '0') {
                        tmp += str.substring(i, offset);
                        if (strI != null)
                            tmp += strI;
                        offset++;
                    } else if (str.charAt(offset + 1) == '1') {
                        tmp += str.substring(i, offset);
                        if (strII != null)
                            tmp += strII;
                        offset++;
                    }
                    offset++;
                } else
                    offset = i;
                // For "%0 sur %1..." with "Installer" and "PC1", offset reaches 9 and the result
                // is "Installer sur PC1...".
                result = tmp + str.substring(offset);
            } else
                result = str;

        }
        return result;
    }
}
