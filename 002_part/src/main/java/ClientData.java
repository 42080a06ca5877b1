/**
 * Holds a client's uid and platform strings as two public fields, both set by the constructor.
 */
class ClientData
{
	
  //--------------------------------------
  //Member Data
  //--------------------------------------

  public String uid;
  public String platform;

  //--------------------------------------
  //Methods
  //--------------------------------------

  ClientData(String s1, String s2) {   
    uid=s1;  
    platform=s2; 
  }
}
