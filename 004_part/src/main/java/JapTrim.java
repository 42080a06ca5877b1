/**
 * Strips leading and trailing characters at or below 0x20; for example "  ab " gives "ab", and
 * all-blank input gives an empty string.
 */
public class JapTrim {
	public static String trim(String s) {
		String buf = "";
		int st =0, ed = 0;
		for(st = 0; st < s.length() && s.charAt(st) <= 0x20; ++st) ;
		for(ed = s.length() - 1; ed >= 0 && s.charAt(ed) <= 0x20; --ed) ;
		if(ed < st) buf = "";
		else buf = s.substring(st, ed + 1);
		return buf;
	}
}
