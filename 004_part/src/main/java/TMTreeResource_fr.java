public class TMTreeResource_fr extends TMTreeResource {
    // This class contains the resource information specific to French.
    private static final String lang_fr = "fr";

    // This array contains strings for French.
    private static final String data[] = {
        "Voulez-vous vraiment supprimer les éléments sélectionnés ?",
        // DELETE_DOMAIN_MESSAGE
        "    Oui    ", // DELETE_DOMAIN_YES
        "    Non    ", // DELETE_DOMAIN_NO
        "    OK    ", // OK_BUTTON
        "Plate-forme",
        "Signature",
        "Programme",
        "Décompte de virus",
        "Moteur",
        "  Annuler  ", // CANCEL_BUTTON
        "Déplacer le client dans un nouveau domaine", // MOVETODOM_MESSAGE
        "Domaine", // MOVETODOM_INFO
        "Trend Micro OfficeScan" // MAINWINDOW_TITLE
    };
    

    public String getLanguage () {
        return lang_fr;
    }

    /**
     * getString Gets an individual string based on the index
     * 
     * @param index
     *            the index of the string
     * @return the string, or null if the index is out of range
     */
    public String getString (int index) {
        // An out-of-range index, including a negative one, gives null instead of throwing.
        try {
            return data[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }
}
