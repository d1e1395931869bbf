/*
 * Handles ads and usage bookkeeping for a MIDlet. The constructor records this app's launch in a
 * shared usage record and loads limits from storage. Unless the Demo property is set, it then
 * checks an end date and whether a server check is due, starting ServerCheckTask on a new thread
 * when it is. Ads and their events come from the AdManager instance tied to this Booster. drawAd
 * shows an ActionsScreen, or calls IListener.resumeApplication when the expired flag is set or the
 * screen cannot be built.
 */
package com.bravator.ads;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;

public final class Booster implements CommandListener {
    /**
     * Static, so the most recently constructed Booster decides which entry updateRecord updates.
     */
    static int appId;
    private AdManager engine = null;
    final MIDlet midlet;
    final IListener listener;
    Display display;
    ActionsScreen adScreen;
    /**
     * Set from the Demo property; it skips checkLicense.
     */
    static boolean demoMode = false;
    /**
     * The screen showing when the Booster was made or when drawAd last ran.
     */
    Displayable previous;
    boolean pending;
    /**
     * Records waiting for flushQueue, which writes each one in order and then empties the vector.
     */
    static final Vector queuedRecords = new Vector();
    /**
     * Defaults used when the stored setting is missing or zero.
     */
    private short intervalHours = 24;
    private short maxCount = 50;
    byte adFormat;
    ServerCheckTask checkTask;

    public Booster(int id, MIDlet midlet, IListener listener) {
        Booster.appId = id;
        this.midlet = midlet;
        this.listener = listener;
        this.display = Display.getDisplay(this.midlet);
        this.previous = this.display.getCurrent();
        // Order matters: updateRecord runs before loadSettings, and loadSettings before
        // checkLicense, which reads intervalHours and maxCount.
        AdManager.resetInstance();
        updateRecord(false);
        loadSettings();

        if (this.midlet.getAppProperty("Demo") != null) {
            demoMode = true;
        } else {
            checkLicense();
        }
    }

    final void flushQueue() {
        int size = queuedRecords.size();

        for (int i = 0; i < size; ++i) {
            RecordStoreWrapper.getStore(RecordStoreWrapper.CDR).writeRecord((byte[]) queuedRecords.elementAt(i), -1);
        }

        queuedRecords.setSize(0);
    }

    private final void loadSettings() {
        try {
            // Record 9 holds two big-endian shorts, max count then interval hours; e.g. 00 64 00
            // 0C gives 100 and 12. Any failure keeps both defaults.
            ByteArrayInputStream bis = new ByteArrayInputStream(RecordStoreWrapper.getStore(3).getRecord(9));
            DataInputStream dis = new DataInputStream(bis);
            short value = dis.readShort();
            if (value != 0) {
                this.maxCount = value;
            }

            value = dis.readShort();
            if (value != 0) {
                this.intervalHours = value;
            }
        } catch (Exception e) {
        }

    }

    static void updateRecord(boolean refresh) {
        // Record 8 starts with a short count, then for each app an int id, two longs and two
        // shorts. Without refresh, this app's second long becomes now and both shorts go up by
        // one, e.g. 3 and 7 become 4 and 8. A missing app is appended with both times now and both
        // shorts 1.
        byte[] record = RecordStoreWrapper.getStore(RecordStoreWrapper.UI).getRecord(8);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        ByteArrayInputStream bis = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bis);
        boolean recordExist = false;

        try {
            short count = dis.readShort();
            dos.writeShort(count);
            int i;
            if (!refresh) {
                for (i = 0; i < count; ++i) {
                    int id = dis.readInt();
                    if (id == appId) {
                        recordExist = true;
                        dos.writeInt(id);
                        dos.writeLong(dis.readLong());
                        dos.writeLong(System.currentTimeMillis());
                        // The new time is written first, then the old one is skipped, keeping
                        // input and output aligned.
                        dis.skipBytes(8);
                        dos.writeShort(dis.readShort() + 1);
                        dos.writeShort(dis.readShort() + 1);
                    } else {
                        dos.writeInt(id);
                        dos.writeLong(dis.readLong());
                        dos.writeLong(dis.readLong());
                        dos.writeShort(dis.readShort());
                        dos.writeShort(dis.readShort());
                    }
                }

                byte[] buf;
                if (!recordExist) {
                    dos.writeInt(appId);
                    dos.writeLong(System.currentTimeMillis());
                    dos.writeLong(System.currentTimeMillis());
                    dos.writeShort(1);
                    dos.writeShort(1);
                    bos.flush();
                    buf = bos.toByteArray();
                    // buf already begins with the old count, so the header is rewritten as count +
                    // 1 and the rest is copied from offset 2.
                    ByteArrayOutputStream pos = new ByteArrayOutputStream();
                    DataOutputStream pdos = new DataOutputStream(pos);
                    pdos.writeShort(count + 1);
                    pdos.write(buf, 2, buf.length - 2);
                    pos.flush();
                    buf = pos.toByteArray();
                    pos.close();
                    pdos.close();
                } else {
                    bos.flush();
                    buf = bos.toByteArray();
                }

                RecordStoreWrapper.getStore(RecordStoreWrapper.UI).writeRecord(buf, 8);
            } else {
                // With refresh, each entry's first short is reset to 0 and everything else is
                // copied unchanged.
                for (i = 0; i < count; ++i) {
                    dos.writeInt(dis.readInt());
                    dos.writeLong(dis.readLong());
                    dos.writeLong(dis.readLong());
                    dos.writeShort(0);
                    dis.skipBytes(2);
                    dos.writeShort(dis.readShort());
                }

                RecordStoreWrapper.getStore(RecordStoreWrapper.UI).writeRecord(bos.toByteArray(), 8);
            }
        } catch (Exception e) {
        }
    }

    public final Object getAdByFormat(int format) throws NullPointerException {
        return AdManager.getInstance(this).fetchAd(format);
    }

    public final String[] getEvents() {
        // adFields is read in groups of three, taking the third of each; e.g. length 9 gives 3
        // events from indexes 2, 5 and 8. Returns null when adFields is null.
        String[] str = null;
        if (AdManager.getInstance(this).adFields != null) {
            int len = AdManager.getInstance(this).adFields.length / 3;
            str = new String[len];
            for (int i = 0; i < len; ++i) {
                str[i] = AdManager.getInstance(this).adFields[i * 3 + 2];
            }
        }
        return str;
    }

    public final byte executeEvent(int index) {
        return runEvent(index, true);
    }

    final byte runEvent(int index, boolean refresh) {
        return AdManager.getInstance(this).performAction(index, refresh);
    }

    public final Object getEventDetails(int index) {
        // Second field of the group; an index beyond the groups throws
        // ArrayIndexOutOfBoundsException.
        return AdManager.getInstance(this).adFields[index * 3 + 1];
    }

    public final void drawAd(byte format) {
        // A nonzero first byte in record 7, written by checkEndDate, skips the ad and resumes the
        // application.
        if (RecordStoreWrapper.getStore(3).getRecord(7)[0] != 0) {
            this.listener.resumeApplication();
        } else {
            this.display = Display.getDisplay(this.midlet);
            this.previous = this.display.getCurrent();

            try {
                this.adScreen = null;
                this.adFormat = format;
                this.adScreen = new ActionsScreen(this, false);
            } catch (Exception e) {
                // No ad can be built, so control returns to the listener as when there is none.
                this.listener.resumeApplication();
                return;
            }

            // With no image, the display is left unchanged and the listener is not called.
            if (this.adScreen.currentImage != null) {
                this.display.setCurrent(this.adScreen);
            }

        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Back returns to the list. Any other command ends the MIDlet.
        if (command.getCommandType() == Command.BACK) {
            this.display.setCurrent(this.adScreen.subScreen);
        } else {
            this.midlet.notifyDestroyed();
        }

    }

    private final void checkLicense() {
        // The end-date check runs first, so an expired install stops here before any server check.
        checkEndDate();
        if (RecordStoreWrapper.getStore(3).getRecord(7)[0] != 0) {
            return;
        }
        // Record 3 holds the last check time as decimal milliseconds text.
        String stored = new String(RecordStoreWrapper.getStore(3).getRecord(3));
        long lastCheck = Long.parseLong(stored);
        // A check starts when more than intervalHours have passed (24 hours is 86,400,000 ms),
        // when store 1 holds maxCount records or more, or when its free space is under 1000 bytes.
        if (System.currentTimeMillis() - this.intervalHours * 3600000 > lastCheck || RecordStoreWrapper.getStore(1).getRecordCount() >= this.maxCount || RecordStoreWrapper.getStore(1).getFreeSpace() < 1000) {
            this.checkTask = new ServerCheckTask(this);
            (new Thread(this.checkTask)).start();
        }
    }

    private final void checkEndDate() {
        Calendar now = Calendar.getInstance();
        Calendar endDate;
        // With no endDate property, the end is set by Calendar's MONTH (field 2) and DAY_OF_MONTH
        // (field 5) in the current year, at the current time of day; otherwise the property is
        // read as epoch milliseconds.
        if (this.midlet.getAppProperty("endDate") == null) {
            endDate = Calendar.getInstance();
            endDate.set(2, 9);
            endDate.set(5, 29);
        } else {
            endDate = Calendar.getInstance();
            endDate.setTime(new Date(Long.parseLong(this.midlet.getAppProperty("endDate"))));
        }

        // Once the end is reached, the expired flag is written and stores are cleared at each
        // construction.
        if (!now.before(endDate)) {
            byte[] expired = new byte[]{1};
            RecordStoreWrapper.getStore(3).writeRecord(expired, 7);
            clearRecords();
        }

    }

    private static void clearRecords() {
        // Each record in store 2 begins with an int naming a store to delete; any exception ends
        // the loop silently.
        RecordEnumeration records = RecordStoreWrapper.getStore(2).enumerateRecords(true);

        try {
            while (records.hasNextElement()) {
                byte[] record = records.nextRecord();
                ByteArrayInputStream bis = new ByteArrayInputStream(record);
                RecordStoreWrapper.deleteStore((new DataInputStream(bis)).readInt());
            }
        } catch (Exception e) {
        }

    }
}
