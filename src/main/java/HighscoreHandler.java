/*
 * Keeps a ten-entry high-score table as two parallel string arrays, sorted by score from highest
 * to lowest and seeded with defaults. The constructor loads the table from a record store.
 * storeData rewrites it as one 13-byte record per entry: up to eight name bytes, then five score
 * digits. Callers test a score with gotHighscore, insert it with add, and then call storeData to
 * persist the change.
 */
import javax.microedition.rms.RecordStore;

public class HighscoreHandler {
	private String recordName = "FlippyS60.N";
	public static String[] names = { "Robin","Casey", "Morgan", "Alex", "Jamie",
			"Sky", "Quinn", "Taylor", "Kim", "Dana" };
	public static String[] values = { "10000", "9000", "8000",
			"7000", "6000", "5000", "4000", "3000", "2000", "1000" };
	private int soundState = 0;

	public HighscoreHandler() {
		getData();
	}

	private boolean getData() {
		byte[] data = null;
		
		RecordStore hs = null;

		try {
			// Opening with create set to false fails when no table was ever saved, which leaves
			// the default arrays in place.
			hs = RecordStore.openRecordStore(recordName, false);
		} catch (Exception ex) {
			return false;
		}

		int records = 0;

		try {
			records = hs.getNumRecords();
		} catch (Exception ex) {
			return false;
		}

		data = new byte[14];

		// Only a store holding exactly ten records is read; any other count keeps the defaults.
		if (records == values.length) {
			try {
				for (int i = 0; i < records; i++) {

					// Record IDs start at 1 in a new store, matching the order in which storeData
					// added them.
					hs.getRecord(i + 1, data, 0);

					names[i] = "";

					for (int j = 0; j < 8; j++) {
						// Bytes below 31 are dropped, which removes the zero padding after a short
						// name.
						if (data[j] >= 31) {
							names[i] += (char)data[j];
						}
					}

					// Each score byte holds one digit, and concatenating the digits then parsing
					// them drops leading zeros. Example: bytes 0,9,0,0,0 give "09000", which is
					// stored back as "9000".
					values[i] = ""
							+ Integer.parseInt(""
									+ data[8]
									+ data[9]
									+ data[10]
									+ data[11]
									+ data[12])
							+ "";
				}
			} catch (Exception ex) {
				return false;
			}
		}

		try {
			hs.closeRecordStore();
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	public boolean storeData() {

		RecordStore hs = null;

		try {
			// Deleting first means the store reopens empty, so records are normally appended with
			// IDs 1 to 10; the setRecord branch runs only if the old store survived.
			RecordStore.deleteRecordStore(recordName);
		} catch (Exception ex) {
		}
		
		try {
			hs = RecordStore.openRecordStore(recordName, true);
		} catch (Exception ex) {
			return false;
		}

		byte[][] data = new byte[values.length][13];

		for (int i = 0; i < values.length; i++) {
			int tmp = Integer.parseInt(values[i]);

			for (int j = 0; j < names[i].length(); j++) {
				data[i][j] = (byte)names[i].charAt(j);
			}

			// Splits the score into five decimal digits, one per byte. Example: 9000 gives
			// 0,9,0,0,0.
			data[i][8] = (byte)(tmp / 10000);
			tmp %= 10000;
			data[i][9] = (byte)(tmp / 1000);
			tmp %= 1000;
			data[i][10] = (byte)(tmp / 100);
			tmp %= 100;
			data[i][11] = (byte)(tmp / 10);
			tmp %= 10;
			data[i][12] = (byte)(tmp);
		}

		int records = 0;
		boolean stored = true;

		try {
			records = hs.getNumRecords();
		} catch (Exception ex) {
			return false;
		}

		if (records != 0) {
			try {
				for (int i = 0; i < data.length; i++) {
					hs.setRecord(i + 1, data[i], 0, data[i].length);
				}
			} catch (Exception ex) {
				stored = false;
			}
		} else {
			try {
				for (int i = 0; i < data.length; i++) {
					hs.addRecord(data[i], 0, data[i].length);
				}
			} catch (Exception ex) {
				stored = false;
			}
		}

		try {
			hs.closeRecordStore();
		} catch (Exception ex) {
			return false;
		}

		return stored;
	}

	public boolean gotHighscore(int score) {
		// A score equal to the lowest entry also qualifies.
		if (score >= Integer.parseInt(values[(values.length - 1)])) {
			return true;
		}
		return false;
	}

	public void add(String name, int score) {
		// The new entry overwrites the lowest slot, and an exchange sort then orders all ten,
		// highest first. Because the other nine are already in order and equal scores are never
		// swapped, a new score tied with an existing one stays below it.
		values[(values.length - 1)] = score + "";
		names[(values.length - 1)] = name + "";

		for (int i = 0; i < values.length; i++) {
			for (int j = i + 1; j < values.length; j++) {
				if (Integer.parseInt(values[i]) < Integer.parseInt(values[j])) {
					String tmp = values[i];
					values[i] = values[j];
					values[j] = tmp;

					tmp = names[i];
					names[i] = names[j];
					names[j] = tmp;
				}
			}
		}

		return;
	}

}
