import java.io.DataInputStream;
import java.util.Vector;

public class Language {
	private static Vector names = new Vector();
	private static Vector values = new Vector();

	/**
	 * Expects UTF-16LE with a leading FFFE mark, read here as 65534. Each line has the form key =
	 * "value". Errors are logged, and entries read so far are kept.
	 */
	public static void init() {
		try {
			String languageFile = "/res/language.txt";
			
			DataInputStream is = new DataInputStream(Language.class
					.getResourceAsStream(languageFile));
			
			int signature = is.readUnsignedShort();
			
			/*	FIRST CHECK THAT THE FILE IS REALLY A UNICODE FILE
				IF THE FIRST TWO BYTES IS FFFE IT'S A UNICODE FILE!*/
			
			String currentLine = "";
			
			if (signature != 65534) {
				System.out.println("Not a valid UNICODE file.");
			} else {
				boolean EOF = false;
				while (EOF == false) {
					boolean complete = true;
					currentLine = "";
					Character c = null;
					Character oldC = null;
					
					while (complete == true) {
						try {
							//Because a unicode character takes 2 bytes to
							//write, we must read the lower byte, then the
							//upper in order to get the real character.
							c = new Character((char) (
									is.readUnsignedByte() +
									(is.readUnsignedByte() << 8)
								));
							
							if (oldC == null) 
								oldC = c;
							
							// A literal backslash followed by n in the file becomes a real
							// newline.
							if (c.charValue() != '\n' && c.charValue() != '\r')
								if( c.charValue() == 'n' && currentLine.length() > 0 && currentLine.charAt(currentLine.length()-1) == '\\' )
								{
									currentLine = currentLine.substring(0, currentLine.length()-1 );
									currentLine += "\n";
								}
								else currentLine += c;
							// Only CR LF ends a line. A lone LF is dropped and joins two lines.
							if (c.charValue() == '\n' && oldC.charValue() == '\r')
								complete = false;
							oldC = c;
						} catch (Exception e) {
							// Reading past the end throws. The partial last line is still parsed
							// below.
							EOF = true;
							complete = false;
						}
					}
					//If the line is NULL don't parse it!
					if (currentLine == null) 
						continue;
					//Put the line into a String-type variable.
					String tempLine = currentLine;
					//Trim any unsolicited spaces.
					tempLine = tempLine.trim();
					if (!tempLine.equals("")) {
						// Every non-blank line needs an '='. Without one, substring throws and the
						// rest of the file is skipped.
						String key = tempLine.substring(
								0, tempLine.indexOf("=")).trim();
						String value = tempLine.substring(
								tempLine.indexOf("=") + 1,
								tempLine.length()).trim();
						// Strips the surrounding quotes.
						value = value.substring(1, value.length()-1);
						
						names.addElement(key);
						values.addElement(value);
						key = null;
						value = null;
					}
					tempLine = null;
					currentLine = null;
					c = null;
					oldC = null;
				}
			}
			is.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Returns the first match. An unknown key is returned as-is, so the text shows the key rather
	 * than null.
	 */
	public static String get(String textString) {
		int i, size;
		
		size = names.size();
		for (i = 0; i < size; i++) {
			if (((String) names.elementAt(i)).equals(textString)) {
				if (values.elementAt(i) == null) {
					System.out.println("Could not find '" + textString + "'");
				}
				return (String) values.elementAt(i);
			}
		}

		System.out.println("Could not find '" + textString + "'");
		return textString;
	}

	/**
	 * Returns 0 when the value is not a number.
	 */
	public static int getAsInteger(String textString) {
		String v = get(textString);
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return 0;
		}
	}
}
