/**
 * フランス語対応の文言リソースクラス。
 */
public class TMSelectTargetResource_fr extends 
    TMSelectTargetResource{

  /** フランス語 */
  private static final String lang_fr = "fr";

  //
  // すべてのコントロールの文字を準備する。
  //
  private static final String[] data = {
    "OK",                                               
    "Annuler",                                              
    "Message",                                       
    "Domaine",
    "Cible",    
    "Liste de notifications",                 
    "Erreur d'appel CGI.",                               
    "."
  };


  /**
   * 言語種類を取得。
   * @return 言語種類。
   */
  public String getLanguage() {
    // Returns the fixed code "fr" for this bundle's language.
    return lang_fr;
  }

    /**
     * 文字列を獲得する。
     *
     * @param index 文字インデックス
     *
     * @return　文字列
     */
  public String getString(int index) {
    try{
      // data has entries for indexes 0 to 7; any other index, negative ones included, gives null
      // instead of throwing.
      return data[index];
    }catch(ArrayIndexOutOfBoundsException e ){
      return null;
    }
  }
}
