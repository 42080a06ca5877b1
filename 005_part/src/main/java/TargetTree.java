/*
 * Keeps a two-level tree of domains and their clients in step with a server through CGI programs
 * whose names are appended to the inherited cgiBase_. getDomain adds one domain item under the
 * root for each non-empty reply line. getClient adds client items under a domain from lines that
 * hold a UID and a label, and updateItem clears an expanded domain and calls getClient again.
 * addItem and delItem choose the domain or client request by the item's data; each such request
 * returns the status read from the reply, or -1 when no reply stream comes back.
 */
import java.awt.Frame;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class TargetTree extends SelectTree {

  static public final String DEF_DELIMITER     = "/";

  /**
   * Program names only; each request prefixes them with cgiBase_ before submitting.
   */
  private static final String CGI_GETDOMAIN = "jdkGetSelDomain.exe";
  private static final String CGI_GETCLIENT = "jdkGetSelClient.exe";
  private static final String CGI_ADDDOMAIN = "jdkAddSelDomain.exe";
  private static final String CGI_ADDCLIENT = "jdkAddSelClient.exe";
  private static final String CGI_DELDOMAIN = "jdkDelSelDomain.exe";
  private static final String CGI_DELCLIENT = "jdkDelSelClient.exe";
  /**
   * Sent as SelectType with every request, so one class serves any selection type the server
   * accepts.
   */
  String target;

  public TargetTree(Image[] treeImages, String cgiBase, String lang, String type) {
      super(treeImages, cgiBase, lang);
      target = type;
  }

  public void addItem(
            TreeItem parent, NotifyObserver observer
        ) {
      // The wait cursor covers the whole server round trip and is set back below, even when
      // nothing is sent for the root.
      observer.setCursor(Frame.WAIT_CURSOR);
      // Domain items carry DEF_DOMAIN as data, set in getDomain. Any other non-root item
      // is a client whose data is its UID.
      if (parent.getData() == DEF_ROOT) {
          // The root stands for no server record, so there is nothing to add.
          ;
      } else if (parent.getData() == DEF_DOMAIN) {
          addDomain(parent, observer);
      } else {
          addClient(parent, observer);
      }
      observer.setCursor(Frame.DEFAULT_CURSOR);
  }

  public void delItem(
            TreeItem item, NotifyObserver observer
        ) {
      observer.setCursor(Frame.WAIT_CURSOR);
      // Same dispatch as addItem: the root is ignored, DEF_DOMAIN items go to delDomain and
      // everything else to delClient.
      if (item.getData() == DEF_ROOT) {
          ;
      } else  if (item.getData() == DEF_DOMAIN) {
          delDomain(item, observer);
      } else {
          delClient(item, observer);
      }
      observer.setCursor(Frame.DEFAULT_CURSOR);
  }
  
  
  public void updateItem(TreeItem domain, NotifyObserver observer) {
      if (domain == null) return;
      // Only EXPAND items are cleared and refetched; any other status leaves the children
      // as they are.
      if (domain.getStatus() != TreeItem.EXPAND) return;
      TreeItem child;
      // Always takes index 0, since each deleteItem shifts the remaining children down, until
      // getChild returns null.
      while ((child = domain.getChild(0)) != null) {
          deleteItem(child);
      }
      getClient(domain, observer, 0);
  }


  public int addDomain(TreeItem parent, NotifyObserver observer) {
      DataInputStream reader = null;
      String domainString = parent.getLabel();
      // Stays -1 unless getStatus succeeds, so a missing reply or an IOException before it leaves
      // the caller -1.
      int status = -1;
      try {
          String cgi = cgiBase_ + CGI_ADDDOMAIN;
          // The label is UTF-encoded and then URL-encoded, so non-ASCII names survive the query
          // string.
          String query = "domain="+UTFConverter.encodeURL(UTFConverter.encodeUTF(domainString)) +
                         "&SelectType=" + target;
          reader = submitURL(cgi, query);
          if (reader == null) {
              // The cursor is reset here as well, because a caller may return before restoring it.
              observer.setCursor(Frame.DEFAULT_CURSOR);
              return status;
          }
          status = getStatus(reader);
          reader.close();

      } catch(IOException e) { }
  
      return status;
  }
  

  public int addClient(TreeItem parent, NotifyObserver observer) {
      DataInputStream reader = null;
      int status = -1;
      try {
          String cgi = cgiBase_ + CGI_ADDCLIENT;
          // A client is identified by the UID kept as its data; no label is sent.
          String query = "UID="+UTFConverter.encodeURL((String)parent.getData()) +
                        "&SelectType=" + target;
          reader = submitURL(cgi, query);
          if (reader == null) {
              observer.setCursor(Frame.DEFAULT_CURSOR);
              return status;
          }
          status = getStatus(reader);
          reader.close();
          
      } catch(IOException e) { }
      return status;
  }
  
  
  public int delDomain(TreeItem item, NotifyObserver observer) {
      DataInputStream reader = null;
      int status = -1;
      
      String domainString = item.getLabel();
      try {
          String cgi = cgiBase_ + CGI_DELDOMAIN;
          // Encodes the domain name the same way as addDomain, so the server receives matching
          // keys.
          String query = "domain="+UTFConverter.encodeURL(UTFConverter.encodeUTF(domainString)) +
                        "&SelectType=" + target;
          reader = submitURL(cgi, query);
          if (reader == null) {
              observer.setCursor(Frame.DEFAULT_CURSOR);
              return status;
          }
          status = getStatus(reader);
          reader.close();
  
      } catch(IOException e) { }

      return status;
  }
  
  
  public int delClient(TreeItem item, NotifyObserver observer) {
      DataInputStream reader = null;
      int status = -1;
      try {
          String cgi = cgiBase_ + CGI_DELCLIENT;
          // Assumes the item's data is the UID String that getClient stored.
          String query = "UID="+UTFConverter.encodeURL((String)item.getData()) +
                         "&SelectType=" + target;
          reader = submitURL(cgi, query);
          if (reader == null) {
              observer.setCursor(Frame.DEFAULT_CURSOR);
              return status;
          }
          status = getStatus(reader);
          reader.close();
      } catch(IOException e) { }

      return status;
  }


  public void getDomain(NotifyObserver observer, int status) {
      DataInputStream reader = null;
      try {
          String cgi = cgiBase_ + CGI_GETDOMAIN;
          String query = "SelectType="+target;
          reader = submitURL(cgi, query);
          if (reader == null) {
              observer.setCursor(Frame.DEFAULT_CURSOR);
              return;
          }
          String aLine;
          // One domain per line; blank lines are skipped and the rest are trimmed and decoded
          // before becoming labels.
          while ((aLine = reader.readLine()) != null) {
              if (aLine != null && aLine.length() != 0) {
                  createItem(getRootItem(),
                             UTFConverter.decodeUTF(aLine.trim()),
                             DEF_DOMAIN_IMAGE, DEF_DOMAIN);
              }
          }
      } catch(IOException e) {
      } finally {
          // Closing in finally releases the stream whether reading ended normally or with an
          // IOException.
          try { if (reader != null) reader.close(); } catch(IOException e) { }
      }
      return;
  }


  public void getClient(TreeItem parent, NotifyObserver observer, int status) {
      DataInputStream reader = null;
      try {
          String cgi = cgiBase_ + CGI_GETCLIENT;
          String query = "SelectType=" + target + "&" +
                "domain="+UTFConverter.encodeURL(UTFConverter.encodeUTF(parent.getLabel()));
          reader = submitURL(cgi, query);
          if (reader == null) {
              observer.setCursor(Frame.DEFAULT_CURSOR);
              return;
          }
          String aLine;
          while ((aLine = reader.readLine()) != null) {
              if (aLine != null && aLine.length() != 0) {
                  // each line is "<uid>/<label>"
                  StringTokenizer tokens = new StringTokenizer(aLine, DEF_DELIMITER);
                  if (tokens != null) {
                      // For a line "u12/Alice", data becomes "u12" and the label is
                      // decodeUTF("Alice"); any text after a second "/" is not used.
                      String data = tokens.nextToken();
                      createItem(parent,
                                 UTFConverter.decodeUTF(tokens.nextToken()),
                                 DEF_CLIENT_IMAGE, data );
                  }
              }
          }
      } catch(IOException e) {
      } finally {
          // Closes the stream on every path after a successful submit, as in getDomain.
          try { if (reader != null) reader.close(); } catch(IOException e) { }
      }
      return;
  }
   
}
