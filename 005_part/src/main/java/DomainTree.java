/*
 * Fills a SelectTree with domains and their clients by calling CGI programs found at cgiBase_ and
 * reading the reply one line at a time. getDomain adds one item under the root for each non-empty
 * line. getClient adds the clients of one domain item, parsed from slash-separated records.
 * findDomainFromClient returns the first non-empty line as a client's domain. Values sent are
 * UTF-encoded and then URL-encoded, and replies are UTF-decoded. Each method closes its stream in
 * a finally block and swallows IO errors, so items added before a failure stay in the tree.
 */
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Select Tree for Domain selection
 */
public class DomainTree extends SelectTree
{
    public static final String DEF_DELIMITER = "/";
    public static final String CGI_GETDOMAIN = "cgiGetDomain.exe";
    public static final String CGI_GETCLIENT = "cgiGetClient.exe";
    public static final String CGI_FINDCLIENT = "cgiFindClient.exe";


    public DomainTree( Image images[], String cgiPath, String submitMsg )
    {
	super( images, cgiPath, submitMsg );
    }

    /**
     * get domain list and store into tree
     */
    public void getDomain( NotifyObserver handler, int filter )
    {
	String  msg = null;
	String  event = null;
	DataInputStream dataIn = null;
	try {
	    // The filter goes in the query string, so filter 3 gives cgiBase_ followed by
	    // cgiGetDomain.exe?Filter=3, with no request data.
	    StringBuffer sb = new StringBuffer( String.valueOf( cgiBase_ ) );
	    sb.append( CGI_GETDOMAIN );
	    sb.append( "?Filter=" );
	    sb.append( filter );
	    // With no stream, the handler's cursor is set back to default and the tree is left
	    // unchanged.
	    if( ( dataIn = submitURL( sb.toString(), null ) ) == null ) {
		handler.setCursor( NotifyObserver.DEFAULT_CURSOR );
		return;
	    }
	    
	    String  domain = null;
	    while( ( domain = dataIn.readLine()) != null) {
		if( domain != null && domain.length() != 0 ) {
		    TreeItem root = getRootItem();
		    // Each line is trimmed before decoding and becomes a domain item under the root.
		    domain = UTFConverter.decodeUTF( domain.trim() );
		    createItem( root, domain, DEF_DOMAIN_IMAGE, DEF_DOMAIN );
		}
	    }
	} catch( IOException e ) {
	} finally {
	    try { if( dataIn != null ) dataIn.close(); } catch( IOException e ) {}
	}
	return;
    }

    /**
     * get Client list in the specified domain, and store into tree
     */
    public void getClient( TreeItem item, NotifyObserver handler, int filter )
    {
	String  msg = null;
	String  event = null;
	DataInputStream dataIn = null;
	try {
	    StringBuffer sb = new StringBuffer( String.valueOf( cgiBase_ ) );
	    sb.append( CGI_GETCLIENT );
	    // The domain travels as request data, not in the URL: domain=<encoded
	    // label>&Filter=<filter>.
	    StringBuffer data = new StringBuffer( "domain=" );
	    String eDom = UTFConverter.encodeUTF( item.getLabel() );
	    data.append( UTFConverter.encodeURL( eDom ) );
	    data.append( "&Filter=" );
	    data.append( filter );
	    if( ( dataIn = submitURL( sb.toString(), data.toString() ) ) == null ) {
		handler.setCursor( NotifyObserver.DEFAULT_CURSOR );
		return;
	    }

	    String  client = null;
	    while( ( client = dataIn.readLine() ) != null ) {
		if( client != null && client.length() != 0 ) {
		    // Each line needs at least seven slash-separated fields: id, name, OS major, OS minor,
		    // controller name, controller id and system name. Only the id and name are used. For
		    // example, 12/hostA/5/1/c/7/s adds hostA with value 12. With fewer fields, nextToken
		    // throws NoSuchElementException out of this method.
		    StringTokenizer tokenizer = new StringTokenizer( client, DEF_DELIMITER );
		    if( tokenizer != null ) {
			String  cli_id = tokenizer.nextToken();
			client = tokenizer.nextToken();
			String  osMajor = tokenizer.nextToken();
			String  osMinor = tokenizer.nextToken();
			String  controllerName = tokenizer.nextToken();
			String  controllerId = tokenizer.nextToken();
			String  sysName = tokenizer.nextToken();
			client = UTFConverter.decodeUTF( client );
			createItem( item, client, DEF_CLIENT_IMAGE, cli_id );
		    }
		}
	    }
	} catch( IOException e ) {
	} finally {
	    try { if( dataIn != null ) dataIn.close(); } catch( IOException e ) {}
	}
	return;
    }

    /**
     * find the domain of a client
     */
    public synchronized String findDomainFromClient( String command,
					      String client, 
					      int filter )
    {
	// Synchronized on this tree, so lookups run one at a time.
	String  msg = null;
	String  domain = null;
	DataInputStream dataIn = null;
	try {
	    String url_str = cgiBase_ + CGI_FINDCLIENT;
	    // Request data reads Filter=<filter>&FindClient=<client>&Domain=<command>.
	    StringBuffer data = new StringBuffer( "Filter=" );
	    data.append( filter );
	    data.append( "&FindClient=" );
	    String encoded = UTFConverter.encodeUTF( client );
	    encoded = UTFConverter.encodeURL( encoded );
	    data.append( encoded );
	    data.append( "&Domain=" );
	    // A null command leaves the Domain parameter empty.
	    if( command != null ) {
		encoded = UTFConverter.encodeUTF( command );
		encoded = UTFConverter.encodeURL( encoded );
		data.append( encoded );
	    }

	    if( ( dataIn = submitURL( url_str, data.toString() ) ) == null ) {
		return  null;
	    }

	    String  line = null;
	    while( ( line = dataIn.readLine()) != null ) {
		// A line that fails to decode has its stack trace printed and is kept as read.
		try {
		    line = UTFConverter.decodeUTF( line );
		} catch( Exception e ) {
		    e.printStackTrace();
		}
		// The first non-empty line is the answer. The method returns null when there is none, when
		// no stream comes back, or on an IO error.
		if( line != null && line.length() != 0 ) {
		    domain = line;
		    break;
		}
	    }
	} catch( IOException e ) {
	} finally {
	    try { if( dataIn != null ) dataIn.close(); } catch( IOException e ) {}
	}
	return  domain;
    }
}
