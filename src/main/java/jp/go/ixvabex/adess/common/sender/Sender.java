/*
 * Contract for authenticating and then delivering a prepared SendData request.
 */
package jp.go.ixvabex.adess.common.sender;

public interface Sender {

	SendResult send(SendData senddata);
	
	boolean authentication(SendData senddata);
	
}
