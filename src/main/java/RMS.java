/*
 * Keeps named values in memory as two parallel Vectors, one of lowercased names and one of byte
 * arrays, and mirrors them to one record store as alternating name and value records. load fills
 * the lists through put. save writes every entry back, and saveSingle rewrites just one. Integers
 * are stored as four big-endian bytes plus a check byte, which getAsInteger verifies. A name's
 * list index fixes its record pair, so save only writes entries back correctly if load ran first
 * and filled the lists in record order.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * This class handles RMS operations. All data is loaded once at startup
 * and is written back on demand. Each variable is stored as a pair of
 * records: its name followed by its value.
 */

public class RMS
{
	private static String id = "Flippy_S60-K";
	private static Vector variables = new Vector();
	private static Vector values = new Vector();

	public static boolean exist()
	{
		String rs[] = RecordStore.listRecordStores();
		if (rs == null)
			return(false);

		for (int i = 0; i < rs.length; i++)
			if (id.equals(rs[i]))
				return(true);

		return(false);
	}

	public static boolean load()
	{
		if (! exist())
			return(false);

		try
		{
			RecordStore db = RecordStore.openRecordStore(id, true);
			int len = db.getNumRecords();
			// Pair i uses records (i<<1)+1 for the name and (i<<1)+2 for the value, so i=0 gives 1
			// and 2 and i=1 gives 3 and 4. An odd last record is ignored.
			for (int i = 0; i < len / 2; i++)
				put(new String(db.getRecord((i << 1) + 0 + 1)), db.getRecord((i << 1) + 1 + 1));
			db.closeRecordStore();
		}
		catch (Exception e)
		{
			return(false);
		}

		return(true);
	}

	public static void save()
	{
		try
		{
			RecordStore db = RecordStore.openRecordStore(id, true);
			int len = db.getNumRecords();

			// Existing pairs are overwritten in place, taken from the list entries with the same
			// index.
			for (int i = 0; i < len / 2; i++)
			{
				byte var[] = ((String) variables.elementAt(i)).getBytes();
				byte val[] = (byte []) values.elementAt(i);

				db.setRecord((i << 1) + 0 + 1, var, 0, var.length);
				db.setRecord((i << 1) + 1 + 1, val, 0, val.length);
			}

			// append variables that have no records yet
			for (int i = 0; i < variables.size() - (len / 2); i++)
			{
				byte var[] = ((String) variables.elementAt(i + (len / 2))).getBytes();
				byte val[] = (byte []) values.elementAt(i + (len / 2));

				db.addRecord(var, 0, var.length);
				db.addRecord(val, 0, val.length);
			}

			db.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

	public static byte [] getAsData(String variable)
	{
		// Names are always stored lowercased, so lookup ignores case. A name that is not found
		// gives null.
		variable = variable.toLowerCase();
		for (int i = 0; i < variables.size(); i++)
			if (((String) variables.elementAt(i)).equals(variable))
				return((byte []) values.elementAt(i));

		return(null);
	}

	public static String getAsString(String variable)
	{
		byte data[] = getAsData(variable);
		if (data != null)
			return(new String(data));

		return(null);
	}

	public static int getAsInteger(String variable)
	{
		byte data[] = getAsData(variable);
		if (data != null)
		{
			// Maps the signed bytes back to 0..255.
			int b1 = data[0] < 0 ? data[0] + 0x100 : data[0];
			int b2 = data[1] < 0 ? data[1] + 0x100 : data[1];
			int b3 = data[2] < 0 ? data[2] + 0x100 : data[2];
			int b4 = data[3] < 0 ? data[3] + 0x100 : data[3];

			// For the value 0x00000102 this is 15 + 64 + 31 + 13 = 123. Each term is non-negative,
			// so the sum stays within 66..126.
			int crc = 0xf - (b1 & 0xf) +
						0x40 - (b2 & 0xf) +
						0x20 - (b3 & 0xf) +
						0xf - (b4 & 0xf);
			int chk = data[4] < 0 ? data[4] + 0x100 : data[4];

			// A failed check gives 0, the same result as a missing variable.
			if (crc != chk)
			{
				System.out.println("CRC-fail in variable '" + variable + "'");
				return(0);
			}

			return(b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0);
		}

		return(0);
	}

	public static void put(String variable, String data)
	{
		put(variable, data.getBytes());
	}

	
	public static void saveSingle(String variable){
		try
		{
			RecordStore db = RecordStore.openRecordStore(id, true);
			int len = db.getNumRecords();

			for (int i = 0; i < len / 2; i++)
			{
				// Only names that already have a record pair are written, so a variable added
				// since the last full save stays unsaved here.
				if ( variables.elementAt(i).equals(variable.toLowerCase()) ){
					byte var[] = ((String) variables.elementAt(i)).getBytes();
					byte val[] = (byte []) values.elementAt(i);
					db.setRecord((i << 1) + 0 + 1, var, 0, var.length);
					db.setRecord((i << 1) + 1 + 1, val, 0, val.length);
				}
			}

			db.closeRecordStore();
		}
		catch (Exception e){System.out.println(e);}
	}
	
	public static void put(String variable, int data)
	{
		int b = data >> 24 & 0xff;
		int c = data >> 16 & 0xff;
		int d = data >>  8 & 0xff;
		int e = data >>  0 & 0xff;

		int crc = 0xf - (b & 0xf) +
					0x40 - (c & 0xf) +
					0x20 - (d & 0xf) +
					0xf - (e & 0xf);

		byte invoer[] = new byte[5];
		invoer[0] = (byte) b;
		invoer[1] = (byte) c;
		invoer[2] = (byte) d;
		invoer[3] = (byte) e;
		// The check value is always within 66..126, so it fits one byte unchanged.
		invoer[4] = (byte) (crc & 0xff);

		put(variable, invoer);
	}

	public static void put(String variable, byte data[])
	{
		// An existing name keeps its index and only has its value replaced. A new name is appended
		// at the end.
		variable = variable.toLowerCase();
		for (int i = 0; i < variables.size(); i++)
		{
			if (((String) variables.elementAt(i)).equals(variable))
			{
				values.setElementAt(data, i);
				return;
			}
		}

		variables.addElement(variable);
		values.addElement(data);
	}
}
