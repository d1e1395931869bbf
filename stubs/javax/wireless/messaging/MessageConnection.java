// Stand-in for the phone's Wireless Messaging API (javax.wireless.messaging), which no registry
// serves: only the types and members the ad library's SmsTask uses. The phone's runtime hands out
// the connection for an "sms://" address; in MicroEmulator it is org.microemu.cldc.sms.Connection.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
