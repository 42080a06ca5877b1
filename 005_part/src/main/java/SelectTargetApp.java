/*
 * Builds a two-pane AWT applet for choosing notification targets: a domain tree of domains and
 * clients on the left, a target tree on the right, and add and remove image buttons between them,
 * with a status label below. init reads the language, cgi_path and type parameters and must run
 * before initPanel, which builds the layout and the message dialog; start then fills both trees
 * from their roots. Button clicks and tree expansions start worker threads in the applet's thread
 * group, so CGI work and blocking dialogs stay off the event thread. onSearch and onFilter act on
 * the domain tree and share the filter field used by every expansion, and showMessage can park its
 * caller until the dialog is answered.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.locks.LockSupport;

/**
 * SelectTargetApp
 */
public class SelectTargetApp extends Applet implements NotifyObserver{

  /** TMSelectTargetResource. */
  public static TMSelectTargetResource resource;

  /** cgiＤｉｒｅｃｔｏｒｙ */
  String cgiBasePath;

  /** target */
  String target;

  /** NT Domain Tree. */
  DomainTree tree;

  /** 通知ターゲット選択ツリー。 */
  TargetTree choice;

  /** Addボタン。 */
  ImageButton addBtn;

  /** 削除ボタン。 */
  ImageButton removeBtn;

  /** ステータスラベル。 */
  Label statusMsg;

  /** アプレットスレッドグループ */
  ThreadGroup appletThreadGroup;

  /** メッセージダイアログ。 */
  MessageDialog messageDialog;

  /** filter */
  int filter;

  /** true ：ダイアログ表示中は呼び出しスレッドを一時停止する */
  boolean isWindowsJDK102 = true;

  /** NTDomain階層ルート名のイメージ ファイル名。 */
  public static final String DEF_ROOT_ICON = "root.gif";

  /** NTDomainのイメージ ファイル名。 */
  public static final String DEF_DOMAIN_ICON = "ntdomain.gif";

  /** クライアント名のイメージ ファイル名。 */
  public static final String DEF_CLIENT_ICON = "client.gif";
  
  /** 接続端末のイメージ ファイル名。 */
  public static final String DEF_STOP_ICON = "stop.gif";

  /** プリコンフィグ端末のイメージ ファイル名。 */
  public static final String DEF_CONFIG_ICON = "preconfig.gif";

  /** モバイル端末のイメージ ファイル名。 */
  public static final String DEF_MOBILE_ICON = "mobile.gif";

  /** アイソレートモード(孤立管理)の端末のイメージ ファイル名。 */
  public static final String DEF_ISOLATED_ICON = "isolated.gif";

  /** 通知ボタンのUP位置イメージ ファイル名。 */
  public static final String DEF_ADD_BUTTON_U = "addbtn_u.gif";

  /** 通知ボタンのDOWN位置イメージ ファイル名。 */
  public static final String DEF_ADD_BUTTON_D = "addbtn_d.gif";

  /** 削除ボタンのUP位置イメージ ファイル名。 */
  public static final String DEF_DEL_BUTTON_U = "delbtn_u.gif";

  /** 削除ボタンのDOWN位置イメージ ファイル名。 */
  public static final String DEF_DEL_BUTTON_D = "delbtn_d.gif";

  /** ＮＴワークステーションではない */
  public static final int NOT_NT_WORKSTATION = 3;

  /** クライアントプログラムはすでにインストールされてます。 */
  public static final int CLIENT_INSTALLED = 2;

  /** ＯＫ */
  public static final int LOGIN_OK = 1;

  /** キャンセル */
  public static final int CANCEL = 0;

  /** 認証はエラーでＮＧです。 */
  public static final int LOGIN_ERROR = -1;
  
  /**
   * Initialize the applet
   */
  public void init() {
    // The bundle is chosen by the "language" parameter and kept in a static field, so every
    // instance in the same class loader shares the last one loaded; the cast requires the lookup
    // to return a TMSelectTargetResource.
    resource = (TMSelectTargetResource)ResourceBundle.getResourceString(
        "TMSelectTargetResource",this.getParameter("language"));

    /**
     * アプレットスレッドグループを取得する。
     */
    appletThreadGroup = Thread.currentThread().getThreadGroup();

    // The CGI base is the code base string with cgi_path appended as is, with no slash added, so
    // the parameter must be relative to the code base's trailing slash. Without the parameter a
    // code base ending in ".../app/" gives ".../app/cgi/"; a malformed result falls back to the
    // code base itself.
    URL cgiPath = null;
    try{
      String cgiDirName = getParameter("cgi_path");

      if (cgiDirName != null) {
          cgiPath = new URL(getCodeBase() +  cgiDirName);
      }else{
        cgiPath = new URL(getCodeBase().toString() + "cgi/");
      }
    }catch(MalformedURLException e){
      cgiPath = getCodeBase();
    }
    // Stored as a string because initPanel hands it to both trees with setCGIBase, which is why it
    // must be set before initPanel runs.
    cgiBasePath = cgiPath.toString();

    // The "type" parameter is passed unchanged to the TargetTree constructor.
    target = getParameter("type");
    initPanel();

    return;
  }

  /**
   * Initialize the panel
   */
  private void initPanel() {
    setLayout(new BorderLayout());

    URL imagePath = null;
    String imageDirName = null;
    String bgColor = null;


    bgColor = getParameter("bgcolor");

    if (bgColor != null){
      // Only the "#RRGGBB" form is accepted: seven characters, with the first skipped and the rest
      // read as hex, so "#F5F5F5" becomes 0xF5F5F5; any other length keeps the default background.
      if (!bgColor.equals("") && bgColor.length() == 7){
        int color = Integer.parseInt(bgColor.substring(1), 16);
        setBackground(new Color(color));
      }
    }

    try{

      imageDirName = getParameter("image_path");

      if (imageDirName != null) {
          imagePath = new URL(getCodeBase() + imageDirName);
      }else{
        imagePath = new URL(getCodeBase().toString() + "image/");
      }
    }catch(MalformedURLException e){
      imagePath = getCodeBase();
    }

    // The SelectTree constructor registers imageList[i-1] as image i for i from 1 to the array
    // length, so image constant k must sit in slot k-1; seven slots cover constants 1 to 7.
    Image[] imageList = new Image[7];
    imageList[DomainTree.DEF_ROOT_IMAGE - 1] =
      getImage(imagePath,DEF_ROOT_ICON);
    imageList[DomainTree.DEF_DOMAIN_IMAGE - 1] = 
      getImage(imagePath, DEF_DOMAIN_ICON);
    imageList[DomainTree.DEF_CLIENT_IMAGE - 1] =
      getImage(imagePath, DEF_CLIENT_ICON);
    imageList[DomainTree.DEF_STOP_IMAGE - 1] = 
      getImage(imagePath, DEF_STOP_ICON);
    imageList[DomainTree.DEF_CONFIG_IMAGE - 1] = 
      getImage(imagePath, DEF_CONFIG_ICON);
    imageList[DomainTree.DEF_MOBILE_IMAGE - 1] = 
      getImage(imagePath, DEF_MOBILE_ICON);
    imageList[DomainTree.DEF_ISOLATED_IMAGE - 1] = 
      getImage(imagePath, DEF_ISOLATED_ICON);


    Image addUp = getImage(imagePath, DEF_ADD_BUTTON_U);
    Image addDown = getImage(imagePath, DEF_ADD_BUTTON_D);

    Image removeUp = getImage(imagePath, DEF_DEL_BUTTON_U);
    Image removeDown = getImage(imagePath, DEF_DEL_BUTTON_D);

    Panel p;

    //
    // ＮＴドメインーツリーとターゲットツリーとボタンを表示
    //

    GridBagLayout gbl = null;
    // One constraints object is reused for all four components; GridBagLayout.setConstraints
    // stores a copy, so changing fields afterwards does not affect components already placed.
    GridBagConstraints gbc = new GridBagConstraints();

    p = new Panel();
    gbl = new GridBagLayout();
    p.setLayout(gbl);

    addBtn = new ImageButton(addUp, addDown);
    removeBtn = new ImageButton(removeUp, removeDown);
    
    // The root name arrives with %XX escapes and + for spaces. These are undone first, and the
    // resulting chars are then passed to decodeUTF. If that throws, the name is shown as the
    // escapes gave it.
    String rootName = decodeHexCode(getParameter("PARAM_ROOT_NAME"));
    try{
        rootName = UTFConverter.decodeUTF(rootName);
    }catch(Exception e){
        e.printStackTrace();
    }

    //
    // ドメインツリーを設定。
    //
    tree = new DomainTree(imageList, resource.getString(TMSelectTargetResource._LABEL_DOMAIN),
      rootName);
    tree.setCGIBase(cgiBasePath);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    // A gridheight of 0 is GridBagConstraints.REMAINDER, so the domain tree spans every row in
    // column 0 and, with weight 10, takes most of the extra space.
    gbc.gridheight = 0;
    gbc.fill = GridBagConstraints.BOTH;

    gbc.weightx = 10.0;
    gbc.weighty = 10.0;
    gbc.anchor = GridBagConstraints.CENTER;

    gbl.setConstraints(tree, gbc);
    p.add(tree);

    //
    // 通知ボタン
    //
    gbc.gridx = 1;
    // The add button occupies the single cell at column 1, row 0; fill NONE keeps it at its image
    // size.
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 2.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;

    gbl.setConstraints(addBtn, gbc);
    p.add(addBtn);

    //
    // 削除ボタン
    //
    gbc.gridx = 1;
    // RELATIVE for gridy places the remove button in column 1 directly below the add button.
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 2.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;

    gbl.setConstraints(removeBtn, gbc);
    p.add(removeBtn);


    //
    // ターゲットツリーを設定。
    //


    choice = new TargetTree(imageList, resource.getString(TMSelectTargetResource._LABEL_SELECT), 
      resource.getString(TMSelectTargetResource._LABEL_NOTIFIY_LIST), target);

    choice.setCGIBase(cgiBasePath);
    gbc.gridx = 2;
    gbc.gridy = 0;
    // REMAINDER ends the row at column 2; with weights of 10, 2 and 10, extra width is split about
    // 10:2:10 between the domain tree, the buttons and the target tree.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 10.0;
    gbc.weighty = 10.0;
    gbc.anchor = GridBagConstraints.CENTER;

    gbl.setConstraints(choice, gbc);
    p.add(choice);
    add("Center",p);
    
    statusMsg = new Label("");
    add("South",statusMsg);
    
    //
    // メッセージダイアログを作成。
    //
    Frame frame = null;

    // The dialog needs an owning Frame, so the parents are walked upward; when none is found the
    // message is shown and initPanel returns before messageDialog is created, leaving it null.
    for(Component component = getParent();component != null;
      component = component.getParent()) {
      if(component instanceof Frame) {
        frame = (Frame)component;
        break;
      }
    }

    if (frame == null){
      statusMsg.setText("applet's frame not found.");
      this.validate();
      this.stop();
      return;
    }

    messageDialog = new MessageDialog(frame, resource);
    
  }

  /**
   * Start the applet
   */
  public void start() {

    // Both roots are reloaded with the current filter, which is 0 until onFilter sets it;
    // expandItem on a root first removes its existing children.
    tree.expandItem(tree.getRootItem(),this,filter);

    choice.expandItem(choice.getRootItem(),this,filter);

    return;
  }

  /**
   * %XX および + をデコードする。
   */
  private String decodeHexCode(String src){
      // Each "%XX" becomes the char with that hex value, and i += 2 plus the loop's own step skips
      // all three chars, so "a%41+b" becomes "aA b". If the two chars are not hex, they are kept
      // without the '%'.
      String result = "";

      for (int i = 0; i < src.length(); i++){
          if (src.charAt(i) == '%'){
              String str = "";
              str = src.substring(i + 1, i + 3);

              try{
                  result += (char)Integer.parseInt(str, 16);
              }catch(Exception ex){
                  ex.printStackTrace();
                  result += str;
              }
              
              i += 2;
          }else if (src.charAt(i) == '+'){
              result += ' ';
          }else{
              result += src.charAt(i);
          }
      }
      return result;
  }

  /**
   * htmlがある絶対パスを獲得
   *
   * @return String htmlがある絶対パス
   */
  private String getDocumentPath() {

    String docPath = getDocumentBase().toString();

    int dotPos;
    // Everything up to and including the last '/' is kept, so ".../app/index.html" gives
    // ".../app/"; with no '/' one is appended.
    dotPos = docPath.lastIndexOf('/');
    //ファイル名がない場合
    if(dotPos == -1) {
        return docPath + "/";
    }
    //ファイル名がある場合
    return docPath.substring(0,dotPos+1);
  }
  /**
   * マウス アクションイベントのメソッド。
   *
   * @param e イベント
   * @param o メッセージ
   *
   * @return 処理した場合はtrue、そうじゃない場合はfalseが返る。
   */
  public boolean action(Event e, Object o) {
    // Only the two image buttons are handled, and each click starts a new thread in the applet
    // thread group, so the work can run CGI calls and park inside showMessage without blocking the
    // event thread.
    if(e.target instanceof ImageButton) {
      if(e.target == addBtn) {
        AddItemThread addItemThread = new AddItemThread(appletThreadGroup, 
          this);
        addItemThread.start();
        return true;
      }else if(e.target == removeBtn) {
        DelItemThread delItemThread = new DelItemThread(appletThreadGroup,
          this);
        delItemThread.start();
        return true;
      }
    }
    // Any other action is reported as not handled so that normal processing continues.
    return false;
  }

  public boolean handleEvent(Event e) {

    if (e.target instanceof SelectTree) {
      // ツリーアイテムが開かれた
      if (e.id == TreeBase.ITEM_EXPANDED){
        if(e.arg != null) {
          // ITEM_EXPANDED carries the opened TreeItem in arg, and its children are loaded on a
          // separate thread.
          ExpandItemThread expandItemThread = new ExpandItemThread(
            appletThreadGroup,this,(SelectTree)e.target,(TreeItem)e.arg);

          expandItemThread.start();
          return true;
        }
      // ツリーアイテムが閉じられた
      } else if (e.id == TreeBase.ITEM_COLLAPSED){
        // The collapsed item's children are deleted by taking index 0 until none is left, so
        // expanding it again fetches them anew.
        if(e.arg != null) {
          TreeItem childItem = null;
          TreeItem closeItem = (TreeItem)e.arg;

          while((childItem = closeItem.getChild(0)) != null) {
            tree.deleteItem(childItem);
          }//endwhile
        }
        // The tree is redrawn and the event is consumed even when no item came with it.
        tree.update();
        return true;
      }
    }
    //通常欄目に対してはそのまま
    return super.handleEvent(e);
  }

  //
  // 通知追加処理中、ツリーを操作が効かないようにする。
  //
  private void enableContainer(boolean enable) {
    // Both trees and both buttons are switched together, so no second add, remove or expansion can
    // start while the item lists are changing.
    tree.enable(enable);
    choice.enable(enable);

    addBtn.enable(enable);
    removeBtn.enable(enable);
  }

  protected boolean asyncAddItem() {
    TreeItem[] items = tree.getSelectedItems();
    TreeItem prevParent = null;
    TreeItem parent = null;
    TreeItem root = tree.getRootItem();

    enableContainer(false);
    // For each selected item, the matching domain node in the target tree is found by label or
    // created. A top-level item names its own domain, while a client names its parent's. The
    // domain node handled before is refreshed with updateItem before moving on. The root is
    // skipped.
    for(int i = 0; i < items.length; i++) {
      if (items[i] != root && prevParent != items[i].getParent()){
        // The selected domain-tree item is passed to the target tree first; the lookup or creation
        // of its domain node follows.
        choice.addItem(items[i], this);

        if (items[i].getParent() == root) {
          //
          // ルートツリーが選ばれた。このクライアントの親ツリーの挿入する。
          //

          // 既にパースのツリーが完成した場合、新しいツリーを更新とする。
          if (prevParent != null){
            choice.updateItem(prevParent, this);
          }

          // すでにそのツリーが存在したか。
          parent = choice.getItem(choice.getRootItem(),
            items[i].getLabel());

          if (parent == null){
            // 存在しない、新ツリーを創建する。
            parent = choice.createItem(choice.getRootItem(),
              items[i].getLabel(), SelectTree.DEF_DOMAIN_IMAGE, 
              SelectTree.DEF_DOMAIN);
          }
        } else {
          // 既にパースのツリーが完成した場合、新しいツリーを更新とする。
          if (prevParent != null){
            choice.updateItem(prevParent, this);
          }

          // すでにそのツリーが存在したか。
          parent = choice.getItem(choice.getRootItem(),
            items[i].getParent().getLabel());

          if (parent == null){
            // 存在しない、新ツリーを創建する。
            parent = choice.createItem(choice.getRootItem(),
              items[i].getParent().getLabel(), SelectTree.DEF_DOMAIN_IMAGE, 
              SelectTree.DEF_DOMAIN);
          }
        }
        // The domain node just handled is remembered so that updateItem runs on it once processing
        // moves to another domain, and once more after the loop.
        prevParent = parent;
      }
    }
    // 最後まで完成さしてたツリー、表示更新する。
    if (prevParent != null){
      choice.updateItem(prevParent, this);
    }

    // The buttons and trees are enabled again only after the final refresh; the method reports
    // true on every path.
    choice.repaint();
    enableContainer(true);

    return true;
  }

  protected boolean asyncDelItem() {
    TreeItem [] items = choice.getSelectedItems();
    TreeItem parent = null;
    TreeItem prevParent = null;
    TreeItem root = choice.getRootItem();
    boolean isRoot = false;

    enableContainer(false);

    for(int i = 0; i < items.length; i++) {
      // An item is skipped only when its parent is the domain deleted just before it. For a
      // selection of domain A followed by client A1, A is deleted with isRoot set, so A1 is
      // skipped because its domain is already gone.
      if (prevParent != items[i].getParent() || isRoot == false) {
        choice.delItem(items[i], this);

        if (items[i].getParent() == root) {
          //
          // ドメインツリーが削除したら、空列もツリーを一緒に削除。
          //
          if (prevParent != null){
            // Before the next group starts, the previous domain node is refreshed and, if it has
            // no children left, deleted and forgotten.
            choice.updateItem(prevParent, this);
            if (prevParent.hasChild() == false){
              choice.deleteItem(prevParent);
              prevParent = null;
              parent = null;
            }
          }
          // A selected domain is removed whole and then becomes prevParent, with isRoot marking
          // that its clients need no separate handling.
          choice.deleteItem(items[i]);
          prevParent = parent = items[i];
          isRoot = true;
        } else {
          if (prevParent != null){
            choice.updateItem(prevParent, this);
            if (prevParent.hasChild() == false){
              choice.deleteItem(prevParent);
              prevParent = null;
              parent = null;
            }
          }

          // For a client, delItem has already run; its domain is remembered so it is refreshed,
          // and removed if it is now empty, when the group changes.
          prevParent = parent = items[i].getParent();
          isRoot = false;
        }
      }
    }

    // 最後まで完成さしてたツリー、表示更新する。
    if (prevParent != null){
      // The last group is refreshed and dropped if empty here, because the loop only does this
      // when the group changes.
      choice.updateItem(prevParent, this);
      if (prevParent.hasChild() == false){
        choice.deleteItem(prevParent);
        prevParent = null;
        parent = null;
      }
    }

    choice.update();
    enableContainer(true);

    return true;
  }

  /**
   * ＮＴドメインーツリー検索で該当するノードを見つける。
   *
   * @param searchText 検索文字
   *
   * @return 検索結果 
   */
  public synchronized int onSearch(String searchText) {
    // The result is 1 when a client whose label starts with the text, ignoring case, is selected,
    // and 0 otherwise. The search begins after the current selection; if that pass fails, one more
    // pass runs from the top.
    TreeItem selectItem = tree.getSelectedItem();
    TreeItem childItem = null;
    TreeItem clientItem = null;

    TreeItem rootItem = null;
    int childIndex = 0;
    int index = 0;
    // lineInsertPos counts display rows from 1, the root: each domain before the target adds
    // getCount() + 1. With one domain of 3 children above domain B, it reaches 5, the ++ below
    // makes 6 for B's row, and a match at childIndex 1 adds 2, giving row 8.
    int lineInsertPos = 1;
    int tenpCol = 0;
    boolean expandFlag = false;

    boolean rootExpandFlag = false;
    String domainPrev = null;

    // The label is upper-cased as well before startsWith, which makes the match case-insensitive.
    searchText = searchText.toUpperCase();

    // ドメインツリーのルートを取得する。
    rootItem = tree.getRootItem();

    //
    // ドメインツリーのルートが開かないの場合 自動に開ける。
    //
    if (rootItem.getStatus() != TreeItem.EXPAND){
      // A root opened only for this search is closed again when a pass from the top finds no
      // match.
      rootItem.setStatus(TreeItem.EXPAND);
      tree.expandItem(rootItem, this, filter);
      rootExpandFlag = true;
    }

    // Every return restores the default cursor, at the match and at the end.
    tree.deselectAll();
    setCursor(Frame.WAIT_CURSOR);
    do{
      childIndex = 0;
      expandFlag = false;
      lineInsertPos = 1;
      domainPrev = null;

      if (selectItem == null || tree.isRootItem(selectItem)){
        // 先頭から検索する。
        domainPrev = tree.findDomainFromClient(null , searchText, filter);

        if (domainPrev != null){
          // The domain named by findDomainFromClient is located by its text, while the rows of
          // each domain passed are added up.
          for(index = 0; (childItem = rootItem.getChild(index)) != null; 
              index++){
            if (tree.getItemText(childItem).equals(domainPrev)){
              break;
            }
            lineInsertPos += childItem.getCount() + 1;
          }
        } else {
          childItem = null;
        }
      } else {
        // 選択中のアイテムから検索を続ける。
        if (tree.getItemData(selectItem) != SelectTree.DEF_DOMAIN){
          // 選んでいるアイテムはクライアント。
          index = selectItem.getParent().getIndex();

          // 次のクライアントから検索する。
          childIndex = selectItem.getIndex() + 1;

          // 選んだアイテムの行番号を測定する。
          for(int i = index - 1; i >= 0; i--){
            // For a selected client, the rows of all domains above its own are added so the row
            // count reaches its domain.
            childItem = rootItem.getChild(i);
            if (childItem != null){
              lineInsertPos += childItem.getCount() + 1;
            }
          }

          // The search resumes in the selected client's domain, at the client after it.
          childItem = selectItem.getParent();
          domainPrev = tree.getItemText(childItem);

        } else {
          // ドメインが選んだ、そのドメインの下に該当クライアントを探す。
          childIndex = 0;
          index = selectItem.getIndex();

          // 一つ前のドメイン名を取得する。
          childItem = rootItem.getChild(index - 1);
          if (childItem != null){
            domainPrev = tree.getItemText(childItem);
          } else {
            domainPrev = null;
          }
          // 現インデックスからドメインを探す。
          domainPrev = tree.findDomainFromClient(domainPrev, searchText, filter);

          if (domainPrev != null){
            for(index = 0; (childItem = rootItem.getChild(index)) != null; 
                index++){
              if (tree.getItemText(childItem).equals(domainPrev)){
                break;
              }
              lineInsertPos += childItem.getCount() + 1;
            }
          } else {
            childItem = null;
          }
        }
      }

      // すべてのドメインをチェックする。
      while(childItem != null){
        // インデックスを取得する。
        lineInsertPos++;

        // ドメインが展開されていない場合、展開する。
        if (childItem.getStatus() != TreeItem.EXPAND){
          // A closed domain is expanded to fetch its clients, and expandFlag records that it must
          // be closed again if no match is found there.
          childItem.setStatus(TreeItem.EXPAND);
          tree.expandItem(childItem, this, filter);
          expandFlag = true;
        } else {
          expandFlag = false;
        }

        while((clientItem = childItem.getChild(childIndex)) != null){
          if (tree.getItemText(clientItem).toUpperCase().startsWith(
            searchText)){
            // ＯＫ、条件に合ってのクライアントを探す。
            tree.select(clientItem);
            tree.update();

            lineInsertPos += childIndex + 1;

            //
            // 選んだクライアントが表示可能領域に無い場合、可能領域に移動する。
            //
            tenpCol = tree.getFirstVisibleLine();
            // The view scrolls when the match is above the first visible line or below the tree's
            // height; the new top row is the match's row minus one, capped at getMaxTopRow, and
            // the old top is passed to onFirstVisibleLineChanged.
            if (tenpCol > lineInsertPos -1 ||
                clientItem.bounds().y > tree.bounds().height -
                clientItem.bounds().height){
              tree.setFirstVisibleLine(
                (lineInsertPos - 1) < tree.getMaxTopRow() ? 
                 lineInsertPos - 1 : tree.getMaxTopRow());
              tree.onFirstVisibleLineChanged(tenpCol);
            }
            setCursor(Frame.DEFAULT_CURSOR);
            return 1;
          }

          childIndex++;
        }

        //
        // 検索のために展開したドメインツリーを閉じる。
        //
        if (expandFlag){
          //すべてのクライアントアイテムを消す。
          while((clientItem = childItem.getChild(0)) != null){
            // Domains opened only for the search are emptied and closed, so their clients add no
            // rows; an open domain's clients are counted instead.
            tree.deleteItem(clientItem);
          }
          childItem.setStatus(TreeItem.UNEXPAND);
        } else {
          lineInsertPos += childItem.getCount();
        }

        childIndex = 0;
        // The next domain with a match after domainPrev is looked up, and scanning continues
        // forward from ++index; a null name ends this pass.
        domainPrev = tree.findDomainFromClient(domainPrev, searchText, filter);

        if (domainPrev != null){
          for(;(childItem = rootItem.getChild(++index)) != null; ){
            if (tree.getItemText(childItem).equals(domainPrev)){
              break;
            }
            lineInsertPos += childItem.getCount() + 1;
          }
        } else {
          childItem = null;
          break;
        }
      }

      // 条件に当てはまるクライアントが一つも見つかれないの場合、先頭から
      // 再度検索する。
      if (selectItem == null || tree.isRootItem(selectItem)){
        //
        // 検索のために展開したルートを閉じる。
        //
        if (rootExpandFlag){
          TreeItem child;
          while((child = rootItem.getChild(0)) != null){
            tree.deleteItem(child);
          }
          rootItem.setStatus(TreeItem.UNEXPAND);
        }
        break;
      } else{
        // After a failed pass that began at a selection, the selection is dropped so the next pass
        // starts from the top.
        selectItem = null;
      }
    }while(true);

    setCursor(Frame.DEFAULT_CURSOR);
    tree.update();
    return 0;

  }

  /**
   * ＮＴドメインーツリーフィルター。
   *
   * @param filter フィルター種類
   */
  public synchronized void onFilter(int filter){
    TreeItem rootItem = tree.getRootItem();;

    // The filter is kept for every later expansion, but the domains are reloaded now only if the
    // root is open.
    this.filter = filter;

    if (rootItem.getStatus() == TreeItem.EXPAND){
      //
      // すべて子供をツリーから削除する。
      //
      TreeItem child;
      while ((child = rootItem.getChild(0)) != null){
        tree.deleteItem(child);
      }

      tree.expandItem(tree.getRootItem(), this, this.filter);
      tree.update();
    }
  }

  
  /**
   * カーソル変更する。
   *
   * @param idCursor カーソル種類
   */
  public void setCursor(int idCursor) {
    Frame frame = null;
    // Unlike the search in initPanel, this walk starts at the applet itself; with no Frame the
    // call does nothing.
    for(Component component = this;component != null;
        component = component.getParent()) {
      if(component instanceof Frame) {
        frame = (Frame)component;
        break;
      }
    }

    if (frame != null){
      frame.setCursor(idCursor);
    }
  }



  /**
   * ＳＴＡＴＵＳメッセージを設定する。
   *
   * @param msgStr メッセージ文字
   */
  public void setStatusMessage(String msgStr){
    statusMsg.setText(msgStr);
  }

  /**
   * ＳＴＡＴＵＳメッセージ文字をクリアする。
   */
  public void clearStatusMessage(){
    statusMsg.setText("");
  }

  /**
   * メッセージ表示させる。
   *
   * @param title タイトル文字
   * @param message メッセージ文字
   * @param type ダイアログ種類
   *
   * @return ステータスインデックス
   */
  public int showMessage(String title, String message, int type){
    // The wait cursor is cleared first, so the user can answer a dialog raised during a long
    // operation.
    setCursor(Frame.DEFAULT_CURSOR);

    messageDialog.setTitle(title);
    messageDialog.setMessage(message);
    messageDialog.setDialogType(type);

    // When isWindowsJDK102 is set (the default), the dialog is given the calling thread. While the
    // dialog's status is still ACTION_PENDING once show returns, that thread waits to be woken, and the status
    // is read after it continues; an answer given before the wait leaves its wake-up pending.
    if (isWindowsJDK102){
      Thread callingThread = Thread.currentThread();
      messageDialog.setCallingThread(callingThread);
      messageDialog.show();
      while (messageDialog.getStatus() == MessageDialog.ACTION_PENDING){
        LockSupport.park();
      }
    } else {
      messageDialog.show();
    }

    // The status read here is the dialog's answer, and it is read only after any wait has ended.
    return messageDialog.getStatus();
  }

  public ThreadGroup getAppletThreadGroup(){
    return appletThreadGroup;
  }
}
