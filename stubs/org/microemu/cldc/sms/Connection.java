// Stand-in for the phone's SMS connection: MicroEmulator opens "sms://NUMBER" through this class,
// and send prints the number and the text instead of sending a message.
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	private String number;

	/** The host makes a new instance for each address it opens. */
	public javax.microedition.io.Connection open(String name) {
		number = name.substring("sms://".length());
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) {
		System.out.println("SMS to " + number + ": " + ((Text) message).text);
	}

	public void close() {
	}

	private static class Text implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
