/*
 * Converts strings for URL transfer and between Unicode text and UTF-8. URL encoding keeps
 * letters, digits and underscore, turns space into '+' and escapes every other character as %xx.
 * The UTF functions work on strings that hold one UTF-8 byte per char, and the updater applies
 * decodeUTF to server messages. The static initializer fills the BitSet before any encodeURL call.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.BitSet;

public class UTFConverter {
  static BitSet dontNeedEncoding;

  static {
    dontNeedEncoding = new BitSet(256);
    int i;
    for (i = 'a'; i <= 'z'; i++) {
      dontNeedEncoding.set(i);
    }
    for (i = 'A'; i <= 'Z'; i++) {
      dontNeedEncoding.set(i);
    }
    for (i = '0'; i <= '9'; i++) {
      dontNeedEncoding.set(i);
    }
    dontNeedEncoding.set('_');
    dontNeedEncoding.set(' '); /* to be converted to '+' */
  }

  /*
    This encoding should be compatible with the URL encoding in ISO-8859-1
  */
  public final static String encodeURL (String s) {
    ByteArrayOutputStream out = new ByteArrayOutputStream (s.length());
    for (int i = 0;i < s.length();i++) {
      char c = s.charAt (i);
      if (dontNeedEncoding.get (c)) {
        if (c == ' ') c = '+';
        out.write (c);
      } else {
        out.write ('%');
        // Writes two lowercase hex digits, e.g. '/' (0x2F) becomes "%2f".
        out.write (Character.forDigit (c >> 4, 16));
        out.write (Character.forDigit (c & 0xf, 16));
      }
    }
    return out.toString();
  }

  public final static String encodeUTF (String str) throws IOException {
    // Each output char holds one UTF-8 byte value, so the result can be up to three times the
    // input length.
    StringBuffer buffer = new StringBuffer (str.length() * 3);

    /* Encode to UTF-8 */
    int strlen = str.length();
    for (int i = 0; i < strlen; i=i+1) {
      char c = str.charAt(i);
      // Characters 1 to 0x7F stay as they are, while 0 takes the two-byte form below as 0xC0 0x80.
      if ((c >= 0x0001) && (c <= 0x007F)) {  /* 1-byte format */
        buffer.append( c );
      } else if (c >= 0x0800) { /* 3-byte format */
        System.out.println (Integer.toString (0xE0 | ((c >> 12) & 0x0F), 16));
        System.out.println (Integer.toString (0x80 | ((c >>  6) & 0x0F), 16));
        System.out.println(Integer.toString (0x80 | ((c >>  0) & 0x3F), 16));
        // e.g. U+20AC gives 0xE2 0x82 0xAC.
        buffer.append ( (char) ( (0xE0 | ((c >> 12) & 0x0F))));
        buffer.append ( (char) ( (0x80 | ((c >> 6) & 0x3F))));
        buffer.append ( (char) ( (0x80 | ((c >> 0) & 0x3F))));
      } else { /* c == 0 or up to 0x07FF; 2-byte format */
        // e.g. é (0xE9) gives 0xC3 0xA9.
        buffer.append ( (char) ( (0xC0 | ((c >> 6) & 0x1F))));
        buffer.append ( (char) ( (0x80 | ((c >> 0) & 0x3F))));
      }
    }
    return buffer.toString();
  }

  public final static String decodeURL (String s) throws IOException {
    char c;
    char result[] = new char[s.length()];
    int charCount = 0, slen = s.length();
    for (int i = 0; i < slen; i++) {
      c = s.charAt (i);
      /* decode the %xy code */
      if (c == '%') {
        if ((i+2) >= slen) break; /* an incomplete escape ends decoding */
        char hex1 = s.charAt (++i);
        char hex2 = s.charAt (++i);
        /* Hex only */
        c = (char) (hex1 >= 'A' ? ((hex1 & 0xdf) - 'A' + 10) : (hex1 - '0'));
        c = (char) (c << 4);
        c += (char) (hex2 >= 'A' ? ((hex2 & 0xdf) - 'A' + 10) : (hex2 - '0'));
      } else if (c == '+') {
        /* decode the + sign */
        c = ' ';
      }
      result[charCount++] = c;
    }
    if (charCount == 0) {
      return new String();
    }
    return new String (result, 0, charCount);
  }

  public final static String decodeUTF (String s) throws IOException {
    char r, r1, r2;
    // Input holds one byte per char, as produced by encodeUTF or by readLine on a byte stream.
    char result[] = new char[s.length()];
    int charCount = 0, slen = s.length();

    /* Decode only UTF-8 */
    for (int i = 0; i < slen; i=i+1) {
      r = s.charAt(i);
      // The top four bits of the byte pick the sequence length; a char above 0xFF falls to the
      // error case because its shifted value exceeds 15.
      switch (r >> 4) {
        case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7: /* 0xxxxxxx => 1byte */
          result[charCount++] = r;
        break;
        case 12:case 13: /* 110x.xxxx 10xx.xxxx  => 2byte */
          r1 = s.charAt(++i);
          if ((r1 & 0xC0) != 0x80) {
            throw new UTFDataFormatException();
          }
          // e.g. 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9, é.
          result[charCount++] = (char) (((r & 0x1f) << 6) | (r1 & 0x3f));
        break;
        case 14: /* 1110.xxxx 10xx.xxxx 10xx.xxxx  => 3byte */
          r1 = s.charAt(++i);
          i = i + 1;
          r2 = s.charAt(i);
          if (((r1 & 0xC0) != 0x80) || ((r2 & 0xC0) != 0x80)) {
            throw new UTFDataFormatException();
          }
          // e.g. 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = U+20AC.
          result[charCount++] = (char) (((r & 0x0f) << 12) | ((r1 & 0x3f) << 6) | (r2 & 0x3f));
        break;
        default:  // 10wx.xxxx, 1111.xxxx : error
          throw new UTFDataFormatException();
      }
    }
    if (charCount == 0) {
      return new String();
    }
    return new String (result, 0, charCount);
  }


}
