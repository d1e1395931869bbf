package com.bravator.ads;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordEnumeration;

/**
 * The exchange with the ad server, run on its own thread: one HTTP POST to the URL in the JAD
 * property "Booster-Server". The request holds the int app id, then a short count and each event
 * record as a short length and its bytes. The answer holds the settings (two shorts, maxCount and
 * intervalHours), a short count of ad records, each a short length and its bytes, and a short
 * count of ad bodies, each an int ad id, an int length and its bytes. While it runs, events are
 * queued; a failure ends it quietly.
 */
final class ServerCheckTask implements Runnable
{
	private final Booster booster;

	ServerCheckTask(Booster booster)
	{
		this.booster = booster;
	}

	public void run()
	{
		booster.pending = true;
		HttpConnection connection = null;
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(Booster.appId);
			RecordEnumeration events = RecordStoreWrapper.getStore(RecordStoreWrapper.CDR).enumerateRecords(false);
			dos.writeShort(events.numRecords());
			while(events.hasNextElement())
			{
				byte[] event = events.nextRecord();
				dos.writeShort(event.length);
				dos.write(event);
			}

			connection = (HttpConnection) Connector.open(booster.midlet.getAppProperty("Booster-Server"));
			connection.setRequestMethod(HttpConnection.POST);
			OutputStream out = connection.openOutputStream();
			out.write(bos.toByteArray());
			out.close();
			if(connection.getResponseCode() != HttpConnection.HTTP_OK)
				return;

			DataInputStream dis = connection.openDataInputStream();
			byte[] settings = new byte[4];
			dis.readFully(settings);
			byte[][] ads = new byte[dis.readShort()][];
			for(int i = 0; i < ads.length; i++)
			{
				ads[i] = new byte[dis.readShort()];
				dis.readFully(ads[i]);
			}
			int bodies = dis.readShort();
			for(int i = 0; i < bodies; i++)
			{
				int adId = dis.readInt();
				byte[] body = new byte[dis.readInt()];
				dis.readFully(body);
				RecordStoreWrapper.saveToStore(adId, body);
			}
			dis.close();

			// An ad record replaces the one with the same leading id, or is added.
			for(int i = 0; i < ads.length; i++)
			{
				int id = new DataInputStream(new ByteArrayInputStream(ads[i])).readInt();
				RecordStoreWrapper.getStore(RecordStoreWrapper.AD).writeRecord(ads[i], RecordStoreWrapper.getStore(RecordStoreWrapper.AD).findRecordId(id));
			}
			RecordStoreWrapper.getStore(3).writeRecord(settings, 9);
			RecordStoreWrapper.getStore(3).writeRecord(String.valueOf(System.currentTimeMillis()).getBytes(), 3);
			RecordStoreWrapper.getStore(RecordStoreWrapper.CDR).destroy();
			Booster.updateRecord(true);
		}
		catch(Exception ex)
		{
		}
		finally
		{
			try
			{
				if(connection != null)
					connection.close();
			}
			catch(Exception ex)
			{
			}
			booster.pending = false;
			booster.flushQueue();
		}
	}
}
