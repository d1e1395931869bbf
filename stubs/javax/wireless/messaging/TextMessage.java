// Stand-in for the phone's Wireless Messaging API (javax.wireless.messaging), which no registry
// serves: only the types and members the ad library's SmsTask uses.
package javax.wireless.messaging;

public interface TextMessage extends Message {

	void setPayloadText(String data);
}
