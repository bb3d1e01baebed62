/*
 * Reads a yes/no flag from a bundled text resource. readLine pulls one line of bytes ending at LF
 * and hands it to decodeUtf, which turns it into a String through DataInputStream.readUTF.
 * isLicensed then picks one line by index and compares it with "TRUE". Each method catches its
 * exceptions and returns a fixed value instead, so isLicensed reports any failure as false.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LicenseFile {
   
   public LicenseFile() {}
   
   public static boolean isLicensed(int index) {
      InputStream stream = null;

      try {
         stream = "".getClass().getResourceAsStream("/telstra/telstra.txt");

         String line = readLine(stream);

         if(index-- > 0) {
            line = readLine(stream);
            line = readLine(stream);
         }

         line = readLine(stream);
         line = readLine(stream);
         return line != null && line.equals("TRUE");
      } catch(Exception e) {
         return false;
      }
   }

   /**
    * Reads one byte at a time up to a LF (10) or the end of the stream and drops every CR (13), so
    * LF and CRLF endings give the same text. A non-empty line goes to decodeUtf; an empty line
    * ended by a LF gives ""; the end of the stream with no bytes gives null. Any exception gives
    * "x".
    */
   public static String readLine(InputStream stream) throws IOException {
      ByteArrayOutputStream bytesOut = null;
      byte[] bytes = null;
      String line = null;
      
      try {
         bytesOut = new ByteArrayOutputStream();
         int read = -1;

         while((read = stream.read()) != -1 && read != 10) {
            if(read != 13) {
               bytesOut.write(read);
            }
         }

         bytesOut.close();
         bytes = bytesOut.toByteArray();
         
         if(bytes.length > 0) {
            line = decodeUtf(bytes);
         } else if(read != -1) {
            line = "";
         } else {
            line = null;
         }
      } catch(Exception e) {
         return "x";
      }

      bytesOut = null;
      bytes = null;
      return line;
   }

   /**
    * readUTF expects a two-byte big-endian length before the modified UTF-8 bytes, so that prefix
    * is built here: 3 input bytes become 0x00, 0x03 and then the three bytes. Malformed input
    * makes readUTF throw, and null is returned.
    */
   public static String decodeUtf(byte[] bytes) {
      if(bytes == null) {
         return null;
      } else {
         try {
            int length = bytes.length;
            byte[] withLength = new byte[length + 2];
            withLength[0] = (byte)(length >>> 8);
            withLength[1] = (byte)length;
            System.arraycopy(bytes, 0, withLength, 2, length);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(withLength);
            DataInputStream dataStream = new DataInputStream(byteStream);
            return dataStream.readUTF();
         } catch(Exception e) {
            return null;
         }
      }
   }
}
