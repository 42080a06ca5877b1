import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * ＣＧＩを使用して、サーバーからデータを取得。
 */
abstract class SelectTree extends TreeView {

    //============================================================================
    //	Class Variable Declaration
    //============================================================================
  protected String  cgiBase_ = "";


  /** ルートのイメージインデックス。 */
  public static final int DEF_ROOT_IMAGE = 1;

    /** NTDomainのイメージインデックス。 */
  public static final int DEF_DOMAIN_IMAGE = 2;

    /** クライアント名のイメージインデックス。 */
  public static final int DEF_CLIENT_IMAGE = 3;

  /** 接続端末のイメージインデックス。 */
  public static final int DEF_STOP_IMAGE = 4;

  /** プリコンフィグ端末のイメージインデックス。 */
  public static final int DEF_CONFIG_IMAGE = 5;

  /** モバイル端末のイメージインデックス。 */
  public static final int DEF_MOBILE_IMAGE = 6;

  /** アイソレートモード(孤立管理)の端末のイメージインデックス。 */
  public static final int DEF_ISOLATED_IMAGE = 7;


    /** ルートアイテムのデータ */
    public static final String DEF_ROOT = "Root";

    /** ドメインアイテムのデータ */
    public static final String DEF_DOMAIN = "Domain";


    /** ドメインＣＧＩ名 */
    public String cgiGetDomain = "";
    /** クライアントＣＧＩ名 */
    public String cgiGetClient = "";


    /**
     * コンストラクタ。
     *
     * @param imageList イメージインデックス。
     * @param titleText タイトル文字
     * @param rootName NTグループノード文字
     */
    public SelectTree(Image[] imageList, String titleText, String rootName){

      // The root uses image 1 for both states. The loop that follows registers imageList[i-1] as
      // image i, so image indexes start at 1.
      super(new XTreeItem(rootName,DEF_ROOT_IMAGE,DEF_ROOT_IMAGE),
        1);

      for (int i = DEF_ROOT_IMAGE; i <= imageList.length; i++) {
        setImageList(imageList[i-1], i);
      }

      // The root starts open and is tagged DEF_ROOT.
      getRootItem().setStatus(TreeItem.EXPAND);
      this.setItemData(getRootItem(), SelectTree.DEF_ROOT);

      setLineColor(Color.blue);
      setColWidth(0, 350);
      setTitleTextAtCol(0,titleText);
      setBackground(new Color(245,245,245));
    }

    /**
     * ＣＧＩパスを設定する。
     *
     * @param path ＣＧＩベースパス
     */
    public void setCGIBase(String path){
      cgiBase_ = path;
    }


    /**
     * ＣＧＩ呼び出し。
     *
     * @param url ＣＧＩ完全パス
     * @param param 引数
     *
     * @return 入力ファイルストリーム
     */
    protected synchronized DataInputStream submitURL(String url, String param) {

      if (url == null || url.length() == 0){
        return null;
      }

      DataInputStream inStream = null;

      try{
        URL actionURL = new URL(url);
        try{
          URLConnection connection = actionURL.openConnection();
          // Caching is turned off so that each CGI call reaches the server.
          connection.setDefaultUseCaches(false);
          connection.setUseCaches(false);
          boolean doOutput = (param != null);

          // A non-null param is sent as the request body. writeBytes keeps only the low byte of
          // each char, so param must already be ASCII, e.g. URL-encoded.
          if (doOutput){
            connection.setDoOutput(true);
            connection.setDoInput(true);

            DataOutputStream outStream = new DataOutputStream(
              connection.getOutputStream());
            outStream.writeBytes(param);
            outStream.close();
          }

          InputStream in = connection.getInputStream();
          inStream = new DataInputStream(in);

        }catch(IOException e){
          // Any connection or URL failure yields null, which getStatus turns into -1.
          return null;
        }
      }catch(MalformedURLException ex){
        return null;
      }
      return inStream;
    }

    protected synchronized int getStatus(DataInputStream inStream){
      String line = null;

      try{
        if (inStream == null){
          return -1;
        }

        // The first response line holds the status code. A null stream, end of stream, blank or
        // non-numeric line or IOException gives -1.
        line = inStream.readLine();

        if (line == null || line.trim().length() == 0){
          return -1;
        }

        return new Integer(line.trim()).intValue();
      }catch(IOException e){
        e.printStackTrace();
        return -1;
      }catch(NumberFormatException e){
        return -1;
      }
    }

    
	/**
	 * ＴＲＥＥＩＴＥＭの取得。
	 *
	 * @param rootItem 親ＴＲＥＥＩＴＥＭ
	 * @param label ＴＲＥＥＩＴＥＭのラベル
	 */
    public TreeItem getItem(TreeItem rootItem, String label){

      TreeItem item;
      int index = 0;

      // Searches direct children only. The first label match wins, and null means none was found.
      while ((item = rootItem.getChild(index)) != null){
        if (item.getLabel().equals(label)){
          break;
        }
        index++;
      }

      return item;
    }

	/**
	 * ＴＲＥＥＩＴＥＭの創建。
	 *
	 * @param rootItem 親ＴＲＥＥＩＴＥＭ
	 * @param label ＴＲＥＥＩＴＥＭのラベル
	 * @param imageIndex イメージインデックス
	 * @param state 状態
	 *
	 * @return 創建ＴＲＥＥＩＴＥＭ
	 */
    public TreeItem createItem(TreeItem rootItem, String label, 
      int imageIndex, String state){

      XTreeItem item = new XTreeItem(label, imageIndex, imageIndex);
      // New items start closed with the same image for both states. The state string, e.g.
      // DEF_DOMAIN, later decides whether expandItem loads clients.
      item.setStatus(TreeItem.UNEXPAND);
      rootItem.addItem(item);

      setItemData(item, state);

      return item;
    }
	


  /**
    * ＮＴグループノードおよびネットワークベンダー展開
    * 
    * @param item 選んだノード。
    * @param observer メッセージオブザーバー。
    * @param filter ドメインフィルターコード。
    */
  public void expandItem(TreeItem item, NotifyObserver observer,int filter) {
    observer.setCursor(Frame.WAIT_CURSOR);
    // The root reloads the domain list and a DEF_DOMAIN item loads its clients. Any other item is
    // left unchanged; only the cursor is toggled.
    if (isRootItem(item)){
      int count =  item.getCount();

      // each removal shifts the next child to index 0
      for(int inx = 0; inx < count; inx++){
        item.remove(item.getChild(0));
      }

      getDomain(observer, filter);
    } else if (getItemData(item).equals(SelectTree.DEF_DOMAIN)){
      getClient(item, observer, filter);
    }
    observer.setCursor(Frame.DEFAULT_CURSOR);
  }

  /**
   * ＮＴドメイン回覧。
   *
   * @param observer メッセージオブザーバー。
   * @param filter ドメインフィルターコード。
   */
  public abstract void getDomain(NotifyObserver observer, int filter);

    /**
     * ＮＴクライアント回覧。
     *
     * @param item 親ツリーノード。
     * @param observer メッセージオブサーバ。
     * @param filter ドメインフィルターコード。
     */
  public abstract void getClient(TreeItem item, NotifyObserver observer, 
    int filter) ;
}
