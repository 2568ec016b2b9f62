/*
 * Callback run after a successful send, receiving the file that was used.
 */
package jp.go.ixvabex.adess.common.sender;

import java.io.File;

public interface SenderCallback {

	void onSuccess(File sendFile);
}
